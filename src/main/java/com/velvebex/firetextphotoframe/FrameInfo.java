package com.velvebex.firetextphotoframe;

/**
 * An online frame: its image and the photo slot (the first mask) in the image's own pixels.
 * Sizes and coordinates are held as strings, so callers must parse them.
 */
public class FrameInfo {
    public String URL;
    public String OneMaskX;
    public String OneMaskY;
    public String OneMaskHight;
    public String OneMaskWidth;
    public String FramesWidth;
    public String FramesHight;

    public String getURL() {
        return this.URL;
    }

    public String get1MaskX() {
        return this.OneMaskX;
    }

    public String get1MaskY() {
        return this.OneMaskY;
    }

    public String get1MaskHight() {
        return this.OneMaskHight;
    }

    public String get1MaskWidth() {
        return this.OneMaskWidth;
    }

    public String getFramesWidth() {
        return this.FramesWidth;
    }

    public String getFramesHight() {
        return this.FramesHight;
    }
}
