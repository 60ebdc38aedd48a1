/*
 * Immutable record for one entry of the JSON pads array: a name, a status string, an image and a
 * target URL, all kept as parsed.
 */
package com.ixrebex.fast2023.Models;

public class ModelPads {
    private final String name, status, img, url;

    public ModelPads(String name, String status, String img, String url) {
        this.name = name;
        this.status = status;
        this.img = img;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * Compared as text; a status of "false" hides the personal ad image, as MenuTest checks.
     */
    public String getStatus() {
        return status;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
