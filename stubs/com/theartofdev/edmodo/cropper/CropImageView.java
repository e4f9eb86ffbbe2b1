// Small replacement for the Android Image Cropper library, which the registry does not serve.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
