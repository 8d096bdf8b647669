package org.torbevex.android.commons.downloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers for decoding, scaling and cropping bitmaps. None of them keep state between
 * calls.
 */
public class BitmapUtils {
	
	private static final String TAG = BitmapUtils.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Aspect ratio for 16/9 HDTV (ex: 1920x1080) 
	 */
	public static final double ASPECT_RATIO = 9.0/16.0;
	
	/**
	 * A null image never passes. Both sides must reach the bound, so a bitmap that is wide enough
	 * but too short fails.
	 */
	public static boolean hasMinimumSize(Bitmap image, int width, int height) {
		return image != null && image.getWidth() >= width
				&& image.getHeight() >= height;

	}

	/**
	 * Overwrites the file with the bitmap as JPEG, then closes the file and recycles the bitmap.
	 * A failed close is only logged.
	 */
	public static void compressToFile(Bitmap bitmap, int quality, File file) throws FileNotFoundException {
		try {
			FileOutputStream output = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
			} finally {
				try {
					output.close();
				} catch (IOException e) {
					Log.w(TAG, "Failed to close resized image", e);
				}
			}
		} finally {
			bitmap.recycle();
		}
	}

	public static boolean isLandscape(Bitmap image) {
		return image.getWidth() > image.getHeight();
	}

	/** Crop bitmap to {@link #ASPECT_RATIO} on one of its sides, to avoid
	 * scaling on rendering
	 */
	public static Bitmap cropToWideAspect(Bitmap bmp) {
		Bitmap croppedBitmap = null;
		
		int newSize = bmp.getWidth();
		int newHeight = (int)(newSize * ASPECT_RATIO);
		// The same margin is cut from all four sides, so the source rect is exactly (width -
		// 2*margin) x newHeight and matches the output without scaling. Example: 1000x800 gives
		// newHeight 562, margin 119 and output 762x562.
		int canvasLine = (bmp.getHeight() - newHeight) / 2;
		
		// Returns null, not the input, when the image is already no taller than 16:9 or would end
		// up with no width.
		if(canvasLine > 0 && newHeight > 0 && newSize - canvasLine * 2 > 0) {

			croppedBitmap = Bitmap.createBitmap(
					newSize - canvasLine * 2,
					newHeight,
					bmp.getConfig());
			
			Canvas canvas = new Canvas(croppedBitmap); 
			
			Rect srcRect = new Rect(canvasLine, canvasLine, 
					bmp.getWidth() - canvasLine,
					bmp.getHeight() - canvasLine);
			Rect dstRect = new Rect(0, 0, croppedBitmap.getWidth(),  croppedBitmap.getHeight());
			
			canvas.drawBitmap(bmp,srcRect, dstRect, null);
		}
		
		return croppedBitmap;
	}
	
	/** Scale bitmap down, keeping its aspect ratio, so that it fits into
	 * the desired width and height.
	 */
	public static Bitmap scaleToFit(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		
		double ratio = (double) bmpWidth / (double) bmpHeight;
		
		int newWidth = bmpWidth;
		int newHeight = bmpHeight;
		
		// Width is fitted first and height second, so the second step can only shrink further. The
		// image is never enlarged. Example: 2000x1000 into 800x300 becomes 800x400, then 600x300.
		if(bmpWidth > width) {
			newWidth = width;
			newHeight  = (int)Math.round(newWidth / ratio);
		}

		
		if (newHeight > height) {
			newHeight = height;
			newWidth = (int) Math.round(newHeight * ratio);
		}
		
		return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true /* force best quality */);
	}

	/**
	 * Scales bitmap to fill both width and height and crops extra pixels.
	 * 
	 * @param bitmap
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 */
	public static Bitmap scaleToFill(Bitmap bitmap,
			int targetWidth, int targetHeight) {
		Matrix m = new Matrix();

		final int width = bitmap.getWidth(), height = bitmap.getHeight();
		Bitmap result = bitmap;
		// Returns the source itself, not a copy, when it already has the target size.
		if (!(width >= 0 && targetWidth != width || height >= 0
				&& targetHeight != height)) {
			// no need to resize at all
			return result;
		}
		// RGB_565 and ALPHA_8 are kept. Any other config, or a null config, becomes ARGB_8888.
		Bitmap.Config t = Bitmap.Config.ARGB_8888;

		Bitmap.Config config = bitmap.getConfig();
		if (config != null) {
			switch (config) {
			case RGB_565:
				t = Bitmap.Config.RGB_565;
				break;
			case ALPHA_8:
				t = Bitmap.Config.ALPHA_8;
				break;
			}
		}
		result = Bitmap.createBitmap(targetWidth, targetHeight, t);

		Canvas canvas = new Canvas(result);

		float scale;
		float dx = 0, dy = 0;

		// Compares aspect ratios without dividing. A source wider than the target is scaled by
		// height and centred horizontally, with left and right cut off; otherwise it is scaled by
		// width and top and bottom are cut. Example: 400x200 into 100x100 gives scale 0.5 and dx
		// -50.
		if (width * targetHeight > targetWidth * height) {
			scale = (float) targetHeight / (float) height;
			dx = (targetWidth - width * scale) * 0.5f;
		} else {
			scale = (float) targetWidth / (float) width;
			dy = (targetHeight - height * scale) * 0.5f;
		}

		m.setScale(scale, scale);
		// Offsets become whole pixels by adding 0.5 and truncating, so -50 becomes -49.
		m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		canvas.concat(m);

		Paint p = new Paint();
		
		p.setFilterBitmap(true);
		
		canvas.drawBitmap(bitmap, 0, 0, p);

		if (Log.isLoggable("IMAGE_OPT", Log.INFO)) {
			// Percentage of the source pixel count in the output, in integer math. Example:
			// 100x100 from 400x200 logs 12.
			int percent = 100 * result.getWidth() * result.getHeight()
					/ (width * height);
			Log.i("IMAGE_OPT", "resized image to " + percent
					+ "% from original size");
		}

		return result;
	}


	/**
	 * Draws the bitmap into the rect at (dx, dy) with the same centre-crop scaling as scaleToFill,
	 * but onto the caller's canvas instead of a new bitmap.
	 */
	public static void drawCenterCropped(Canvas canvas, Bitmap bitmap,
			int targetWidth,
			int targetHeight, int dx, int dy) {
		Matrix m = new Matrix();

		final int width = bitmap.getWidth(), height = bitmap.getHeight();
		
		if (!(width >= 0 && targetWidth != width || height >= 0
				&& targetHeight != height)) {
			// no need to resize at all
			canvas.drawBitmap(bitmap, dx, dy, null);
			return;
		}
		
		float scale;
		float incx = 0, incy = 0;

		if (width * targetHeight > targetWidth * height) {
			scale = (float) targetHeight / (float) height;
			incx = (targetWidth - width * scale) * 0.5f;
		} else {
			scale = (float) targetWidth / (float) width;
			incy = (targetHeight - height * scale) * 0.5f;
		}
		
		
		m.setScale(scale, scale);
		
		m.postTranslate((int) (incx + 0.5f) + dx, (int) (incy + 0.5f) + dy);
		// The save and restore pair undoes both the clip and the matrix, so later drawing on this
		// canvas is unaffected.
		canvas.save();
		
		canvas.clipRect(dx, dy, dx + targetWidth, dy + targetHeight);
		
		canvas.concat(m);

		Paint p = new Paint();
		p.setFilterBitmap(true);
		
		canvas.drawBitmap(bitmap, 0, 0, p);
		canvas.restore();
		return ;
	}

	/**
	 * srcWidth and srcHeight must be the real size of the image at uri, because they drive the
	 * sample size and the log.
	 */
	public static Bitmap decodeSampled(Context context, Uri uri, int srcWidth,
			int srcHeight, int targetWidth, int dstHeight) throws IOException {

		// Calculate inSampleSize
		int inSampleSize = 1;

		if (srcHeight > dstHeight || srcWidth > targetWidth) {
			// Only one side's ratio is used: height when the target is wider than tall, width
			// otherwise. Example: 4000x3000 to 800x600 gives 5. A result of 0 or 1 decodes at full
			// size.
			if (targetWidth > dstHeight) {
				inSampleSize = Math.round((float) srcHeight
						/ (float) dstHeight);
			} else {
				inSampleSize = Math.round((float) srcWidth
						/ (float) targetWidth);
			}
		}

		// Decode bitmap with inSampleSize set
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;

		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// Returns null when the stream cannot be decoded. The stream is closed on every path.
			Bitmap bm = BitmapFactory.decodeStream(in, null, options);
			if (bm != null && Log.isLoggable("IMAGE_OPT", Log.INFO)) {
				int percent = 100 * bm.getWidth() * bm.getHeight()
						/ (srcWidth * srcHeight);
				Log.i("IMAGE_OPT", "sampling image to " + percent + "% from original size");
			}
			return bm;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Creates bitmap from source after checking for minimum size. At least one
	 * of the dimensions should fit for crop.
	 * 
	 * @param src
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 */
	public static Bitmap createScaledCroppedBitmapIfFits(Bitmap src,
			int dstWidth, int dstHeight, Bitmap.Config newConfig) {
		// Null when src is null or smaller than the destination on either side.
		if (!hasMinimumSize(src, dstWidth, dstHeight)) {
			return null;
		}
		return createScaledCroppedBitmap(src, dstWidth, dstHeight, newConfig);
	}

	/**
	 * Scales the bitmap by its shorter side and crops the longer side
	 * around the center.
	 * 
	 * Can reuse source or return new one. Config can be null.
	 * 
	 * @param source
	 * @param dstWidth
	 * @param dstHeight
	 * @param newConfig
	 * @return
	 */
	public static Bitmap createScaledCroppedBitmap(Bitmap source,
			int dstWidth, int dstHeight, Bitmap.Config newConfig) {

		// Landscape images are scaled by height to dstHeight, and others by width to dstWidth.
		// Returns null on OutOfMemoryError or when the config conversion fails.
		final boolean landscape = isLandscape(source);

		float scale;
		if (landscape) {
			scale = source.getHeight() / (float) dstHeight;
		} else {
			scale = source.getWidth() / (float) dstWidth;
		}

		// Example: 1600x1200 with dstHeight 300 gives scale 4 and a 400x300 intermediate.
		int outWidth = (int) (source.getWidth() / scale);
		int outHeight = (int) (source.getHeight() / scale);

		/*
		 * Downscale bitmap to simplify cropping.
		 */
		Bitmap image;

		try {
			image = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);

		} catch (OutOfMemoryError e) {
			Log.e(TAG, "createScaledCroppedBitmap: Exception thrown!" + e);
			return null;
		}

		int cropWidth;
		int cropHeight;

		if (landscape) {
			cropWidth = outWidth - dstWidth;
			cropHeight = 0;
		} else {
			cropHeight = outHeight - dstHeight;
			cropWidth = 0;
		}

		// The crop starts at half the excess, which keeps the remaining region centred.
		if (cropWidth > 0 || cropHeight > 0) {
			try {
				Bitmap cropped = Bitmap.createBitmap(image, cropWidth / 2, cropHeight / 2,
						outWidth - cropWidth, outHeight - cropHeight);
				image.recycle();
				image = cropped;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "createScaledCroppedBitmap: Exception thrown!" + e);
				return null;
			}
		}

		// The converted copy is immutable. If conversion fails, the working image is recycled
		// before null is returned.
		if (newConfig != null && image.getConfig() != newConfig) {

			Bitmap outImage = image.copy(newConfig, false /* not mutable */);

			if (outImage == null) {
				Log.e(TAG, "Cannot convert " + image.getConfig().toString()
						+ " to " + newConfig);

				image.recycle();
				return null;
			}

			image = outImage;
		}
		return image;
	}

	@TargetApi(11)
	public static Drawable decodeDrawable(InputStream is, Context context, Bitmap reusingBitmap) {

		Bitmap b = null;

		// inBitmap and inSampleSize are set by reflection. If setting fails, decoding still runs
		// with whatever options were applied. The stream is not closed here.
		if (reusingBitmap != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			try {
				Field inBitmapField = opts.getClass().getField("inBitmap");
				inBitmapField.set(opts, reusingBitmap);
				
				Field inSampleSize = opts.getClass().getField("inSampleSize");
				inSampleSize.set(opts, 1);
			}catch (Exception e) {
				// decode without reusing the bitmap
			}
			
			b = BitmapFactory.decodeStream(is, null, opts);
			
		}else {
			b = BitmapFactory.decodeStream(is);	
		}
		
		Drawable dr = null;
		// set display density so the drawable is not rescaled
		if (b != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Tagging the bitmap with the display density stops BitmapDrawable from rescaling it.
			// Returns null when decoding fails.
			b.setDensity(metrics.densityDpi);
			dr = new BitmapDrawable(context.getResources(), b);
		}
		
		return dr;
	}

	/**
	 * Decode bitmap, and apply Orientation EXIF flag if available.
	 * 
	 * @param f
	 * @param outRotatedFlag
	 *            set to true if the bitmap was rotated, can be null
	 * @return
	 */
	public static Bitmap decodeFileWithOrientation(File f, AtomicBoolean outRotatedFlag) {
		int exifOrientation;
		
		// The flag is cleared first, so it reads false on every path that does not rotate.
		if (outRotatedFlag != null) {
			outRotatedFlag.set(false);
		}

		Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());

		/*
		 * Read EXIF data only on API level 5 and above.
		 */
		if (Build.VERSION.SDK_INT >= 5) {
			try {
				ExifInterface exif = new ExifInterface(f.getAbsolutePath());
				exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null ? Integer
						.parseInt(exif
								.getAttribute(ExifInterface.TAG_ORIENTATION))
						: -1;
				if (exifOrientation != -1 && b != null) {
					int angle = 0;
					final int bmpWidth = b.getWidth();
					final int bmpHeight = b.getHeight();

					// Only 90, 180 and 270 rotate. Any other orientation value returns the bitmap
					// as decoded.
					switch (exifOrientation) {

					case ExifInterface.ORIENTATION_ROTATE_90:
						angle = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						angle = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						angle = 270;
						break;
					default:
						return b;
					}
					if (outRotatedFlag != null) {
						outRotatedFlag.set(true);
					}
					Matrix mat = new Matrix();
					mat.preRotate(angle, bmpWidth / 2, bmpHeight / 2);

					// For 90 and 270 the result has its width and height swapped.
					b = Bitmap.createBitmap(b, 0, 0, bmpWidth, bmpHeight, mat, true);
				}
			} catch (IOException e) {
				// no EXIF data available, keep bitmap as decoded
			}
		}

		return b;
	}

	
}
