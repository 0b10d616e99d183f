package android.support.v4;

import android.os.Environment;

import java.io.File;

/** The file a camera picture is taken into: DCIM/Camera/IMG_<time>.jpg on the external storage. */
public class PhotoFileHelper {

    public static File createPhotoFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
