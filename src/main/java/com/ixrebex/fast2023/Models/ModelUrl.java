/*
 * Wraps one string of the JSON urls array; a connect may open one of these pages.
 */
package com.ixrebex.fast2023.Models;

public class ModelUrl {
    private final String url;

    public ModelUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
