package com.bravitra.ramses8.life.parceltrace;

import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric ends the Application after each test, and ParcelTrace.onTerminate ends the process 3.5 seconds
 * later from a thread of its own, as on a phone. In the test JVM that would end the remaining tests, so this
 * listener (surefire's) refuses System.exit from any thread but the main one, and allows all else.
 */
public class ExitGuard extends RunListener {

	@SuppressWarnings("removal")
	@Override
	public void testRunStarted(Description description) {
		final Thread main = Thread.currentThread();
		// Everything else stays allowed, for the code that asks the access controller itself.
		Policy.setPolicy(new Policy() {
			@Override
			public boolean implies(ProtectionDomain domain, Permission permission) {
				return true;
			}
		});
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				if (Thread.currentThread() != main) {
					throw new SecurityException("the test JVM is not ended from thread " + Thread.currentThread().getName());
				}
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
	}
}
