/*
 * Runs serialized commands on a multithreaded service. execute and schedule pack a Command, an
 * expiry time and a retry pattern into a uniquely named Intent and start the service. The base
 * service takes a task key from getTaskKey and calls handleCommand, which rebuilds the command
 * from the extras and runs it unless it has expired. On destruction the service broadcasts a
 * completion action, which callers can match with the filter from startStopThread.
 */
package org.torbevex.android.commons.services.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;

import org.torbevex.android.commons.downloader.MultithreadingService;

public class CommandService extends MultithreadingService {
	private static final boolean DEBUG = false;
	private static final String TAG = "CommandService";
	private static final String ACTION_COMPLETED = "com.inqmobile.android.instagram.services.CommandService.COMPLETED";
	private static final String EXTRA_EXECUTION_ID = "com.inqmobile.android.instagram.services.CommandService.ExecutionId";
	private static final String EXTRA_EXPIRE_AFTER = "com.inqmobile.android.instagram.services.CommandService.ExpireAfter";
	
	@Override
	protected int getMaxThreads() {
		return 3;
	}
	@Override
	protected Object getTaskKey(Intent intent) {
		return enqueueCommand(intent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		throw new IllegalStateException("CommandService does not support binding");
	}
	
	@Override
	protected void handleCommand(Intent intent, int attempt) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException {
		if(intent != null) {
			Bundle b = intent.getExtras();
			if(b != null) {
				// A missing expiry reads as Long.MAX_VALUE, so such a command never expires; an
				// expired command is dropped without running and without an error.
				long expire = b.getLong(EXTRA_EXPIRE_AFTER, Long.MAX_VALUE);
				if(System.currentTimeMillis() < expire) {
					Command command = Command.fromBundle(b);
					command.execute(this, attempt);
				}
			}
		}
	}
	
	/**
	 * Uses the execution id that buildIntent always stores; intents built some other way without
	 * it all share the key "unknown".
	 */
	protected String enqueueCommand(Intent intent) {
		if(intent.hasExtra(EXTRA_EXECUTION_ID)) {
			return intent.getStringExtra(EXTRA_EXECUTION_ID);
		} else {
			return "unknown";
		}
	}
	public static void execute(Context context, Command command) {
		// expires after half an hour
		schedule(context, command, System.currentTimeMillis() + 1800000L, 500, 1000, 2000, 4000, 8000);
	}
	public static void schedule(Context context, Command command, long expireAfter, long ... retries) {
		// startService returns null when the service cannot be found, and that is turned into an
		// unchecked exception for the caller.
		ComponentName name = context.startService(buildIntent(context, command, expireAfter, retries));
		if(name == null) {
			throw new RuntimeException("Failed to start CommandService");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		sendBroadcast(new Intent(ACTION_COMPLETED));
	}
	public static IntentFilter startStopThread() {
		return new IntentFilter(ACTION_COMPLETED);
	}
	private static Intent buildIntent(Context context, Command command, long expireAfter, long[] retries) {
		Intent intent = new Intent(context, CommandService.class);
		// unique action so that intents are never merged
		intent.setAction(TAG + System.currentTimeMillis() + Math.random());
		Bundle b = new Bundle();
		command.saveToBundle(b);
		b.putLong(EXTRA_EXPIRE_AFTER, expireAfter);
		// The retry pattern goes under a key named for the base service rather than one of this
		// class's constants.
		b.putLongArray("MultithreadingService.retriesPattern", retries);
		String id = command.getExecutionId();
		// A null id is rejected, so every intent built here carries a task key for enqueueCommand.
		if(id == null) {
			throw new NullPointerException("ExecutionId should not be null");
		}
		b.putString(EXTRA_EXECUTION_ID, id);
		intent.putExtras(b);
		return intent;
	}
	@Override
	protected void finishWork() {
	}
}
