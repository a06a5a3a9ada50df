// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): the app's copy of a picked picture.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {
    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
