/*
 * Holds one adjustment tool: its label, a plain and a clicked drawable resource, and the
 * TypeAdjust it stands for.
 */
package com.velvebex.firetextphotoframe.adjust;

public class Adjust {
    private String name;
    private int image;
    private TypeAdjust TYPE;
    /**
     * Drawable resource shown while the tile is selected.
     */
    private int imageClicked;

    /**
     * Arguments run name, plain icon, clicked icon, type, which differs from the field order.
     */
    public Adjust(String name, int image, int imageClicked, TypeAdjust TYPE) {
        this.name = name;
        this.image = image;
        this.TYPE = TYPE;
        this.imageClicked = imageClicked;
    }

    public int getImageClicked() {
        return imageClicked;
    }

    public void setImageClicked(int imageClicked) {
        this.imageClicked = imageClicked;
    }

    public TypeAdjust getTYPE() {
        return TYPE;
    }

    public void setTYPE(TypeAdjust TYPE) {
        this.TYPE = TYPE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
