package com.bravitra.ramses8.life.parceltrace;

import android.content.Context;
import android.content.Intent;

/**
 * Helper constants and methods shared by the UI and the GCM service.
 */
public final class CommonUtilities {

    /**
     * Base URL of the SmartParcel Server.
     */
    static final String SERVER_URL = "http://service.example/mobile_api/add_user_list.asp?";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "SmartParcel";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION = "com.bravitra.ramses8.life.parceltrace.gcm.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by the
     * UI and the background service.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Only this app's receivers registered for DISPLAY_MESSAGE_ACTION get the text under
        // EXTRA_MESSAGE, so both constants must match on the receiving side.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        // This is an ordinary broadcast, so nothing fails if no screen is listening.
        context.sendBroadcast(intent);
    }
}
