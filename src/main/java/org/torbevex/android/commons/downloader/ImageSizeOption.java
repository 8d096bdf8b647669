package org.torbevex.android.commons.downloader;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class ImageSizeOption {

	public static final String PREFIX = "resizer://ImageSizeOption.";

	/**
	 * NONE never asks for a resize and leaves urls unchanged; parseUrl returns it for null or
	 * undecorated input.
	 */
	public static final ImageSizeOption NONE = new ImageSizeOption() {

        @Override
        public String decorateUrl(String url) {
            return url;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public boolean shouldResize(int initialWidth, int initialHeight) {
            return false;
        }

	};

    public static ImageSizeOption exactly(int width, int height) {
	    return new Exactly(width, height);
	}

    public static WidthCondition ifWider(int widthGt) {
	    return new WidthCondition(widthGt);
	}

	public static LandscapeOrientationCondition ifLandscape() {
	    return new LandscapeOrientationCondition();
	}

	public static ImageSizeOption parseUrl(String url) throws Exception {
        if (url == null) {
            return NONE;
        }
        if (!url.startsWith(PREFIX)) {
        	return NONE;
        }
        int argBegin = url.indexOf('(', PREFIX.length());
        if (argBegin < 0) {
            throw new IllegalArgumentException("Bad option Url: " + url);
        }
        String clazz = url.substring(PREFIX.length(), argBegin);
        String[] args = url.substring(argBegin + 1, url.indexOf(')', argBegin + 1)).split(",");
		return instantiate(clazz, args);
	}

	public static String extractInitialUrl(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith(PREFIX)) {
        	return url;
        }
        // URL-encoding turns '=' into %3D, so the encoded address holds no "url="; everything
        // after the first match is decoded as the original address.
        int indexOf = url.indexOf("url=");
        if (indexOf < 0) {
            throw new IllegalArgumentException("Bad option url: " + url);
        }
        return URLDecoder.decode(url.substring(indexOf + "url=".length()));
	}

	/**
	 * The three names matched here are the ones decorateUrl writes; "IfWidthGreater" builds
	 * IfWider. Any other name must be a full class name that extends ImageSizeOption and has a
	 * public constructor taking int[], or reflection throws.
	 */
	private static ImageSizeOption instantiate(String clazz, String[] args) throws Exception {
		if ("Exactly".equals(clazz)) {
			return new Exactly(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		}
	    if ("IfWidthGreater".equals(clazz)) {
	        return new IfWider(
	                Integer.parseInt(args[0]),
	                Integer.parseInt(args[1]),
	                Integer.parseInt(args[2])
	                );
	    }
	    if ("OrientationOption".equals(clazz)) {
	        return new OrientationOption(
	                Integer.parseInt(args[0]),
	                Integer.parseInt(args[1]),
                    Integer.parseInt(args[2]),
                    Integer.parseInt(args[3])
	                );
		}
		// any other option is looked up by class name and built from int arguments
		int[] inArgs = new int[args.length];
		for (int i = 0; i < inArgs.length; i++) {
			inArgs[i] = Integer.parseInt(args[i]);
		}
		// The class is loaded without being initialized, so the subclass check runs before any of
		// its code runs.
		Class<?> cl = Class.forName(clazz, false, ImageSizeOption.class.getClassLoader());
		if (!ImageSizeOption.class.isAssignableFrom(cl)) {
			throw new IllegalArgumentException("Bad option class: " + clazz);
		}
		Constructor<?> ctor = cl.getConstructor(int[].class);
		return (ImageSizeOption) ctor.newInstance(new Object[] { inArgs });
	}

	public abstract boolean shouldResize(int initialWidth, int initialHeight);

    public abstract String decorateUrl(String url);

    public abstract int getWidth();

    public abstract int getHeight();

	static class Exactly extends ImageSizeOption {

	    private int mWidth, mHeight;

		public Exactly(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

        @Override
        public String decorateUrl(String url) {
            String encoded = URLEncoder.encode(url);
            StringBuilder builder = new StringBuilder();
            builder.append(PREFIX).append("Exactly(").append(mWidth).append(",").append(mHeight);
            builder.append("), url=").append(encoded);
            return builder.toString();
        }

        @Override
		public boolean shouldResize(int width, int height) {
			// Resizes only when the source size differs from the target and all four dimensions
			// are positive. With a target of 100x50: a 200x100 source gives true, a 100x50 source
			// gives false, and a 0x50 target always gives false.
			return !(width == this.mWidth && height == this.mHeight) && width > 0 && height > 0 && this.mHeight > 0 && this.mWidth > 0;
		}

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public String toString() {
            return "ResizingOption.Exactly, width=" + mWidth + ", height=" + mHeight;
        }

    }

    static class IfWider extends ImageSizeOption {

        private int thenWidth, thenHeight, ifWidthGreater;

        public IfWider(int gt, int thenWidth, int thenHeight) {
            ifWidthGreater = gt;
            this.thenWidth = thenWidth;
            this.thenHeight = thenHeight;
        }

        @Override
        public String decorateUrl(String url) {
            String encoded = URLEncoder.encode(url);
            StringBuilder builder = new StringBuilder();
            builder.append(PREFIX).append("IfWidthGreater(").append(ifWidthGreater).append(",").append(thenWidth).append(",").append(thenHeight);
            builder.append("), url=").append(encoded);
            return builder.toString();
        }

        @Override
        public boolean shouldResize(int initialWidth, int initialHeight) {
            // Only width is tested, strictly greater, and height is ignored. With a threshold of
            // 800, width 800 gives false and 801 gives true.
            return initialWidth > ifWidthGreater;
        }

        @Override
        public int getWidth() {
            return thenWidth;
        }

        @Override
        public int getHeight() {
            return thenHeight;
        }

    }

	static class OrientationOption extends ImageSizeOption {

	    private int mLandWidth, mLandHeight;
	    private int mPortWidth, mPortHeight;

	    /**
	     * Starts true, so the getters return the landscape pair until shouldResize first runs. It
	     * is mutable state shared by every caller of this instance.
	     */
	    private boolean mUseLandscape = true;

        public OrientationOption(int landWith, int landHeight, int portWidth, int portHeight) {
            mLandWidth = landWith;
            mLandHeight = landHeight;
            mPortWidth = portWidth;
            mPortHeight = portHeight;
        }

        @Override
        public boolean shouldResize(int width, int height) {
            // Returns before updating the flag, so after a non-positive size the getters keep the
            // previous choice.
            if (width <= 0 || height <= 0) {
                return false;
            }
            // A square image counts as landscape. For example, 300x300 with a landscape target of
            // 300x300 returns false.
            mUseLandscape = width >= height;
            if (mUseLandscape) {
                return width != mLandWidth || height != mLandHeight;
            }
            return width != mPortWidth || height != mPortHeight;
        }

        @Override
        public int getWidth() {
            return mUseLandscape ? mLandWidth : mPortWidth;
        }

        @Override
        public int getHeight() {
            return mUseLandscape ? mLandHeight : mPortHeight;
        }

        @Override
        public String decorateUrl(String url) {
            String encoded = URLEncoder.encode(url);
            StringBuilder builder = new StringBuilder();
            // The argument order (landscape width, height, portrait width, height) must match the
            // constructor call in instantiate, or parsing swaps the sizes.
            builder.append(PREFIX).append("OrientationOption(");
            builder.append(mLandWidth).append(",").append(mLandHeight).append(",");
            builder.append(mPortWidth).append(",").append(mPortHeight).append(")");
            builder.append(", url=").append(encoded);
            return builder.toString();
        }

	}

	/**
	 * Holds the width threshold until thenUse supplies the target size for the IfWider it builds.
	 */
	public static class WidthCondition {

	    private int mWidthCondition;

	    public WidthCondition(int widthCondition) {
            mWidthCondition = widthCondition;
        }

        public ImageSizeOption thenUse(int width, int height) {
	        return new IfWider(mWidthCondition, width, height);
	    }

	}

	public static class LandscapeOrientationCondition {

	    private int mLandWidth, mLandHeight;

	    /**
	     * Stores the landscape size and returns this, so ifLandscape().thenUse(a,
	     * b).otherwiseUse(c, d) reads as one chain. If otherwiseUse runs without thenUse, the
	     * landscape size is 0x0.
	     */
	    public LandscapeOrientationCondition thenUse(int width, int height) {
	        mLandWidth = width;
	        mLandHeight = height;
	        return this;
	    }

	    /**
	     * Each call builds a new OrientationOption from the stored landscape size, so the same
	     * builder can produce several options.
	     */
	    public ImageSizeOption otherwiseUse(int width, int height) {
	        return new OrientationOption(mLandWidth, mLandHeight, width, height);
	    }

	}

}
