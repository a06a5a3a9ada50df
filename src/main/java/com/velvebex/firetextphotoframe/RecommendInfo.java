/*
 * Carries fifteen public string fields, each with a getter: an id, a Modual value, background and
 * frame URLs, the frame's width and height, two mask rectangles given by X, Y, width and height,
 * and RVisibility. Sizes and positions are stored as strings, so callers convert them.
 */
package com.velvebex.firetextphotoframe;

/**
 * Fields are public and set directly; no constructor or setter checks them, so any may be null.
 */
public class RecommendInfo {
    public String BackgroundURL;
    public String FrameHight;
    public String FrameURL;
    public String FrameWidth;
    public String Modual;
    public String OneMaskHight;
    public String OneMaskWidth;
    public String OneMaskX;
    public String OneMaskY;
    public String RVisibility;
    public String RecommendID;
    public String SecondMaskHight;
    public String SecondMaskWidth;
    public String SecondMaskX;
    public String SecondMaskY;

    public String getModuals() {
        return this.Modual;
    }

    public String getBackgroundURLs() {
        return this.BackgroundURL;
    }

    public String getFrameURLs() {
        return this.FrameURL;
    }

    public String getRecommendIDs() {
        return this.RecommendID;
    }

    /**
     * The OneMask fields are read through the getFirstMask getters.
     */
    public String getFirstMaskXs() {
        return this.OneMaskX;
    }

    public String getFirstMaskYs() {
        return this.OneMaskY;
    }

    public String getFirstMaskHights() {
        return this.OneMaskHight;
    }

    public String getFirstMaskWidths() {
        return this.OneMaskWidth;
    }

    public String getSecondMaskXs() {
        return this.SecondMaskX;
    }

    public String getSecondMaskYs() {
        return this.SecondMaskY;
    }

    public String getSecondMaskHights() {
        return this.SecondMaskHight;
    }

    public String getSecondMaskWidths() {
        return this.SecondMaskWidth;
    }

    public String getFrameHights() {
        return this.FrameHight;
    }

    public String getFrameWidths() {
        return this.FrameWidth;
    }

    /**
     * Returns RVisibility exactly as stored; no allowed values are checked here.
     */
    public String getVisibility() {
        return this.RVisibility;
    }
}
