package com.velvebex.firetextphotoframe;

/**
 * One image row of the album query (_ID, DATA, TITLE). The screens read only the file path.
 */
public class ImageData {
    public String Data;

    public ImageData(long id, String data, String title) {
        Data = data;
    }
}
