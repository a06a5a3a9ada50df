// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): where a picture may come from.
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_GALLERY
}
