/*
 * Fetches images into a local file cache off the main thread and reports back through a listener.
 * The public loadImage starts a new thread per call, which checks for the cached file and
 * downloads it with ImageLoader when it is missing. The result is posted to the Handler, so
 * callbacks run on the thread that built the loader.
 */
package com.dralevo.nh;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class SyncImageLoader {
	private Context mtx;
    public SyncImageLoader(Context tx) {
		mtx=tx;
	}

	/**
	 * Created at construction, so the constructing thread must have a Looper.
	 */
	final Handler handler = new Handler();
	/**
	 * 在后台线程中加载，不会阻塞
	 */
	public void loadImage(final GifImageView view, final String imageUrl, final String type,
			final OnImageLoadListener listener) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadImage(imageUrl, view, type, listener);
				}
			}).start();

	}
	/**
	 * 该方法会阻塞，结果通过handler回调
	 */
	private void loadImage(final String url, final GifImageView view, final String imageType,
			final OnImageLoadListener listener) {

		try {
			// Any error in this cache check is ignored and the download is tried instead.
			String path =  ImageLoader.getGifFilePath(mtx)+"/"+ImageLoader.getname(url);
			 File file = new File(path);
			if(file.exists()){
				handler.post(new Runnable() {
					public void run() {
						listener.onImageLoad(view, imageType, url);
					}
				});
               return;
			}
		} catch (Exception e1) {
		}

		try {
			loadImageFromUrl(url);
			handler.post(new Runnable() {
			     public void run() {
			    	 listener.onImageLoad(view, imageType, url);
			     }
			 });	
		} catch (Exception e) {
			handler.post(new Runnable() {
			     public void run() {
			    	 listener.onError(view);
			     }
			 });
			e.printStackTrace();
		}
	}

	public interface OnImageLoadListener {
		public void onImageLoad(GifImageView view, String type,String imgUrl);
		public void onError(GifImageView view);
	   }
	
	

	private void loadImageFromUrl(String imageUrl) throws Exception {
		new ImageLoader().saveGifFile(imageUrl, mtx);

	}

}
