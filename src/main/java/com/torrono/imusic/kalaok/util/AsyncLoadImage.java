/*
 * Loads images with two cache levels: an in-memory map from URL to WeakReference<Bitmap>, and one
 * file per URL under HomeConstant.getCacheDir() named by CommonTools.md5 of the URL. load returns
 * a live cached bitmap at once. Otherwise it submits a task to an eight-thread pool that downloads
 * the file if it is missing, decodes it with down-sampling, stores it through cacheBitmap and
 * delivers the result, possibly null, to CallBack.onLoaded on the main looper. loadLocalBitmap
 * does the same from disk only, and download only fills the disk cache. Map access is synchronized
 * on bitmapCache, because pool tasks and callers share it.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadImage {
	Context context = null;
	/**
	 * At most eight loads run at once; further submissions wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(8);
	private static AsyncLoadImage instance = null;

	/**
	 * Weak references let the collector drop a bitmap at any time, so every lookup checks get()
	 * for null and isRecycled before returning it.
	 */
	HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

	@SuppressWarnings("unused")
	private AsyncLoadImage() {

	}

	public AsyncLoadImage(Context context) {
		this.context = context;
	}

	/**
	 * The first instance created is returned until it is released, and the context passed on later
	 * calls is ignored.
	 */
	public static AsyncLoadImage getAysncLoadImageInstance(Context context) {
		if (instance == null) {
			instance = new AsyncLoadImage(context);
		}
		return instance;
	}

	/**
	 * Drops the references and empties the map without recycling any bitmap, unlike recycleBitmap
	 * and release. The map and the pool stay usable.
	 */
	public void clear() {
		if (bitmapCache != null) {
			synchronized (bitmapCache) {
				for (WeakReference<Bitmap> w_bitmap : bitmapCache.values()) {
					if (w_bitmap != null) {
						w_bitmap.clear();
					}
				}

				bitmapCache.clear();
			}
		}
		System.gc();
	}

	/**
	 * Recycling frees the pixels, so callers must stop drawing this URL's bitmap first. A later
	 * load decodes it again from the disk file.
	 */
	public void recycleBitmap(String url) {
		if (url != null && !"".equals(url)) {
			WeakReference<Bitmap> reference;
			synchronized (bitmapCache) {
				reference = bitmapCache.remove(url);
			}

			if (null != reference) {
				Bitmap result = reference.get();
				if (result != null && !result.isRecycled()) {
					result.recycle();
				}
			}
		}

	}

	/**
	 * Recycles every cached bitmap, interrupts running loads with shutdownNow and nulls the map,
	 * pool and context, and the next getAysncLoadImageInstance makes a new instance. Tasks still
	 * running then see a null context and send no callback.
	 */
	public void release() {
		if (bitmapCache != null) {
			synchronized (bitmapCache) {
				for (WeakReference<Bitmap> w_bitmap : bitmapCache.values()) {
					if (w_bitmap != null) {
						Bitmap bitmap = w_bitmap.get();

						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}

				bitmapCache.clear();
			}
			bitmapCache = null;
		}

		if (executor != null) {
			if (!executor.isShutdown()) {
				executor.shutdownNow();
			}
			executor = null;
		}

		context = null;
		if (instance == this) {
			instance = null;
		}

		System.gc();
	}

	public interface CallBack {
		void onLoaded(Bitmap bitmap, Object tag);
	}

	static boolean downloadToFile(AsyncLoadImage asyncLoadImage, String url, String save_file_name) {
		return asyncLoadImage.saveUrlContent(url, save_file_name);
	}

	/**
	 * Copies the URL content to the named file in 1024-byte chunks and returns true only after the
	 * whole stream was read. A null or empty argument returns false without any I/O.
	 */
	private boolean saveUrlContent(String url, String save_file_name) {
		boolean result = false;

		if (url != null && !"".equals(url) && save_file_name != null && !"".equals(save_file_name)) {
			InputStream is = null;
			FileOutputStream os = null;
			try {
				URL urlConnect = new URL(url);
				is = (InputStream) urlConnect.getContent();
				os = new FileOutputStream(new File(save_file_name));
				byte[] buf = new byte[1024];
				int read_len;

				while (true) {
					read_len = is.read(buf);

					if (read_len == -1) {
						break;
					}

					os.write(buf, 0, read_len);
					os.flush();
				}

				os.close();
				is.close();

				result = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				AppTools.closeOutStream(os);
				AppTools.closeInStream(is);
				// os is non-null only once the output file was opened, so a partial file can exist
				// only then, and it is deleted.
				if (!result && os != null) {
					new File(save_file_name).delete();
				}
			}
		}

		return result;
	}

	/**
	 * Maps a URL to <cache dir>/<md5 of url> with no extension, creating the directory on each
	 * call. The same URL always yields the same path, which is what ties load, download,
	 * deleteBitmapFile and saveBitmapToFile together. AsyncLoadThumb adds ".jpg" to the same hash,
	 * so its file names differ.
	 */
	public static String getURLCacheFullFileName(String url) {
		String filename = CommonTools.md5(url);

		File dirFile = new File(HomeConstant.getCacheDir());
		dirFile.mkdirs();

		return String.format("%s/%s", dirFile.getPath(), filename);
	}

	/**
	 * Forgets the in-memory entry without recycling the bitmap or touching the disk file.
	 */
	public void unload(String url) {
		if (url != null && !"".equals(url)) {
			synchronized (bitmapCache) {
				bitmapCache.remove(url);
			}
			System.gc();
		}
	}

	/**
	 * Null, blank and the literal text "null" are ignored. The delete runs on a new thread, so the
	 * file may still exist when this returns, and the memory entry stays.
	 */
	public void deleteBitmapFile(String url) {
		if (url != null && !"".equals(url.trim()) && !"null".equalsIgnoreCase(url)) {
			final String fullname = getURLCacheFullFileName(url);
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(fullname);
					if (file.exists()) {
						file.delete();
					}
				}
			}).start();
		}
	}

	/**
	 * The list is read on the background thread, so the caller must not change it until that
	 * thread ends. size is captured now, so entries added later are skipped.
	 */
	public void deleteBitmapFile(final ArrayList<String> urls) {
		if (urls == null || urls.size() == 0)
			return;
		final int size = urls.size();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < size; i++) {
					String url = urls.get(i);
					String fullname = getURLCacheFullFileName(url);
					File file = new File(fullname);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}).start();
	}

	/**
	 * The format follows the URL's extension: .jpg writes JPEG and .png writes PNG, both at
	 * quality 100, and any other extension writes nothing. An existing file is never overwritten.
	 */
	public void saveBitmapToFile(final String url, final Bitmap bitmap) {
		if (url != null && !"".equals(url.trim()) && !"null".equalsIgnoreCase(url)) {
			final String fullname = getURLCacheFullFileName(url);
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(fullname);
					if (!file.exists()) {
						String extname = CommonTools.getURLExtname(url);

						FileOutputStream os = null;
						try {
							if (extname.equalsIgnoreCase(".jpg")) {
								os = new FileOutputStream(new File(fullname));
								bitmap.compress(CompressFormat.JPEG, 100, os);
							} else if (extname.equalsIgnoreCase(".png")) {
								os = new FileOutputStream(new File(fullname));
								bitmap.compress(CompressFormat.PNG, 100, os);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							AppTools.closeOutStream(os);
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Disk-only form of load: a live cached bitmap is returned at once. If the cache file is
	 * missing, nothing is submitted and no callback follows. Otherwise the file is decoded at full
	 * size on the pool, and the callback gets the result later on the main thread.
	 */
	public Bitmap loadLocalBitmap(String url,final Object tag, final CallBack callback){
		Bitmap result = null;
		if(url != null && !"".equals(url.trim()) && !"null".equalsIgnoreCase(url)){
			WeakReference<Bitmap> reference;
			synchronized (bitmapCache) {
				reference = bitmapCache.get(url);
			}

			if (null!=reference) {
				result = reference.get();
				if (result != null && !result.isRecycled()) {
					return result;
				}
			}

			final String fullname = getURLCacheFullFileName(url);
			File file = new File(fullname);
			if (!file.exists()) {
				result = null;
			}else{
				executor.submit(new Runnable() {
					public void run() {
						// Width and height 0 select the full-size decode in the static
						// loadLocalBitmap.
						Bitmap bitmap = loadLocalBitmap(fullname, 0,0);
						if (bitmap != null) {
							cacheBitmap(url, fullname, bitmap);
						}

						// context is null after release, so tasks finishing then send no callback.
						if (context != null) {
							Looper booper = context.getMainLooper();
							// The handler is built on the main looper, so onLoaded runs on the UI
							// thread even though this code runs on a pool thread.
							Handler m_handler = new Handler(booper) {
								@Override
								public void handleMessage(Message msg) {
									if (callback != null) {
										callback.onLoaded((Bitmap) msg.obj, tag);
									}
								}
							};

							Message msg = m_handler.obtainMessage(0, bitmap);
							m_handler.sendMessage(msg);
						}
					}
				});
			}
		}
		return result;
	}

	/**
	 * 返回内存缓存中的图片位图,没有则异步加载后回调
	 * 
	 * @param url
	 *            网络地址
	 * @param m_max_width
	 *            最大的宽度
	 * @param m_max_height
	 *            最大的高度
	 * @param callBack
	 *            回调函数
	 * @return Bitmap 如果存在返回一个图片,否则返回null
	 */
	public Bitmap load(String url, final Object tag,
			final int m_max_width, final int m_max_height,
			final CallBack callBack) {
		Bitmap result = null;

		if (url != null && !"".equals(url)) {
			WeakReference<Bitmap> reference;
			synchronized (bitmapCache) {
				reference = bitmapCache.get(url);
			}

			if (null != reference) {
				result = reference.get();
				if (result != null && !result.isRecycled()) {
					return result;
				}
			}

			executor.submit(new Runnable() {
				public void run() {
					Bitmap bitmap = null;
					try {
						String fullname = getURLCacheFullFileName(url);
						// Starts true so an existing file is decoded directly. It becomes false
						// only when a needed download fails, and bitmap then stays null.
						boolean b_net_load = true;
						File file = new File(fullname);
						if (!file.exists()) {
							b_net_load = downloadToFile(
									AsyncLoadImage.this, url, fullname);
						}

						if (b_net_load) {
							bitmap = loadLocalBitmap(fullname, m_max_width,
									m_max_height);
						}

						// A null bitmap from a failed download or decode is not cached, but it is
						// still passed to the callback below.
						if (bitmap != null) {
							cacheBitmap(url, fullname, bitmap);
						}

						if (context != null) {
							Looper booper = context.getMainLooper();
							Handler m_handler = new Handler(booper) {
								@Override
								public void handleMessage(Message msg) {
									if (callBack != null) {
										callBack.onLoaded((Bitmap) msg.obj, tag);
									}
								}
							};

							Message msg = m_handler.obtainMessage(0, bitmap);
							m_handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return result;
	}

	/**
	 * 下载文件放到磁盘缓存中,完成后以空位图回调
	 * 
	 * @param url
	 *            下载网络的地址
	 * @param tag
	 *            标识
	 * @param callBack
	 *            回调下载的事件
	 */
	public void download(String url, final Object tag, final CallBack callBack) {
		// Handler() binds to the Looper of the calling thread, so download must be called on a
		// thread that has one, and onLoaded runs there.
		Handler m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (callBack != null) {
					callBack.onLoaded((Bitmap) msg.obj, tag);
				}
			}
		};

		executor.submit(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					String fullname = getURLCacheFullFileName(url);

					File file = new File(fullname);
					if (!file.exists()) {
						downloadToFile(
								AsyncLoadImage.this, url, fullname);
					}

					if (context != null) {
						// bitmap is never assigned in this task, so onLoaded always receives null.
						// The tag tells the caller which download ended, whether or not it
						// succeeded.
						Message msg = m_handler.obtainMessage(0, bitmap);
						m_handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Takes the smaller of the rounded-up height and width ratios. A 1000x800 image with target
	 * 300x300 gives min(ceil 3.33, ceil 2.67) = 3, and 500x500 with target 300x300 gives 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			inSampleSize = (int) Math.min(
					Math.ceil((float) height / (float) reqHeight),
					Math.ceil((float) width / (float) reqWidth));
		}

		// Results of 1 or 2 fall back to 1, so only images about three times the target size or
		// more are down-sampled.
		if (inSampleSize <= 2) {
			inSampleSize = 1;
		}

		return inSampleSize;
	}

	/**
	 * 把图片位图缓存至内存中和磁盘中
	 * 
	 * @param url
	 *            网络的地址
	 * @param fullname
	 *            图片的文件名（磁盘上的）
	 * @param bitmap
	 *            图片的位图
	 */
	protected void cacheBitmap(final String url, final String fullname,
			final Bitmap bitmap) {
		// After release the map is null and this does nothing.
		if (bitmapCache != null) {
			if (bitmap != null) {
				boolean saveflag = false;

				synchronized (bitmapCache) {
					// Whether or not an entry exists, it is replaced with a reference to this
					// bitmap. A disk save is scheduled only if the cache file is missing.
					WeakReference<Bitmap> ref = bitmapCache.get(url);

					if (ref == null) {
						bitmapCache.put(url, new WeakReference<Bitmap>(
								bitmap));
						File file = new File(fullname);
						if (!file.exists()) {
							saveflag = true;
						}
					} else {
						bitmapCache.put(url, new WeakReference<Bitmap>(
								bitmap));
						File file = new File(fullname);
						if (!file.exists()) {
							saveflag = true;
						}
					}
				}

				// The write happens on a new thread outside the lock. The existence check is
				// repeated there because another thread may have created the file in the meantime.
				if (saveflag) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							File file = new File(fullname);
							if (!file.exists()) {
								String extname = CommonTools
										.getURLExtname(url);

								FileOutputStream os = null;
								try {
									if (extname.equalsIgnoreCase(".jpg")) {
										os = new FileOutputStream(new File(fullname));
										bitmap.compress(CompressFormat.JPEG, 100, os);
									} else if (extname.equalsIgnoreCase(".png")) {
										os = new FileOutputStream(new File(fullname));
										bitmap.compress(CompressFormat.PNG, 100, os);
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} finally {
									AppTools.closeOutStream(os);
								}
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 从网络中加载图片成位图
	 * 
	 * @param url
	 *            网络的地址
	 * @return Bitmap 图片
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap result = null;
		InputStream is = null;
		try {
			URL urlConnect = new URL(url);
			is = (InputStream) urlConnect.getContent();

			result = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			AppTools.closeInStream(is);
		}

		return result;
	}
	
	/**
	 * 从本地文件加载图片成位图
	 * 
	 * @param fullname
	 *            图片的文件名
	 * @return Bitmap 图片
	 */
	public static Bitmap loadLocalBitmap(String fullname, int width, int height) {
		Bitmap result;
		
		// A 0 in either dimension means no size limit, so the file is decoded at full size.
		if(width == 0 || height == 0){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			result = BitmapFactory.decodeFile(fullname, options);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// The first pass reads only the dimensions into options, so calculateInSampleSize can
			// pick the factor. The second pass decodes the pixels at that factor.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fullname, options);
			options.inSampleSize = calculateInSampleSize(options, width,height);

			options.inJustDecodeBounds = false;
			result = BitmapFactory.decodeFile(fullname, options);
		}
		
		return result;
	}
}
