/*
 * One version of an image as it comes from JSON. The ID arrives as a string and getId converts it
 * to an int.
 */
package com.evravio.api;

public class ImageVersion {
    @com.google.gson.annotations.SerializedName(value = "ID")
    private String id;
    @com.google.gson.annotations.SerializedName(value = "VERSION")
    private String version;
    @com.google.gson.annotations.SerializedName(value = "IMAGE_FILENAME")
    private String imageFilename;

    public String getImageFilename() {
        return imageFilename;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Integer.parseInt throws NumberFormatException when ID is null or not numeric, for example
     * "12a".
     */
    public int getId() {
        return Integer.parseInt(id);
    }
}
