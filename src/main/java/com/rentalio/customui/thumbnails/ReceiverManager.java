/*
 * A single process-wide instance holds the application context and the receivers it has
 * registered. Registering a receiver that is already listed does nothing, even with a different
 * filter. Unregistering one that is not listed does nothing, so the platform's error for unknown
 * receivers is never reached. Both methods are synchronized on the instance.
 */
package com.rentalio.customui.thumbnails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers broadcast receivers on the application context and remembers them, so that a
 * receiver can be unregistered any number of times, registered or not.
 */
public class ReceiverManager {

	private static ReceiverManager instance;

	private final Context context;
	private final List<BroadcastReceiver> receivers = new ArrayList<>();

	private ReceiverManager(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later arguments are ignored.
	 */
	public static synchronized ReceiverManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReceiverManager(context);
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
			// On Android 13 and later the receiver is registered as not exported, so broadcasts
			// from other apps do not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		}
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		// remove returns true only for a listed receiver, so only those reach the platform call.
		if (receivers.remove(receiver)) {
			context.unregisterReceiver(receiver);
		}
	}
}
