/*
 * Checks that a wake-up arriving while the executor is still asking its callback for the next task
 * is not dropped. The first task blocks until the second one runs. With two pool slots, the test
 * passes only if the executor picks up the task queued during that in-flight nextTask call.
 */
package org.torbevex.android.commons.executor;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveTaskExecutorTest {
	/**
	 * Tasks handed out by nextTask, polled one at a time.
	 */
	private final ConcurrentLinkedQueue<Task> queue = new ConcurrentLinkedQueue<>();
	private final CountDownLatch secondRan = new CountDownLatch(1);
	private ActiveTaskExecutor executor;
	/**
	 * Makes the wake-up happen only once, on the first empty poll; later empty polls just return
	 * null.
	 */
	private boolean woken;

	private Task task(final boolean first) {
		return new Task() {
			@Override
			public void execute() throws InterruptedException {
				if (first) {
					// Blocks at most 5 seconds, so a lost wake-up ends in a failed assertion
					// rather than a hung test.
					secondRan.await(5, TimeUnit.SECONDS);
				} else {
					secondRan.countDown();
				}
			}

			@Override
			public void cancel() {
			}
		};
	}

	@Test
	public void wakeUpDuringNextTaskIsNotLost() throws Exception {
		executor = new ActiveTaskExecutor(new ExecutorCallback() {
			@Override
			public Task nextTask() {
				Task next = queue.poll();
				if (next == null && !woken) {
					// a part is added (as when connections are raised) while this call still runs
					woken = true;
					Thread other = new Thread(() -> {
						queue.add(task(false));
						executor.wakeUp();
					});
					other.start();
					try {
						other.join();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				return next;
			}

			public void onTaskComplete(Task task) { }
			public void onTaskStart(Task task) { }
			public void onTaskFailed(Task task, Throwable failure) { }
			public void onPoolStart() { }
			public void onPoolStop() { }
			public void onExecutorStop() { }
		}, "test");
		queue.add(task(true));
		// Two pool slots let the second task run beside the first one, which stays blocked.
		executor.setPoolSize(2);
		// the second task must start while the first still waits for it
		assertTrue(secondRan.await(3, TimeUnit.SECONDS));
		executor.stop();
	}
}
