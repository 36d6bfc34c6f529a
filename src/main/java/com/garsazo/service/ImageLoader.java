package com.garsazo.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.garsazo.R;
import com.garsazo.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the web in image views: each is downloaded once into the cache folder, decoded at
 * about the size asked for and kept in memory; the view shows the stub picture until then.
 */
public class ImageLoader {

	/**
	 * How a picture is shown: scaled to about size pixels, cropped to a square, with rounded corners.
	 */
	public static class ImageParams {
		final int size;
		final boolean square;
		final boolean rounded;

		public ImageParams(int size) {
			this(size, false, false);
		}

		public ImageParams(int size, boolean square, boolean rounded) {
			this.size = size;
			this.square = square;
			this.rounded = rounded;
		}
	}

	private final Activity activity;
	private final File cacheDir;
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Activity activity) {
		this.activity = activity;
		this.cacheDir = new File(activity.getCacheDir(), "images");
	}

	public void displayImage(final String url, final Activity activity, final ImageView imageView, final ImageParams params) {
		final String key = url + "#" + params.size + params.square + params.rounded;
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		if (url == null || url.length() == 0 || executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap = decodeFile(download(url), params);
					memoryCache.put(key, bitmap);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// the view may show another picture by now (a recycled list row)
							if (key.equals(imageViews.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// the stub stays
				}
			}
		});
	}

	private File download(String url) throws IOException {
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			cacheDir.mkdirs();
			File part = new File(cacheDir, file.getName() + ".part");
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			part.renameTo(file);
		}
		return file;
	}

	/**
	 * Decodes a picture file, shrunk by a power of two while it stays at least params.size wide or high.
	 */
	public Bitmap decodeFile(File file, ImageParams params) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= params.size) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			throw new IOException("not a picture: " + file);
		}
		if (params.square) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		}
		return params.rounded ? BitmapUtil.getRoundedCornerBitmap(bitmap) : bitmap;
	}

	/**
	 * Hides (true) or shows (false) the screen's progress bar while its list is still filling.
	 */
	public void dismissProgress(boolean dismiss) {
		View working = activity.findViewById(R.id.working);
		if (working != null) {
			working.setVisibility(dismiss ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Stops the downloads and lets go of the pictures in memory.
	 */
	public void destroy() {
		executor.shutdownNow();
		memoryCache.clear();
	}
}
