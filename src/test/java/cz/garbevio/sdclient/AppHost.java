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
import org.robolectric.shadows.ShadowMediaPlayer;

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
    public ActivityController<MainActivity> controller;
    /** Each message the app wrote to the server since recordSent, whole (the service writes one at a time). */
    public final List<String> sent = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** While set, the app's writes to the server wait until it counts down. */
    public volatile java.util.concurrent.CountDownLatch hold;
    /** The sound resources MediaPlayer started, one entry per start (see startMain). */
    public static final List<Integer> sounds = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Starts stubs/sdserver/StandInServer.java on a free port of 127.0.0.1 and waits until it accepts. */
    public void startServer(String... args) throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        log().delete();
        startServerOn(port, args);
    }

    /** Starts the stand-in server on the given port (after stopServer(), the same one) and waits until it accepts. */
    public void startServerOn(int port, String... args) throws Exception {
        this.port = port;
        List<String> cmd = new java.util.ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", serverClasses().getPath(), "StandInServer", String.valueOf(port), "--bind", "127.0.0.1"));
        cmd.addAll(List.of(args));
        server = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log())).start();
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

    private static File serverClasses;

    /** Compiles stubs/sdserver/StandInServer.java once per run (as `java StandInServer.java` would on each start). */
    private static synchronized File serverClasses() throws IOException {
        if (serverClasses == null) {
            File dir = new File("target/stand-in-server-classes");
            dir.mkdirs();
            int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
                    "-d", dir.getPath(), "-encoding", "UTF-8", "stubs/sdserver/StandInServer.java");
            if (rc != 0) throw new IOException("StandInServer.java does not compile");
            serverClasses = dir;
        }
        return serverClasses;
    }

    public File log() {
        return new File("target/stand-in-server-" + port + ".log");
    }

    /** What the stand-in server printed so far: one line per message it received or sent. */
    public String serverLog() throws IOException {
        return new String(java.nio.file.Files.readAllBytes(log().toPath()), StandardCharsets.UTF_8);
    }

    public void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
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
                    + "\n[Application]\nallowSounds=true\n").getBytes(StandardCharsets.UTF_8));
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
        // The device's speaker: each start of a sound player is noted in sounds.
        sounds.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(200, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> sounds.add(shadow.getSourceResId()));
            return info;
        });
        controller = Robolectric.buildActivity(MainActivity.class, intent);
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

    /** Puts a recorder between the connected service and its socket: fills sent and honours hold. */
    public void recordSent() {
        SDServerService s = service.get();
        s.outputStream = new java.io.FilterOutputStream(s.outputStream) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                java.util.concurrent.CountDownLatch h = hold;
                try {
                    if (h != null) h.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                sent.add(new String(b, off, len, SDServerService.CHARSET));
                out.write(b, off, len);
            }
        };
    }

    /** The last DataForm the app sent since recordSent, or "" when none. */
    public String lastDataForm() {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i).contains("[DataForm]")) return sent.get(i);
        }
        return "";
    }

    /** Stops the server, and the app as Android would when its task is removed (the service's threads end). */
    public void stop() {
        if (server != null) server.destroy();
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        if (service != null && SDServerServiceHolder.get() == service.get()) service.destroy();
    }
}
