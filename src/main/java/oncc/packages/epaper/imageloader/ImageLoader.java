/*
 * Loads e-paper page images off the UI thread and either shows them in image views or hands them
 * to a page-curl view through a callback. A request checks the memory cache, then the file cache,
 * and otherwise goes onto a shared stack that one background thread drains newest-first. That
 * thread downloads through OkHttp or HttpURLConnection, depending on an app flag, writes the bytes
 * to the file cache, then decodes with optional subsampling. The imageViews map holds the latest
 * URL asked of each view, and the display paths compare against it so a recycled view does not
 * show an older image.
 */
package oncc.packages.epaper.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.EPaperLocalCacheRemoveManager;
import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.ServerErrorType;
import oncc.packages.epaper.SignatureRetryUrlHolder;
import oncc.packages.epaper.Util;
import oncc.packages.epaper.model.ImageLoaderBundle;
import oncc.packages.epaper.model.ImageLoaderStopRequest;
import oncc.packages.epaper.remotedata.FlushedInputStream;
import oncc.packages.epaper.repo.EPaperPaymentRepo;
import oncc.packages.http_request.OkHttpClientManager;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

/**
 * Reached through getSharedImageLoader, since the constructor is private.
 */
public class ImageLoader {
	private static final String logTag = "ImageLoader";
	/**
	 * Spinner choices for DisplayImage: no placeholder, the white progress drawable, or the dark
	 * one.
	 */
	public static final int SPINNER_NONE = 0;
	public static final int SPINNER_WHITE = 1;
	public static final int SPINNER_BLACK = 2;
	
	MemoryCache memoryCache;
    /**
     * Drawable resource shown when a load ends without a bitmap; the constructor sets it.
     */
    int stubId = 0;

	/**
	 * Latest URL requested per view. Weak keys let views be garbage-collected, and the
	 * synchronized wrapper lets the UI and loader threads share it.
	 */
	private Map<ImageView, String> imageViews;
	PhotosQueue photosQueue;
	FileCache fileCache;
	PhotosLoader photoLoaderThread;
	private Toast mToast;
	private BitmapLoadedCallback mBitmapLoadedCallback;
    private Context mContext;

	/**
	 * Created lazily under the class lock with the application context and the preload stub.
	 */
	private static ImageLoader sharedImageLoader = null;

    public static synchronized ImageLoader getSharedImageLoader() {
        if (sharedImageLoader == null)
            sharedImageLoader = new ImageLoader(App.getInstance(), R.drawable.preload_7x5);
        return sharedImageLoader;
    }

	/**
	 * Posted to the UI thread to apply a finished load to its view.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
        boolean isStopRequest;
        /**
         * Together with isStopRequest, this decides whether the view keeps its animation and
         * current drawable instead of being reset.
         */
        boolean isTokenError;
        String url;
		ImageView imageView;
		int index;

		public BitmapDisplayer(Bitmap b, ImageView i, String u, int index) {
			bitmap = b;
			imageView = i;
			this.index = index;
			this.url = u;
		}

