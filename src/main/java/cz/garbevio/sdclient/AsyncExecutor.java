/*
 * Runs doInBackground on one background thread per instance. onPreExecute and onPostExecute run on
 * the main thread, and onPostExecute receives the background result.
 */
package cz.garbevio.sdclient;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncExecutor<T, Result> {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());

    public void execute(T parameter) {
        // This is posted rather than called directly, so onPreExecute may still be pending on the
        // main thread when doInBackground starts. Repeated execute calls queue in order on the
        // same single thread.
        handler.post(this::onPreExecute);

        executor.execute(() -> {
            Result result = doInBackground(parameter);
            handler.post(() -> onPostExecute(result));
        });
    }

    protected void onPreExecute() {

    }

    protected abstract Result doInBackground(T parameter);

    protected void onPostExecute(Result result) {
    }
}
