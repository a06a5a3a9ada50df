// Stand-in for com.zomato.photofilters (photo filter library): scales each channel around mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    /**
     * contrast 1 keeps the image, above 1 pushes channels away from 128, below 1 pulls them in
     */
    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    float channel(int value, int c, int x, int y, int w, int h) {
        return (value - 128) * contrast + 128;
    }
}
