package com.velvebex.firetextphotoframe;

/**
 * Values shared by the screens
 */
public class Helper {
}
