/*
 * Produces video thumbnails for a path or URL, using a SoftReference memory cache keyed by that
 * string and a JPEG file cache under HomeConstant.getCacheDir() named by md5 plus ".jpg". load
 * answers from memory synchronously, calling onLoaded before it returns. Otherwise a five-thread
 * pool task reads the cache file, or builds a MICRO_KIND thumbnail with ThumbnailUtils when the
 * file is missing or cannot be decoded. The task passes the result to cacheBitmap and posts it to
 * a Handler on the caller's looper. release must be the last call, since load afterwards would
 * lock a null map.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadThumb {
	Context context = null;
	/**
	 * At most five thumbnail tasks run at once.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * Soft references are kept until memory runs short, so hits last longer than with weak
	 * references, but get() can still return null.
	 */
	HashMap<String, SoftReference<Bitmap>> thumbCache = new HashMap<String, SoftReference<Bitmap>>();

	class ReferenceParam {
		public Object m_tag;
		public Bitmap m_bitmap;
	}

	public interface CallBack {
		void onLoaded(Bitmap bitmap, Object tag);
	}

	public AsyncLoadThumb(Context context) {
		this.context = context;
	}
	
	/**
	 * Unlike AsyncLoadImage.release, bitmaps are not recycled and the map is cleared without
	 * taking its lock.
	 */
	public void release() {
		if (thumbCache != null) {
			thumbCache.clear();
			thumbCache = null;
		}
		
		if (executor != null) {
			if (!executor.isShutdown()) {
				executor.shutdownNow();
			}
			executor = null;
		}

		System.gc();
	}

	public Bitmap load(final String url, final Object tag,
			final CallBack callBack) {
		Bitmap result = null;

		SoftReference<Bitmap> reference;
		synchronized(thumbCache){
			reference = thumbCache.get(url);
		}

		if (null!=reference) {
			result = reference.get();
			if (result != null) {
				// callBack must not be null, because it is called here and in the handler with no
				// check. On a hit it runs on the calling thread before load returns.
				callBack.onLoaded(result, tag);

				return result;
			} 
		}

		// Handler() binds to the calling thread's Looper, so load must run on a thread that has
		// one, and the pool result arrives there.
		Handler m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callBack.onLoaded((Bitmap) msg.obj, tag);
			}
		};

		executor.submit(new Runnable() {
			public void run() {
				try {
					String extname =".jpg";
					Bitmap bitmap = null;
					
					String filename = CommonTools.md5(url)+ extname;
					File dirFile=new File(HomeConstant.getCacheDir());
					if(!dirFile.exists()){
						dirFile.mkdirs();
					}
					String fullname= String.format("%s/%s",dirFile.getPath(), filename);
					
					boolean b_net_load=false;
					File file=new File(fullname);
					if(!file.exists()){
						b_net_load=true;
					}else{
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inPreferredConfig = Bitmap.Config.ARGB_8888;
						
						bitmap = BitmapFactory.decodeFile(fullname,option);
						// A file that exists but fails to decode is treated like a missing one,
						// and the thumbnail is built again from url.
						if(bitmap==null){
							b_net_load = true;
						}
					}
					
					if (b_net_load) {
						// ThumbnailUtils may return null; that null is still sent to the callback
						// below.
						bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MICRO_KIND);
					}
					if(bitmap!=null){
						cacheBitmap(url, fullname,bitmap);
					}
					
					Message msg = m_handler.obtainMessage(0, bitmap);
					m_handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});

		return result;
	}
	
	/**
	 * Only the first bitmap for a URL is stored. While an entry exists, later bitmaps are ignored,
	 * even if its soft reference was already cleared.
	 */
	protected void cacheBitmap(final String url,final String fullname,final Bitmap bitmap){
		if(thumbCache!=null){
			if(bitmap!=null){
				boolean saveflag=false;
				synchronized(thumbCache){
				
					SoftReference<Bitmap> ref=thumbCache.get(url);
				
					if(ref==null){
						// saveflag is true for every new entry. The file check on the writer
						// thread keeps an existing file from being rewritten.
						saveflag=true;
						
						thumbCache.put(url, new SoftReference<Bitmap>(bitmap));
						File file=new File(fullname);
						if(!file.exists()){
							saveflag=true;
						}
					}
				}
				
				if(saveflag){
					new Thread(new Runnable(){
						@Override
						public void run(){
							File file=new File(fullname);
							if(!file.exists()){
								
								// The extension is taken from fullname, which load always ends
								// with ".jpg", so calls from load take the JPEG branch.
								String extname =CommonTools.getURLExtname(fullname);
								FileOutputStream fos = null;
								try{
									if(extname.equalsIgnoreCase(".jpg")){
										fos = new FileOutputStream(new File(fullname));
										bitmap.compress(CompressFormat.JPEG, 100, fos);
									}else if(extname.equalsIgnoreCase(".png")){
										fos = new FileOutputStream(new File(fullname));
										bitmap.compress(CompressFormat.PNG, 100, fos);
									}
								}catch(FileNotFoundException e){
									e.printStackTrace();
								}finally{
									if(fos != null){
										try{
											fos.close();
										}catch(IOException e){
											e.printStackTrace();
										}
									}
								}
								
							}
						}
					}).start();
				}
			}
		}
	}
}
