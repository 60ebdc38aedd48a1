/*
 * Immutable server entry built from the JSON servers array, or with every field empty for the
 * best-server row of ServerActivity.
 */
package com.ixrebex.fast2023.Models;

public class ModelServer {
    // server is the tunnel's config link handed to StartV2ray.
    private final String country, flag, ip, server;

    public ModelServer(String country, String flag, String ip, String server) {
        this.country = country;
        this.flag = flag;
        this.ip = ip;
        this.server = server;
    }

    /**
     * An empty country marks the best-server row rather than a real server.
     */
    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }
}
