package backend;

import com.sysabex.akademi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): the stand-in backend, then the app under Robolectric from its
 * launcher intent through the real start-up flow to the home screen, whose visible texts it prints.
 * -Dlogin=NAME signs in as that user; without it the user quits sign-in and goes on as a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void start() {
        String login = System.getProperty("login");
        AppDriver driver = new AppDriver(login == null || login.isEmpty() ? null : login);
        driver.launch(null);
        driver.runUntil(MainActivity.class, 60000);
        System.out.println("== " + driver.current.getClass().getSimpleName()
                + (driver.login == null ? " (guest)" : " (" + driver.login + ")"));
        for (String text : driver.visibleTexts()) {
            System.out.println(text);
        }
    }
}
