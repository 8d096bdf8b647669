/*
 * Creates each part-loading task with one of two HTTP task factories, chosen at random, and passes
 * every argument through unchanged. Callers share the single INSTANCE.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;

import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;

public class MixedHttpLogicTaskFactory implements BasePartLoadingTask.PartLoadingTaskFactory {
	
	public static final MixedHttpLogicTaskFactory INSTANCE = 
		new MixedHttpLogicTaskFactory();
	
	
	@Override
	public BasePartLoadingTask createTask(
			int number, ItemLoadingTask parent,
			LoadingItem item, Part[] parts, Context context, 
			LoadingSpeedCalibration calibration) {
		
		// Math.random returns a value in [0, 1), so each branch has even odds. For example, 0.73
		// uses the ApacheHttpPartLoadingTask factory and 0.12 the LightHttpPartLoadingTask one.
		if(Math.random() >= 0.5d) {
			return ApacheHttpPartLoadingTask.FACTORY.createTask(
					number, parent, item, parts, context, calibration);
		} else {
			return LightHttpPartLoadingTask.FACTORY.createTask(
					number, parent, item, parts, context, calibration);
		}
	}
	
}
