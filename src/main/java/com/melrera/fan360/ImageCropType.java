/*
 * How an image is cropped: centered, from the top, or not at all.
 */
package com.melrera.fan360;

public enum ImageCropType {
    CENTER, TOP, NONE
}
