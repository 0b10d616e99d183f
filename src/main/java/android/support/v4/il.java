package android.support.v4;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Short name of the support library's FileProvider: a = getUriForFile. */
public class il extends FileProvider {
    public static Uri a(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }
}
