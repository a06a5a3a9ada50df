/*
 * Names the seven adjustment tools, one per tile in AdapterAdjust.
 */
package com.velvebex.firetextphotoframe.adjust;

public enum TypeAdjust {
    Brightness, Contract, Blur, Temperate, Saturation, Vignette, Sharpen
}
