package cz.garbevio.sdclient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test (Surefire leaves it out unless -Dtest=StartApp names it): starts the app from
 * its launcher in Robolectric against the stand-in server on 127.0.0.1 (-Dstart.port, default: a new server),
 * lets the main looper run, and for each new form prints the texts on screen and saves target/screens/formN.png.
 * Stops after -Dstart.seconds (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        String port = System.getProperty("start.port", "");
        if (port.isEmpty()) host.startServer(); else host.port = Integer.parseInt(port);
        long seconds = Long.getLong("start.seconds", 20);
        AppHost.firstStart("127.0.0.1", host.port, System.getProperty("start.login", "novak"));
        MainActivity activity = host.startMain(AppHost.launch());
        File dir = new File("target/screens");
        dir.mkdirs();
        Object shown = null;
        int count = 0;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            AppHost.runUntil(() -> false, 200);
            if (activity.currentForm != null && activity.currentForm != shown && activity.progressBar.getVisibility() != View.VISIBLE) {
                shown = activity.currentForm;
                View root = activity.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, "form" + (++count) + "-" + activity.currentForm.getID() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== form " + activity.currentForm.getID() + " (" + png + ")");
                System.out.print(AppHost.texts(activity.rootLayout));
            }
        }
        host.stop();
    }
}
