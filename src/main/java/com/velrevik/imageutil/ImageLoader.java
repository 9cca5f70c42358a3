/*
 * DisplayImage first records which URL each ImageView wants. It then sets a cached bitmap at once,
 * or clears the view and starts a thread that downloads the image, caches it and posts it to the
 * main thread. The post sets the bitmap only if the view still wants that URL.
 */
package com.velrevik.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL on a thread of its own and sets them on the main thread. Each loader keeps
 * the bitmaps it fetched; a view recycled for another URL keeps only the last one asked for.
 */
public class ImageLoader {

	/**
	 * Grows with every distinct URL fetched, and nothing here empties it. It is synchronized
	 * because download threads write to it.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let discarded views fall out of the map. The value is the last URL asked for that
	 * view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, so posted Runnables run on the UI thread whichever thread built
	 * the loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * context is not kept.
	 */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clearing first stops a recycled view from showing the previous entry's image while the
		// new one loads.
		imageView.setImageDrawable(null);
		// One thread per cache miss, so two calls for the same uncached URL download it twice.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed download caches nothing, so the next DisplayImage for that URL tries
				// again, and the view stays cleared.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// If the view has since been asked for another URL, this result is
						// dropped, though it stays cached.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 30 s for connecting and 30 s for reading. Either timeout ends in null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, which the caller treats
			// like a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("ImageLoader", "" + e);
			return null;
		}
	}
}
