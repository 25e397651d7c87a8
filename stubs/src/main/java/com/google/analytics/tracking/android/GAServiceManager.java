// Stand-in for Google Analytics v3's GAServiceManager, which no registry serves; there is nothing to dispatch.
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing; the library sends the queued hits.
	 */
	public void dispatchLocalHits() {
	}
}
