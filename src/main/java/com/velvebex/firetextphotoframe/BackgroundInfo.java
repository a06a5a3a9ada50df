package com.velvebex.firetextphotoframe;

/**
 * A background of the online Blend list (database node Background/). URL is the grid thumbnail,
 * BackgroundURL the full image put behind the blend layers.
 */
public class BackgroundInfo {
    public String URL;
    public String BackgroundURL;

    public String getURL() {
        return this.URL;
    }
}
