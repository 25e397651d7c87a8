package com.melmero.trendsave.util;

import android.os.AsyncTask;

/**
 * A background task that may be started from any thread; its result is always delivered on the main
 * thread.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
