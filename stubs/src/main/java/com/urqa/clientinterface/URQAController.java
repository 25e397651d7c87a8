// Stand-in for the URQA crash-reporting client, which no registry serves; no reports are sent.
package com.urqa.clientinterface;

import android.content.Context;

public class URQAController {

	/**
	 * Empty in this stub: apiKey is ignored and no session starts, unlike the URQA client.
	 */
	public static void InitializeAndStartSession(Context context, String apiKey) {
	}
}
