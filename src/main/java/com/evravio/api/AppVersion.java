package com.evravio.api;

public class AppVersion {
    @ub.c_2(value = "ID")
    private String id;
    @ub.c_2(value = "VERSION")
    private String version;
    @ub.c_2(value = "IMAGE_FILENAME")
    private String imageFilename;

    public String getImageFilename() {
        return imageFilename;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The id arrives as text; a null or non-numeric value throws NumberFormatException here.
     */
    public int getId() {
        return Integer.parseInt(id);
    }
}
