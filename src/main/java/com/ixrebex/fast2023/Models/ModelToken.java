/*
 * Immutable ad-token entry from the JSON tokens array; status and retry stay strings exactly as
 * read.
 */
package com.ixrebex.fast2023.Models;

public class ModelToken {
    private final String name, token, status, type, retry;

    public ModelToken(String name, String token, String status, String type, String retry) {
        this.name = name;
        this.token = token;
        this.status = status;
        this.type = type;
        this.retry = retry;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    /**
     * A status of "false" on a token named with the _connect suffix makes a connect skip that ad
     * load, as ConnectRulesTest shows.
     */
    public String getStatus() {
        return status;
    }

    public String getRetry() {
        return retry;
    }
}
