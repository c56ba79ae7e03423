/*
 * Loads images from urls into ImageViews. The cache, the view map and the thread pool are static,
 * so every ImageLoader instance shares them. DisplayImage records the url for the view, then
 * either shows a cached bitmap at once or shows the placeholder and downloads on a pool thread.
 * The decoded bitmap is cached and posted to the main thread, where it is set only if the view
 * still wants that url.
 */
package com.dornetix.bharatshopee.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.dornetix.bharatshopee.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows server images in ImageViews: the placeholder at once, then the image, downloaded off the
 * main thread and kept in a small memory cache. A view shows the image of the last url asked for
 * it.
 */
public class ImageLoader {
	private static final int CACHE_SIZE = 40;
	/**
	 * An access-ordered LinkedHashMap: each get moves its entry to the end, and once a put brings
	 * the map to 41 entries, the least recently used one is dropped.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(CACHE_SIZE, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > CACHE_SIZE;
				}
			});
	/**
	 * Weak keys let a discarded ImageView be garbage-collected without being removed from this
	 * map.
	 */
	private static final Map<ImageView, String> requested = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once and the rest wait in the queue. Two requests for the
	 * same url made before it is cached each download it.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, R.drawable.loading, imageView);
	}

	public void DisplayImage(final String url, int loadingResId, final ImageView imageView) {
		// Recorded before the cache check, so even a cache hit replaces a pending url, and that
		// url's late download is not shown.
		requested.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loadingResId);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download leaves the placeholder and is not cached, so the next request
				// tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Compared on the main thread, where DisplayImage also runs, so a view
						// reused for another url keeps the newer image.
						if (url.equals(requested.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null for data it cannot decode, which is then handled like
				// a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ImageLoader", url + " " + e);
			return null;
		}
	}
}
