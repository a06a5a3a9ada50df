package com.velvebex.firetextphotoframe;

/**
 * A frame, background or sticker category as the database holds it. A frame or background
 * category is listed only when its Visibility ends in "1".
 */
public class CategoryInfo {
    public String Name;
    public String Visibility;

    public String getName() {
        return this.Name;
    }

    public String getVisibility() {
        return this.Visibility;
    }
}
