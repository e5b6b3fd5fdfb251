/*
 * Loads drawables into ImageViews off the calling thread and keeps a soft-reference cache keyed by
 * URL. loadDrawable serves a live cache entry at once. On a miss, a worker thread tries a PNG on
 * external storage, then an HTTP download, then a plain URL fetch. It caches the result and posts
 * it to a Handler bound to the caller's thread, which sets it on the view registered for that URL
 * in profileViewMap. The cache and the view map are shared between these threads.
 */
package com.dalrotec.control.center;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalrotec.control.center.utils.HiLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	
	private static AsyncImageLoader imageLoader = null;
	
	/**
	 * Entries are SoftReferences, so the collector may clear them under memory pressure; a cleared
	 * entry counts as a miss.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	
	public static AsyncImageLoader getInstance() {
		if (imageLoader == null) {
			imageLoader = new AsyncImageLoader();
		}
		return imageLoader;
	}
	
	private AsyncImageLoader() {}
	
	/**
	 * A second load for the same URL replaces the earlier view, so only the last view registered
	 * receives the image.
	 */
	private static Map<String, ImageView> profileViewMap = new HashMap<String, ImageView>();
	
	public void uploadingImage(final ProgressBar pb) {
	}
	
	// Synchronized, like the worker threads' writes to imageCache.
	public synchronized void loadDrawable(final String name, final String imageUrl, final ImageView iv) {
		profileViewMap.put(imageUrl, iv);
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				profileViewMap.remove(imageUrl);
				iv.setImageDrawable(drawable);
				return;
			}
		}
		// The no-argument Handler binds to the calling thread's Looper, so loadDrawable must run
		// on such a thread, and setImageDrawable then runs there too.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				// Removed once delivered, so the map holds no view longer than its load.
				ImageView iv = profileViewMap.remove(imageUrl);
				if (iv != null) {
					try {
						iv.setImageDrawable((Drawable) message.obj);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						// After an out-of-memory error every pending view is dropped, so loads
						// still in flight set no image.
						profileViewMap.clear();
					}
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				// The URL-only fallback runs only when both the stored file and the HTTP fetch
				// inside getImageFromSdCard give null.
				Drawable drawable = getImageFromSdCard(name, imageUrl);
				
				if (drawable == null) {
					drawable = loadImageFromUrl(imageUrl);
				}
				
				synchronized (AsyncImageLoader.this) {
					//	Drop the cache once it holds more than 20 entries.
					if (imageCache.size() > 20) {
						// Replaced rather than cleared.
						imageCache = new HashMap<String, SoftReference<Drawable>>();
					}

					// A null result is cached as well, but its get() returns null, so a later call
					// for that URL loads again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				
				// What 0 is ignored by the handler; message.obj carries the drawable, which may be
				// null.
				Message message = handler.obtainMessage(0, drawable);
				
				handler.sendMessage(message);
			};
		}.start();
	}
	
	/**
	 * Exceptions from URL parsing or fetching are printed, not thrown, and the stream stays null
	 * when they occur.
	 */
	public static Drawable loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(url);
			i = (InputStream) m.getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(i, "src");
		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}
	
	/**
	 * Looks for name + ".png" in an icons folder on mounted external storage. If the file exists
	 * it is decoded with no network use. Otherwise it issues a GET and reads the body only on HTTP
	 * 200. Any exception yields null.
	 */
	private Drawable getImageFromSdCard(String name, String iconUrl) {
		HiLog.d("getImageFromSdCard : " + name, false);
		
		Drawable d = null;
		
		InputStream inputStream = null;

		HttpURLConnection conn = null;
		
	    boolean sdcardExistFlag = Environment.getExternalStorageState().equals(
	    	Environment.MEDIA_MOUNTED);
	    
	    if (sdcardExistFlag) {
	    	File iconFile = new File(Environment.getExternalStorageDirectory() + "/easyandroid/icons/" + name + ".png");
	    	if (iconFile.exists()) {
	    		return Drawable.createFromPath(iconFile.getPath());
	    	}
	    }
	            
        try {
            URL url = new URL(iconUrl);
            
            if (url != null) {
            	conn = (HttpURLConnection) url.openConnection();   
            	// 5*1000 ms gives a five-second connect timeout.
            	conn.setConnectTimeout(5*1000);   
            	conn.setRequestMethod("GET");   
            	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {    //  OK means the response stream can be read.
            		inputStream = conn.getInputStream();
            	}
            }
        	if (sdcardExistFlag) {
        		File path = new File(Environment.getExternalStorageDirectory() + "/easyandroid/icons");
        		if (!path.exists() || !path.isDirectory()) {
        			// mkdir creates only the last folder; if its parent is missing, exists() stays
        			// false and no file is written.
        			path.mkdir();
        		}
        		if (path.exists()) {
        			File iconFile = new File(Environment.getExternalStorageDirectory() + "/easyandroid/icons/" + name + ".png");
        			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
        			try {
        				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        				// PNG is lossless, so the quality value 80 has no effect.
        				bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        				bos.flush();
        			} finally {
        				bos.close();
        			}
        		}
        	}
			d = Drawable.createFromStream(inputStream, null);
			inputStream.close();
		} catch (Exception e) {
			HiLog.d("getImageFromSdCard exception : " + e.toString(), false);
			e.printStackTrace();
			d = null;
		} finally {
			// Closes the connection and its stream on every path.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return d;
	}
}
