package cz.garbevio.sdclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import cz.garbevio.sdclient.configuration.SelectProfileActivity;
import cz.garbevio.sdclient.configuration.Singleton;

/**
 * The host's part under Robolectric, for the tests and the start: the stand-in server as a process, the
 * first-start INI file "config", the services the app starts and binds, and the main looper.
 */
public final class AppHost {
    public Process server;
    public int port;
    public ServiceController<SDServerService> service;
    public MainActivity main;

    /** Starts stubs/sdserver/StandInServer.java on a free port of 127.0.0.1 and waits until it accepts. */
    public void startServer(String... args) throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        List<String> cmd = new java.util.ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/sdserver/StandInServer.java", String.valueOf(port), "--bind", "127.0.0.1"));
        cmd.addAll(List.of(args));
        server = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File("target/stand-in-server-" + port + ".log")).start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !server.isAlive()) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Forgets the profiles loaded by an earlier test of this sandbox and writes the first-start INI file. */
    public static void firstStart(String ip, int port, String login) throws Exception {
        Field profiles = Singleton.SDProfileManager.class.getDeclaredField("configurationProfiles");
        profiles.setAccessible(true);
        profiles.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        if (ip == null) return;
        try (FileOutputStream out = context.openFileOutput("config", Context.MODE_PRIVATE)) {
            out.write(("[Connection]\nIP=" + ip + "\nport=" + port + "\nLogin=" + login
                    + "\n[Application]\nallowSounds=1\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The launcher, as a user starts the app: returns the intent with which it opened MainActivity. */
    public static Intent launch() {
        Activity select = Robolectric.buildActivity(SelectProfileActivity.class).setup().get();
        return shadowOf(select).getNextStartedActivity();
    }

    /**
     * Runs MainActivity from the launcher's intent; the SDServerService it starts and binds is created here, as
     * Android would do it.
     */
    public MainActivity startMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SDServerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SDServerService.class), service.get().onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        main = controller.setup().get();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(SDServerService.class.getName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
        return main;
    }

    /** Lets the main looper run, with real time passing, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The texts of the visible TextViews (buttons, edits, labels) under a view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    public void stop() {
        if (server != null) server.destroy();
    }
}
