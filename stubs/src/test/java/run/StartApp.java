// Start run (not a *Test, so the normal test run skips it):
//   mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// Starts the app on Robolectric against the server stand-in and saves each screen under
// target/screens/.
package run;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.HomeActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The application (and MyApplication's static init) is already up here, so the static
        // base URL set by startServer is the one every screen reads.
        AppServer server = AppHost.startServer();
        try {
            AppHost.setUpDevice();

            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            AppHost.screenshot(splash.get(), "01_splash");

            // The more-apps answer comes back on loopj's thread; then the 3 s hand-off runs.
            AppHost.waitForBackground(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            ActivityController<HomeActivity> home = AppHost.follow(splash.get(), HomeActivity.class);
            if (home == null) {
                throw new AssertionError("SplashActivity started no activity");
            }
            AppHost.waitForBackground(1000);
            AppHost.screenshot(home.get(), "02_home");
        } finally {
            server.stop();
        }
    }
}
