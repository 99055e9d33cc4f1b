package com.music.classical;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, where the app's worker threads post, until a condition holds. */
final class Wait {
	static void until(BooleanSupplier condition) {
		// The limit is wall-clock time because the worker threads run in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs whatever the workers have posted, so their results count in this
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** How many live threads run code of owner's inner classes, such as its worker Runnables. */
	static int threads(Class<?> owner) {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The "$" prefix matches nested classes but not owner itself. The break counts
				// each thread once.
				if (frame.getClassName().startsWith(owner.getName() + "$")) {
					count++;
					break;
				}
			}
		}
		return count;
	}
}
