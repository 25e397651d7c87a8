package com.bravitra.ramses8.life.parceltrace;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric ends each test with Application.onTerminate, which a phone never calls; ParcelTrace's ends the
 * process 3.5 s later from a thread of its own. This listener (surefire's) stops that thread after each test,
 * before it takes the test JVM with it.
 */
public class ExitGuard extends RunListener {

	@Override
	public void testFinished(Description description) {
		// Any thread with a frame from a nested or anonymous class of ParcelTrace is interrupted.
		// This works at any depth, and a thread with several such frames is interrupted once per
		// frame.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(ParcelTrace.class.getName() + "$")) {
					thread.getKey().interrupt();
				}
			}
		}
	}
}