        /**
         * Copies the stop flag as it is at construction, so a stop set later does not change this
         * displayer.
         */
        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            imageView = p.imageView;
            index = p.index;
            this.url = p.url;
            isTokenError = p.isTokenError;
            isStopRequest = (p.imageLoaderStopRequest != null && p.imageLoaderStopRequest.isStopRequest());
        }

		public void run() {
			// After a token error with no stop requested, the spinner is left running. In every
			// other case the animation is cleared first.
			if (isTokenError && !isStopRequest) {
                // no-op
            } else {
                imageView.clearAnimation();
            }
			imageView.setScaleType(ScaleType.FIT_CENTER);
			if (bitmap != null) {
				String tag = imageViews.get(imageView);
				// The view may have been reused for another URL while the download ran, so the
				// bitmap is applied only if the view still wants this one.
				if (tag != null && tag.equals(url)) {
					imageView.setImageBitmap(bitmap);
						ILLog.d(logTag, String.format("setImageBitmap: %s (%d, %d)", url, bitmap.getWidth(), bitmap.getHeight()));
				} else {
					ILLog.d(logTag, String.format("set image cancelled (view reused?): %s", url));
				}
			}else{
                if (isTokenError && !isStopRequest) {
                    // no-op
                } else {
                    // No bitmap: the stub replaces the spinner unless the token-error case above
                    // holds.
                    imageView.setImageResource(stubId);
                }
            }

		}
    }

    /**
     * One pending request. The first constructor serves a view and carries a target size. The
     * second serves a curl view with no image view, and its size stays 0, so decoding is
     * full-size.
     */
    private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public View curlView;
		public int index, targetWidth, targetHeight;
		public boolean bitmapOnly;
		public Context context;
        public boolean needCookie;
        public ImageLoaderStopRequest imageLoaderStopRequest;
        public boolean isTokenError;

		public PhotoToLoad(String u, ImageView i, int tw, int th) {
			bitmapOnly = false;
			url = u;
			imageView = i;
			targetWidth = tw;
			targetHeight = th;
			context = i.getContext();
		}

		public PhotoToLoad(String u, boolean b, int index, View c) {
			url = u;
			bitmapOnly = b;
			this.index = index;
			curlView = c;
			context = c.getContext();
		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		/**
		 * Linear scan under the stack lock; returns the first request with an equal URL, or null.
		 */
		public PhotoToLoad getExistingPhotoToLoad(String url) {
			synchronized (photosToLoad) {
			for (int i=0; i<photosToLoad.size(); i++) {
				PhotoToLoad p = photosToLoad.get(i);
				if (p.url.equals(url)) {
					return p;
				}
			}
			return null;
			}
		}

		/**
		 * The index advances only when nothing was removed, because removal shifts the next
		 * element into slot j.
		 */
		public void Clean(ImageView image) { // remove photos to be requested by this imageview
			synchronized (photosQueue.photosToLoad) {
				for (int j = 0; j < photosToLoad.size();) {
					if (photosToLoad.get(j).imageView == image) {
						photosToLoad.remove(j);
					} else {
						++j;
					}
				}

			}
		}
	}

	/**
	 * Single worker. It sleeps on the stack's monitor while the stack is empty and is woken by the
	 * notifyAll in queuePhoto and queueBitmap.
	 */
	class PhotosLoader extends Thread {
		/**
		 * True once a photo has been handled since the last DisplayedAllImageEvent.
		 */
		private boolean displayedImage = false;
		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the
					// queue to be retrieved
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
							// The event is posted after the thread wakes from a wait that followed
							// at least one handled photo, and the flag is then reset.
							if (displayedImage) {
								// notify eventbus that all images were loaded
								Util.getEventBus().post(new Util.DisplayedAllImageEvent());
								this.displayedImage = false;
							}
						}
					}
					// This size check is outside the lock; displayPhoto checks again under it
					// before popping.
					if (photosQueue.photosToLoad.size() != 0) {
						try {
							displayPhoto();
						} catch (RuntimeException e) {
							// Runtime exceptions, including those CopyStream wraps, are logged
							// here so the loop keeps going.
							e.printStackTrace();
						}
						this.displayedImage = true;
					}
					// An interrupt during wait() throws instead and is caught below; either way
					// the loop ends.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (Exception e) {
			}
		}



		private void displayPhoto() {
			Bitmap bmp;

			PhotoToLoad photoToLoad;
			synchronized (photosQueue.photosToLoad) {
				if (photosQueue.photosToLoad.isEmpty())
					return;
				// Pop takes the newest request, so the page asked for last loads first.
				photoToLoad = photosQueue.photosToLoad.pop();
			}

            if (AppUtils.isAllowEPaperImageHttp2()) {
                bmp = getBitmapFromOkHttp(photoToLoad);
            } else {
                bmp = getBitmap(photoToLoad.url, photoToLoad.targetWidth, photoToLoad.targetHeight, photoToLoad.context);
            }


			// The result goes into the memory cache whether it was read from the file cache or
			// downloaded.
			memoryCache.put(photoToLoad.url, bmp);
			// Curl-view requests only report the index; the curl view then gets the bitmap from
			// obtainBitmap, which now hits the memory cache.
			if (photoToLoad.bitmapOnly && bmp != null && photoToLoad.curlView != null && mBitmapLoadedCallback != null) {
				ILLog.d(logTag, "curlview callback now");
				mBitmapLoadedCallback.bitmapLoaded(photoToLoad.index, photoToLoad.curlView);
			} else {
				String tag = imageViews.get(photoToLoad.imageView);
				if (tag != null && tag.equals(photoToLoad.url)) {
					BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
					// The display is posted only when the view's context is an Activity; otherwise
					// the bitmap stays cached but is not shown.
					if (photoToLoad.imageView.getContext() instanceof Activity) {
						Activity a = (Activity)(photoToLoad.imageView.getContext());
						a.runOnUiThread(bd);
					}
				}
			}
		}
	}

	/**
	 * The worker is created here but started by the first queued request, at one step below normal
	 * priority.
	 */
	private ImageLoader(Context ctx, int stubId) {
		imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
		photosQueue = new PhotosQueue();
		photoLoaderThread = new PhotosLoader();
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        this.stubId = stubId;
		memoryCache = new MemoryCache();
		fileCache = new FileCache();
		this.mContext = ctx;
	}

	// for curlview
	public Bitmap obtainBitmap(String u, boolean bitmapOnly, int index, View c) {
		// Serves curl pages: memory cache first, then, for bitmap-only requests, a full-size
		// decode of the cached file. Returns null when a download had to be queued.
		Bitmap b = null;
		try {
			b = memoryCache.get(u);
			if (b != null) {
				ILLog.d(logTag, "obtainBitmap: got from mem cache for index " + index + " url: " + u);
			}
			if (bitmapOnly && b == null) {
				// query from file cache
				File f = fileCache.getFile(u);
				b = decodeFile(f, 0, 0);
				if (b != null) {
					memoryCache.put(u, b);
					ILLog.d(logTag, "obtainBitmap: got from file cache for index " + index + " url: " + u);
				}
			}
			if (b == null) {
				// A null return means the callback will fire once the queued load finishes.
				queueBitmap(u, index, c);
			}
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return b;
	}

	private void queueBitmap(String u, int index, View c) {
		PhotoToLoad p = photosQueue.getExistingPhotoToLoad(u);
		// A pending request for the same URL is kept and pointed at the newest curl view. Its
		// index stays the same and no notify is needed.
		if (p != null) {
			p.curlView = c;
		} else {
			p = new PhotoToLoad(u, true, index, c);
			synchronized (photosQueue.photosToLoad) {
				photosQueue.photosToLoad.push(p);
				photosQueue.photosToLoad.notifyAll();
			}
		}
		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	private void DisplayImageInternal(ImageLoaderBundle imageLoaderBundle, String url, ImageView imageView, int spinnerType, boolean bUseFileCache, int reqw, int reqh) {
		DisplayImageInternal(imageLoaderBundle, url, imageView, spinnerType, true, bUseFileCache, reqw, reqh);
	}

	/**
	 * Caller must be on the UI thread, since it touches the view directly. Errors, including
	 * OutOfMemoryError, are logged and leave the view blank or showing the spinner.
	 */
	private void DisplayImageInternal(ImageLoaderBundle imageLoaderBundle, String url, ImageView imageView, int spinnerType, boolean bUseMemCache, boolean bUseFileCache, int reqw, int reqh) {
		try {
			ILLog.d(logTag, "DisplayImageInternal: " + url);
			// The URL is recorded before any lookup, so a load still running for a previous URL of
			// this view is ignored when it finishes.
			imageViews.put(imageView, url);
			Bitmap bitmap = null;
			imageView.setImageBitmap(null);
			if (bUseMemCache) {
				bitmap = memoryCache.get(url);
				if (bitmap != null) {
					ILLog.d(logTag, "Found in memcache");
					// A cached bitmap is reused only if each requested side lies between req and
					// twice req. For reqw 500, widths 400 and 1200 are rejected and 800 is kept.
					// Sizes of 0 skip the check.
					if ((reqw > 0 && bitmap.getWidth() < reqw) || (reqh > 0 && bitmap.getHeight() < reqh)) {
						ILLog.d(logTag, String.format("... but decoded image is too small: (%d, %d), (%d, %d)", reqw, reqh, bitmap.getWidth(), bitmap.getHeight()));
						bitmap = null;
					} else if ((reqw > 0 && bitmap.getWidth() > 2 * reqw) || (reqh > 0 && bitmap.getHeight() > 2 * reqh)) {
						ILLog.d(logTag, String.format("... but decoded image is too large: (%d, %d), (%d, %d)", reqw, reqh, bitmap.getWidth(), bitmap.getHeight()));
						bitmap = null;
					}
				}
			}
			if (bitmap == null && bUseFileCache) {
				File file = fileCache.getFile(url);
				bitmap = decodeFile(file, reqw, reqh);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
			if (bitmap != null) {
				// A cache hit drops pending requests for this view, so their downloads do not run.
				photosQueue.Clean(imageView);
                imageView.clearAnimation();
				ILLog.d(logTag, String.format("found cached bmp: (%d, %d)", bitmap.getWidth(), bitmap.getHeight()));
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bitmap);
				return;
			} else {
				// A miss queues the download and shows a progress drawable while it runs, scaled
				// with CENTER_INSIDE.
				queuePhoto(imageLoaderBundle, url, imageView, reqw, reqh);
				if (spinnerType != SPINNER_NONE) {
                    imageView.setScaleType(ScaleType.CENTER_INSIDE);
                    Drawable bg;
                    if (spinnerType == SPINNER_BLACK) {
                        bg = mContext.getResources().getDrawable(R.drawable.progress_indeterminate_horizontalc);
                    } else {
                        bg = mContext.getResources().getDrawable(R.drawable.progress_indeterminate_horizontal_white);
                    }
                    imageView.setImageDrawable(bg);
                    // Animated drawables must be started explicitly, or the spinner would be
                    // still.
                    if (bg instanceof Animatable)
                        ((Animatable) bg).start();
                }
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full-size decode, no bundle, so no signed URL and no stop request.
	 */
	public void DisplayImage(final String url, ImageView imageView, int spinnerType) {
		DisplayImageInternal(null, url, imageView, spinnerType, true, 0, 0);
	}

	public void DisplayImage(final ImageLoaderBundle imageLoaderBundle, final String url, ImageView imageView, int spinnerType) {
		DisplayImageInternal(imageLoaderBundle, url, imageView, spinnerType, true, 0, 0);
	}

	/**
	 * Earlier pending requests for the same view are removed first, so only its latest URL is
	 * fetched.
	 */
	private void queuePhoto(ImageLoaderBundle imageLoaderBundle, String url, ImageView imageView, int reqw, int reqh) {
		PhotoToLoad p = new PhotoToLoad(url, imageView, reqw, reqh);
        p.needCookie = (imageLoaderBundle != null && imageLoaderBundle.getNeedCookie());
        p.imageLoaderStopRequest = imageLoaderBundle != null ? imageLoaderBundle.getImageLoaderStopRequest() : null;
		photosQueue.Clean(imageView);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}
		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

    private Bitmap getBitmapFromOkHttp(PhotoToLoad photoToLoad) {
        String url = photoToLoad.url;
        int requireWidth = photoToLoad.targetWidth;
        int requireHeight = photoToLoad.targetHeight;
        boolean needCookie = photoToLoad.needCookie;
        if (url.startsWith("file://"))
            return null;
        // Is the bitmap in our cache?
        File f = fileCache.getFile(url);
        Bitmap bitmap = decodeFile(f, requireWidth, requireHeight);
        if (bitmap != null)
            return bitmap;

        Response response = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // Nope, have to download it from okhttp
        try {
            // A stop request set by an earlier token error skips the network.
            if (photoToLoad.imageLoaderStopRequest != null && photoToLoad.imageLoaderStopRequest.isStopRequest())
                return null;
            CLog.d("testJ", "getBitmapFromOkHttp url " + url);
            EPaperLocalCacheRemoveManager.getInstance().clearCache();

            Request request = null;
            // Requests that need the cookie client get a signature parameter added to the URL.
            if (needCookie) {
                request = new Request.Builder().url(AppUtils.appendUrlWithSignatureParam(url)).build();
            } else {
                request = new Request.Builder().url(url).build();
            }

            // use cookie client or epaper client
            OkHttpClient okHttpClient = needCookie ? OkHttpClientManager.getEpaperCookieClientInstance() : OkHttpClientManager.getEpaperClientInstance();
            Call call = okHttpClient.newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                // On a token error for a logged-in user, each URL triggers one signature refresh
                // until it succeeds. The holder records the URL, and the refresh callback sets the
                // stop flag on this request.
                if (AppUtils.isLogin() && ServerErrorType.isTokenError(response) && !SignatureRetryUrlHolder.Companion.contains(url)) {
                    CLog.d("testJ", "token error url " + url);
                    photoToLoad.isTokenError = true;
                    SignatureRetryUrlHolder.Companion.add(url);
                    EPaperPaymentRepo.Companion.getInstance().getProductSignatureDefaultAction(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (photoToLoad != null && photoToLoad.imageLoaderStopRequest != null) {
                                photoToLoad.imageLoaderStopRequest.setStopRequest(true);
                            }
                            return null;
                        }
                    });
                }
                // Thrown to reach the catch below, where bitmap is still null.
                throw new IOException("Unexpected code " + response);
            }

            CLog.d("testJ", "load url " + url);
            // Success clears the URL from the retry set, so a later token error can trigger a
            // refresh again.
            SignatureRetryUrlHolder.Companion.clear(url);

            //Response body
            inputStream = new FlushedInputStream(response.body().byteStream());
            // The body goes into the cache file and is decoded from there, so the next request is
            // served from disk.
            outputStream = new FileOutputStream(f);
            Utils.CopyStream(inputStream, outputStream);
            bitmap = decodeFile(f, requireWidth, requireHeight);
        } catch (Exception e) {
            // The finally block still closes the response and streams before this value is
            // returned.
            return bitmap;
        } finally {
            try {
                if (response != null)
                    response.close();
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

	/**
	 * Plain HttpURLConnection path, used when the HTTP/2 flag is off. It uses the same file-cache
	 * check and write as the OkHttp path.
	 */
	private Bitmap getBitmap(String url, int requireWidth, int requireHeight, Context context) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		ILLog.d(logTag, "getBitmap: " + url);
		if (url.startsWith("file://"))
			return null;
		// Is the bitmap in our cache?
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f, requireWidth, requireHeight);
		if (b != null)
			return b;

		// Nope, have to download it
		try {
			EPaperLocalCacheRemoveManager.getInstance().clearCache();
			ILLog.d(logTag, "getBitmap from web: " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 30-second connect and read timeouts, so a stalled server ties up the single worker
			// for a bounded time.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			is = new FlushedInputStream(conn.getInputStream());
			os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return decodeFile(f, requireWidth, requireHeight);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	// decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f, int reqWidth, int reqHeight) {
		// Returns null for a missing or unreadable file, or when memory runs out, so callers treat
		// null as a cache miss.
		ILLog.d(logTag, "decodeFile: " + f.getName());
		InputStream ins = null;
		try {
			ins = new FlushedInputStream(new FileInputStream(f));
			// With both sizes 0, the image is decoded at full resolution in one pass.
			if (reqWidth == 0 && reqHeight == 0) {
				return BitmapFactory.decodeStream(ins);
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass only reads the dimensions into outWidth and outHeight.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(ins, null, o);
			ins.close();
			// The bounds pass consumed the stream, so the file is reopened for the real decode.
			ins = new FlushedInputStream(new FileInputStream(f));
			if (reqWidth > 0) {
				// Width takes priority. A 2000-pixel-wide page with reqWidth 600 gives floor(3.33)
				// = 3. An image narrower than the request gives 0, which means no subsampling.
				o.inSampleSize = (int) Math.floor((float) o.outWidth / reqWidth);
			} else if (reqHeight > 0) {
				// Used only when no width was requested; same arithmetic on heights.
				o.inSampleSize = (int) Math.floor((float) o.outHeight / reqHeight);
			}
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(ins, null, o);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Out-of-memory during decode is treated like a missing file and yields null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    public void stopThread() {
        // Interrupt ends the worker either out of wait or at the check after a photo.
        photoLoaderThread.interrupt();
    }


	/**
	 * Only one callback is held; setting another replaces it.
	 */
	public void setBitmapLoadedCallback(BitmapLoadedCallback bitmapLoadedCallback) {
		mBitmapLoadedCallback = bitmapLoadedCallback;
	}

	public interface BitmapLoadedCallback {
		public void bitmapLoaded(int index, View v);

        Context getContext();
    }

	public interface BitmapLoadedListener {
		public void onBitmapLoaded();
	}

	/**
	 * Clears both cache levels, so later requests download again.
	 */
	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}

	public void clearMemoryCache() {
		memoryCache.clear();
	}

	public void setMemoryCacheSize(long size) {
		memoryCache.setLimit(size);
	}

	public void setMemoryCacheDefaultSize() {
		// set to 1/4 of app's max allowed memory
        memoryCache.setLimit(Runtime.getRuntime().maxMemory() / 4);
	}

}
