/*
 * Base for resize options and the codec for their url form. The factories build the built-in
 * options, and toUrl wraps an image url as the prefix, the option name, its int arguments in
 * parentheses, then ", url=" and the encoded image url. parse and extractUrl read that form back:
 * one rebuilds the option, the other recovers the image url to download.
 */
package org.torbevex.android.commons.downloader;

import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;

/**
 * Describes how an image should be resized. The option is encoded into a
 * "resizer://ImageSizeOption." url together with the original image url.
 */
public abstract class ResizingOption {

    public static final String URL_PREFIX = "resizer://ImageSizeOption.";
    /**
     * Shared option for plain urls, returned by parse for null or unprefixed input.
     */
    public static final ResizingOption NONE = new NoResizingOption();

    public static ResizingOption exactly(int targetWidth, int targetHeight) {
        return new ExactlyResizingOption(targetWidth, targetHeight);
    }
    
    public static IfWidthGreaterOptionBuilder ifWidthGreater(int widthThreshold) {
        return new IfWidthGreaterOptionBuilder(widthThreshold);
    }
    
    public static OrientationOptionBuilder orientation() {
        return new OrientationOptionBuilder();
    }
    
    public static ResizingOption parse(String url) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Null and plain urls never resize.
        if (url == null) return NONE;
        if (!url.startsWith(URL_PREFIX)) return NONE;
        int paramsOpenIdx = url.indexOf('(', URL_PREFIX.length());
        if (paramsOpenIdx < 0) {
            // A prefixed url without "(" is rejected.
            throw new IllegalArgumentException("Bad option Url: " + url);
        }
        String optionName = url.substring(URL_PREFIX.length(), paramsOpenIdx);
        // Arguments run up to the first ")"; without one, indexOf gives -1 and substring throws.
        String paramsString = url.substring(paramsOpenIdx + 1, url.indexOf(')', paramsOpenIdx +1));
        // Exactly(200,100) yields the name Exactly and the strings 200 and 100.
        String[] strParams = paramsString.split(",");
        return fromNameAndArgs(optionName, strParams);
    }

    public static String extractUrl(String url) {
        if (url == null) return null;
        if (!url.startsWith(URL_PREFIX)) return url;
        // The first "url=" marks the image url; toUrl percent-encodes the inner url, so its own
        // "=" signs appear as %3D.
        int urlArgStart = url.indexOf("url=");
        if (urlArgStart < 0) {
            throw new IllegalArgumentException("Bad option url: " + url);
        }
        String encodedUrl = url.substring(urlArgStart + "url=".length());
        // Decoding reverses the encoding done by toUrl.
        return URLDecoder.decode(encodedUrl);
    }

    private static ResizingOption fromNameAndArgs(String optionName, String[] strParams)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        
        // Too few arguments throw ArrayIndexOutOfBoundsException, and non-numeric ones throw
        // NumberFormatException.
        if ("Exactly".equals(optionName)) {
            return new ExactlyResizingOption(
                    Integer.parseInt(strParams[0]),
                    Integer.parseInt(strParams[1])
            );
            
        } else if ("IfWidthGreater".equals(optionName)) {
            return new IfWidthGreaterResizingOption(
                    Integer.parseInt(strParams[0]),
                    Integer.parseInt(strParams[1]),
                    Integer.parseInt(strParams[2])
            );
            
        } else if ("OrientationOption".equals(optionName)) {
            return new OrientationResizingOption(
                    Integer.parseInt(strParams[0]),
                    Integer.parseInt(strParams[1]),
                    Integer.parseInt(strParams[2]),
                    Integer.parseInt(strParams[3])
            );
            
        } else {
            // Every argument is parsed to an int before the class is looked up.
            int[] intParams = new int[strParams.length];
            for (int i = 0; i < intParams.length; i++) {
                intParams[i] = Integer.parseInt(strParams[i]);
            }
            
            // any other option class is looked up by name and needs an int[] constructor
            Class<? extends ResizingOption> optionClass = Class
                .forName(optionName, false, ResizingOption.class.getClassLoader())
                .asSubclass(ResizingOption.class);
            // Wrapping the array in Object[] passes it as one constructor argument instead of
            // spreading it as varargs.
            return optionClass
                .getConstructor(int[].class)
                .newInstance(new Object[]{intParams});
        }
    }
    
    /**
     * Takes the decoded pixel size of the downloaded image; may be -1 when bounds could not be
     * read.
     */
    public abstract boolean needsResize(int realWidth, int realHeight);
    
    /**
     * @return url with appropriate ImageSizeOption
     */
    public abstract String toUrl(String url);

    /**
     * Target height for scaling; read after needsResize returns true.
     */
    public abstract int getHeight();

    public abstract int getWidth();
}
