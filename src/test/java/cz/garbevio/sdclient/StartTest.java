/*
 * Robolectric tests that drive the app from its launcher intent through AppHost. The first test
 * stores a first start with an address, port and login, and checks the launch intent and the
 * single stored profile. The second test also starts a local server, then lets the main looper run
 * until MainActivity shows form 1000010 and the login name appears among the texts on screen.
 */
package cz.garbevio.sdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.garbevio.sdclient.configuration.Singleton;

/** The app starts at the launcher, creates its default profile, opens MainActivity and shows the server's login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own host and the server
     * from one test does not carry into the next.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Runs after both tests, including the first, which starts no server, so stop is called
        // either way.
        host.stop();
    }

    @Test
    public void launcherCreatesDefaultProfileAndOpensMainActivity() throws Exception {
        // No server is started in this test; the asserts below read only the launch intent and the
        // stored profile.
        AppHost.firstStart("127.0.0.1", 22425, "novak");
        Intent main = AppHost.launch();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The first start leaves exactly one profile, the default one, named Helios-Default,
        // holding the host that was given to firstStart.
        assertEquals(1, Singleton.SDProfileManager.GetProfiles().size());
        assertEquals("Helios-Default", Singleton.SDProfileManager.currentProfile().getName());
        assertEquals("127.0.0.1", Singleton.SDProfileManager.currentProfile().URLadress);
    }

    @Test
    public void mainActivityConnectsAndShowsLoginForm() throws Exception {
        // host.port is read only after startServer, which StartApp also relies on to set it, so
        // firstStart must come second.
        host.startServer();
        AppHost.firstStart("127.0.0.1", host.port, "novak");
        MainActivity activity = host.startMain(AppHost.launch());
        // Connecting and getting the first form can take a while, so this waits up to 20000 ms;
        // runUntil gives true once the condition holds.
        assertTrue(AppHost.runUntil(() -> activity.currentForm != null, 20000));
        assertEquals(1000010, (int) activity.currentForm.getID());
        // The login novak, passed to firstStart, must appear among the layout's texts within
        // another 5000 ms.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(activity.rootLayout).contains("novak"), 5000));
    }
}
