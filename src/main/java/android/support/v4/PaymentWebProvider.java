/*
 * Content provider that serves read-only file descriptors for files under WebResourceUtils' data
 * directory, and creates the source directory when the provider starts. Every other provider
 * operation throws UnsupportedOperationException.
 */
package android.support.v4;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class PaymentWebProvider extends ContentProvider {

    @Override
    public boolean onCreate() {

        WebResourceUtils.createSrcDir(getContext());

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String dataDir = WebResourceUtils.getDataDir(getContext());

        // The URI path is appended to the data directory, and both paths are made canonical, so .
        // and .. segments and symlinks are resolved before the containment check. A path like
        // /../x resolves outside and is refused. Any failure, that refusal included, is logged and
        // rethrown as FileNotFoundException.
        String filePath = dataDir + uri.getPath();

        try {
            Logger.log("PaymentWebProvider", filePath);
            File file = new File(filePath).getCanonicalFile();
            if (!isInsideDir(new File(dataDir).getCanonicalFile(), file)) {
                throw new FileNotFoundException();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("FileNotFoundException", filePath);

            throw new FileNotFoundException();
        }

    }

    /**
     * Appends a separator before the prefix test, so a sibling such as /data/web2/a is not taken
     * as inside /data/web. The directory itself also fails, since its own path lacks the trailing
     * separator.
     */
    private static boolean isInsideDir(File dir, File file) {
        String dirPath = dir.getPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getPath().startsWith(dirPath);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
