/*
 * Immutable name/value entry from the JSON data array; a setting is changed by replacing the whole
 * entry, as the tests do.
 */
package com.ixrebex.fast2023.Models;

public class ModelData {
    private final String name, value, type;

    public ModelData(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
