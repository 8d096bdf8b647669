/*
 * Callback that receives a FastAction together with a count of elapsed frames.
 */
package org.torbevex.android.commons.views.list.fastactions;

public interface FrameCallback {

  void onFrame(FastAction action, long elapsedFrames);

}
