/*
 * An LruCache of bitmaps keyed by string. Capacity and entry sizes are both counted in kilobytes,
 * so eviction compares like with like.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

@SuppressLint("NewApi")
public class BitmapLruCache extends LruCache<String, Bitmap> {

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return getBitmapSizeKb(key, value);
	}

	public BitmapLruCache() {
		this(getDefaultCacheSize());
	}

	public BitmapLruCache(int maxSizeKb) {
		super(maxSizeKb);
	}

	protected int getBitmapSizeKb(String key, Bitmap bitmap) {
		// Bytes per row times rows, divided by 1024 and truncated. For example, a 100x100
		// ARGB_8888 bitmap has 400-byte rows, so 40000 bytes gives 39 KB.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	public Bitmap getBitmap(String key) {
		return get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

	public static int getDefaultCacheSize() {
		long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
		// One eighth of the heap limit in KB. For example, a 64 MB limit gives 65536 KB and a
		// capacity of 8192 KB.
		return (int) maxMemory / 8;
	}

}
