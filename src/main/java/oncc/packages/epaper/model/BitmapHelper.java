/*
 * Fetches images over HTTP with Apache HttpClient and either decodes them to a Bitmap or streams
 * them to a file. It also cuts a page image into a grid of two columns by four rows, saves a
 * Bitmap as JPEG, and decodes resources scaled down by a sample size. Both network methods build a
 * fresh DefaultHttpClient with 5000 ms connect and read timeouts, get the response through
 * responseFromURL, and shut the client down in a finally block. The three SplitBitmap overloads
 * share one tile layout: splitFactor 0 to 6 pick a tile row by row, left before right, and any
 * other value takes the bottom-right tile, except that the region-decoder overloads treat -1 as
 * the whole image. All methods are static and keep no state beyond the log tag.
 */
package oncc.packages.epaper.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;

import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.remotedata.FlushedInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BitmapHelper {
	
	/** Log tag */
	private static final String logTag = "BitmapHelper";

	/**
	 * Decodes whatever body arrives, whatever the status code, and returns null when decoding runs
	 * out of memory. IOExceptions from the request propagate to the caller after the client has
	 * been shut down.
	 */
	public static Bitmap LoadBitmap(final String bitmapURLAddr) throws MalformedURLException, IOException {
	    final DefaultHttpClient client = new DefaultHttpClient();
	    
	    HttpParams params = client.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 5000);
	    HttpConnectionParams.setSoTimeout(params, 5000);
	    try {
	    
	    final HttpResponse resp = responseFromURL(client, bitmapURLAddr);

	    final HttpEntity entity = resp.getEntity();
	    // BufferedHttpEntity reads a non-repeatable body fully into memory, so the whole download
	    // finishes before decoding starts.
	    final BufferedHttpEntity buf_entity = new BufferedHttpEntity(entity);
	    final InputStream is = buf_entity.getContent();
	    try {
		    // decodeStream returns null rather than throwing when the bytes are not a decodable
		    // image, so a null result can mean either bad data or low memory.
		    return BitmapFactory.decodeStream(new FlushedInputStream(is));	
	    } 
	    catch(OutOfMemoryError error) {   
	        ILLog.e(logTag, "LoadBitmap: out of memory");
	        return null;
	    }
	    finally {
			// Runs on every exit, including the out-of-memory return.
			is.close();
	    }
	    }
	    finally {
			// Each call builds its own client, so shutting it down touches no other request.
			client.getConnectionManager().shutdown();
	    }
	}
	
	/**
	 * Copies the response body to the file in chunks of 1024*32 = 32768 bytes. Returns false
	 * without writing the file when the status code is not 200, otherwise true whenever the copy
	 * finishes without an exception. A file left incomplete by a failed copy is deleted.
	 */
	public static boolean LoadBitmapStreamAndSave(final String bitmapURLAddr, final File file) 
			throws IOException {
		boolean saveSuccess;
		ILLog.d(logTag, "LoadBitmapStreamAndSave: " + bitmapURLAddr);
			
		// 32768 bytes serves as both the socket buffer size and the copy chunk, so each read below
		// returns at most that many bytes.
		final int BUFFER_SIZE = 1024*32;
	    final DefaultHttpClient client = new DefaultHttpClient();
	    
	    HttpParams params = client.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 5000);
	    HttpConnectionParams.setSoTimeout(params, 5000);
	    HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);
	    try {
	    
	    final HttpResponse resp = responseFromURL(client, bitmapURLAddr);
	    final int statusCode = resp.getStatusLine().getStatusCode();
	    ILLog.d(logTag, "LoadBitmapStreamAndSave statusCode: " + statusCode);
	    // Redirects are disabled in responseFromURL, so a 3xx answer also lands here and returns
	    // false; the outer finally still shuts the client down.
	    if (statusCode != HttpStatus.SC_OK) {
	        return false;
	    }
	    final HttpEntity entity = resp.getEntity();
	    final BufferedHttpEntity buf_entity = new BufferedHttpEntity(entity);
	    final InputStream is = buf_entity.getContent();

        FileOutputStream fileOutput = null;
        boolean copied = false;
        try {
        fileOutput = new FileOutputStream(file);
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        // read returns -1 only at end of stream; a short read writes just the bytes it got, e.g.
        // 5000 of the 32768.
        while ((bytesRead = is.read(buffer)) != -1) {
            ILLog.v(logTag, "bytesRead: " + bytesRead);
        	fileOutput.write(buffer, 0, bytesRead);
        }
        
        // Closing inside the try means a failed close counts as a failed copy, and the finally
        // then deletes the partial file.
        fileOutput.close();
        copied = true;
        }
        finally {
            // copied stays false when the open, a read, a write or the close threw; the exception
            // still propagates after the file is removed. If the FileOutputStream constructor
            // itself failed, fileOutput is null and nothing is deleted.
            if (!copied && fileOutput != null) {
                try {
                    fileOutput.close();
                }
                catch (IOException ignored) {
                }
                file.delete();
            }
		is.close();
        }
	    }
	    finally {
		client.getConnectionManager().shutdown();
	    }
		
		// Only reached after a finished copy, so this path never yields false; copy failures
		// surface as IOException instead.
		saveSuccess = true;
		ILLog.d(logTag, "LoadBitmapStreamAndSave saveSuccess:" + saveSuccess);
		
		return saveSuccess;
	}
	 
	private static HttpResponse responseFromURL(final DefaultHttpClient client, final String bitmapURLAddr) throws IOException {
		   // URI.create throws the unchecked IllegalArgumentException for a string that is not a
		   // valid URI, and that exception propagates to the callers.
		   final HttpGet req = new HttpGet(URI.create(bitmapURLAddr));
		   // Redirect following is off for this request, so callers see the 3xx response itself
		   // rather than its target.
		   HttpClientParams.setRedirecting(req.getParams(), false);
		   return client.execute(req);
	}

	
	/**
	* Bitmap Management
	*/
	
	public static Bitmap SplitBitmap(final Bitmap bitmap, final int splitFactor) {
        // Each tile is w/2 by h/4. Example: a 1000 x 1600 bitmap gives 500 x 400 tiles, and
        // splitFactor 5 crops from (500, 800). Integer division drops remainders, so for odd sizes
        // the last pixel column or bottom rows fall in no tile.
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
			
		try {
			switch(splitFactor) {
				case 0:
					return Bitmap.createBitmap(bitmap, 0, 0, w/2, h/4);
				case 1:
					return Bitmap.createBitmap(bitmap, w/2, 0, w/2, h/4);
			     case 2:
					return Bitmap.createBitmap(bitmap, 0, h/4, w/2, h/4);
			     case 3:
					return Bitmap.createBitmap(bitmap, w/2, h/4, w/2, h/4);
			     case 4:
					return Bitmap.createBitmap(bitmap, 0, h*2/4, w/2, h/4);
			     case 5:
					return Bitmap.createBitmap(bitmap, w/2, h*2/4, w/2, h/4);
			     case 6:
					return Bitmap.createBitmap(bitmap, 0, h*3/4, w/2, h/4);
				default:
					return Bitmap.createBitmap(bitmap, w/2, h*3/4, w/2, h/4);
			}
		} 
		catch(OutOfMemoryError error) {   
	        ILLog.e(logTag, "SplitBitmap: out of memory");
	        return null;
	    } 		 
	}
	
	/**
	 * Reads only the file header to learn the full width and height, then has the region decoder
	 * produce the chosen tile. The bounds come from the file and the pixels from rd, so both must
	 * hold the same image. Returns null on IOException or out of memory.
	 */
	public static Bitmap SplitBitmap(BitmapRegionDecoder rd, final File fileToRandomAccess, final int splitFactor) {
        FileInputStream is = null;
        InputStream bîs = null;
        Bitmap bitmap = null;
        Rect tileLocation;
        BitmapFactory.Options opts = null;
        opts = new BitmapFactory.Options();
        
        try {
			is = new FileInputStream(fileToRandomAccess);
			bîs = new FlushedInputStream(is);
			opts.inJustDecodeBounds = true;
	        
			// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
			// allocating pixels, so bitmap holds no decoded image here.
			bitmap = BitmapFactory.decodeStream(bîs, null, opts);
			int w = opts.outWidth;
	        int h = opts.outHeight;
	        
	        // -1 asks for the whole image as a single region instead of a tile.
	        if(splitFactor == -1) {
				tileLocation = new Rect(0, 0, w, h);
				return rd.decodeRegion(tileLocation, opts);
			}
	        
	        BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
	        scaledOpts.outWidth = (int)(w/2);
	        scaledOpts.outHeight = (int)(h/4);
	        
	        try {
		        switch(splitFactor) {
					case 0:
						// Each Rect is (left, top, right, bottom). For w=1000 and h=1600, case 3
						// gives (500, 400, 1000, 800).
						tileLocation = new Rect(0, 0, w/2, h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
					case 1:
						tileLocation = new Rect(w/2, 0, w/2+w/2, h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
				     case 2:
				    	tileLocation = new Rect(0, h/4, w/2, h/4+h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
				     case 3:
				    	 tileLocation = new Rect(w/2, h/4, w/2+w/2, h/4+h/4);
							return rd.decodeRegion(tileLocation, scaledOpts);
				     case 4:
				    	 tileLocation = new Rect(0, h*2/4, w/2, h*2/4+h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
				     case 5:
				    	 tileLocation = new Rect(w/2, h*2/4, w/2+w/2, h*2/4+h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
				     case 6:
				    	 tileLocation = new Rect(0, h*3/4, w/2, h*3/4+h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
					default:
						tileLocation = new Rect(w/2, h*3/4, w/2+w/2, h*3/4+h/4);
						return rd.decodeRegion(tileLocation, scaledOpts);
				}
	        } 
	        catch(OutOfMemoryError error) {
	        	error.printStackTrace();
		        ILLog.e(logTag, "SplitBitmap: out of memory");
		        return null;
		    } 
		} 
		catch(IOException error) 
		{
			error.printStackTrace();
	        return null;
		}
        catch(OutOfMemoryError error) {
        	error.printStackTrace();
	        ILLog.e(logTag, "SplitBitmap2: out of memory");
	        return null;
	    }
        catch(Exception error) {
        	// Any other failure yields the bounds-only decode result
        	return bitmap;
        }
        finally { 			
	        // If opening the file failed, is and bîs are still null, and the NullPointerException
	        // from is.close() lands in this catch.
	        try {
				is.close();
				bîs.close();
			} 
	        catch(Exception ex) {
				// Intentionally blank
			} 
	     }
	}
	
	/**
	 * Same tiling as the file overload, but the header is read from a stream supplied by the
	 * caller, and the FlushedInputStream wrapped around it is closed here. rd must describe the
	 * same image that the stream holds.
	 */
	public static Bitmap SplitBitmap(BitmapRegionDecoder rd, final InputStream is, final int splitFactor) {     
        int w;
        int h;
        FlushedInputStream bîs;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();               
        
        try {
        	bîs = new FlushedInputStream(is);
			
        	opts.inJustDecodeBounds = true;
        	
	        Bitmap outBitmap = BitmapFactory.decodeStream(bîs, null, opts);
	        bîs.close();   
	        
	        w = opts.outWidth;
	        h = opts.outHeight;
            ILLog.d(logTag, "opts.outWidth : " + w + "  opts.outHeight : " + h);
	        
	        bîs.close();   
	        
	        // w and h are assigned only inside this try, and every catch returns, so the switch
	        // below always sees them set.
	        if(splitFactor == -1) {
				Rect tileLocation = new Rect(0, 0, w, h);
				return rd.decodeRegion(tileLocation, opts);
			}
        }
        catch(IOException error) 
		{
			error.printStackTrace();
	        return null;
		}
        catch(OutOfMemoryError error) {
        	error.printStackTrace();
	        ILLog.e(logTag, "SplitBitmap2: out of memory");
	        return null;
	    } 
        
        BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
        scaledOpts.outWidth = w/2;
        scaledOpts.outHeight = h/4;
        
        try {
	        // splitFactor 7, and any value other than 0 to 6 or -1, falls through to the
	        // bottom-right tile.
	        switch(splitFactor) {
				case 0:
					Rect tileLocation = new Rect(0, 0, w/2, h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
				case 1:
					tileLocation = new Rect(w/2, 0, w/2+w/2, h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
			     case 2:
					tileLocation = new Rect(0, h/4, w/2, h/4+h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
			     case 3:
					tileLocation = new Rect(w/2, h/4, w/2+w/2, h/4+h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
			     case 4:
					tileLocation = new Rect(0, h*2/4, w/2, h*2/4+h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
			     case 5:
					tileLocation = new Rect(w/2, h*2/4, w/2+w/2, h*2/4+h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
			     case 6:
					tileLocation = new Rect(0, h*3/4, w/2, h*3/4+h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
				default:
					tileLocation = new Rect(w/2, h*3/4, w/2+w/2, h*3/4+h/4);
					return rd.decodeRegion(tileLocation, scaledOpts);
			}
		} 
		catch(OutOfMemoryError error) {   
			error.printStackTrace();
	        ILLog.e(logTag, "SplitBitmap: out of memory");
	        return null;
	    }
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 80 to directory/bitmapName, replacing any existing
	 * file. IOException from opening the stream propagates to the caller.
	 */
	public static void StoreBitmap(final File directory, final Bitmap bitmap, final String bitmapName) throws IOException {
        final File file = new File(directory, bitmapName);

        final FileOutputStream fileOutput = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutput);
        fileOutput.close();
	}
	
	/**
	 * Picks the larger of the two rounded-up ratios as inSampleSize, so the image shrinks toward
	 * fitting inside reqWi by reqHi. Example: a 2000 x 1200 resource with 500 x 500 requested
	 * gives widthRatio 4 and heightRatio 3, so inSampleSize is 4.
	 */
	public static Bitmap LoadBitmapResource(Resources res, int resId, int reqWi, int reqHi) {
		
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeResource(res, resId, options);
		
		// reqWi and reqHi must be positive: dividing by zero gives an infinite ratio that casts to
		// Integer.MAX_VALUE.
		int heightRatio = (int) Math.ceil((float)options.outHeight / (float)reqHi);
		int widthRatio = (int) Math.ceil((float)options.outWidth / (float)reqWi);
		
		// The inner if/else is the body of this unbraced if. When both ratios are 1 or less,
		// inSampleSize keeps its default and the resource decodes at full size.
		if(heightRatio > 1 || widthRatio > 1)
			if(heightRatio > widthRatio) {
				options.inSampleSize = heightRatio;
			}
			else {
				options.inSampleSize = widthRatio;
			}
		
		options.inJustDecodeBounds = false;
		
		try {
			bitmap = BitmapFactory.decodeResource(res, resId, options);
		} catch(OutOfMemoryError error) {   
	        ILLog.e(logTag, "LoadBitmapResource: out of memory");
	        return null;
	    } 
		
		return bitmap;
	}
	
	/**
	 * Runs the same two-pass decode but takes the smaller ratio, so the result still covers the
	 * requested box in at least one dimension. The 2000 x 1200 resource at 500 x 500 gets
	 * inSampleSize 3 here, not 4.
	 */
	public static Bitmap LoadBitmapResourceToFit(Resources res, int resId, int reqWi, int reqHi) {
		
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeResource(res, resId, options);
		
		int heightRatio = (int) Math.ceil((float)options.outHeight / (float)reqHi);
		int widthRatio = (int) Math.ceil((float)options.outWidth / (float)reqWi);
		
		if(heightRatio > 1 || widthRatio > 1)
			if(heightRatio < widthRatio) {
				options.inSampleSize = heightRatio;
			}
			else {
				options.inSampleSize = widthRatio;
			}
		
		options.inJustDecodeBounds = false;
		
		try {
			bitmap = BitmapFactory.decodeResource(res, resId, options);
		} catch(OutOfMemoryError error) {   
	        ILLog.e(logTag, "LoadBitmapResourceToFit: out of memory");
	        return null;
	    } 
		
		return bitmap;
	}
	
	/**
	 * Returns true when anything exists at that path, including a directory.
	 */
	public static boolean BitmapExists(final File location, final String bitmapName) {     
		if(new File(location, bitmapName).exists()) {
			return true;
		}
		else {
			return false;
		}
	}
}
