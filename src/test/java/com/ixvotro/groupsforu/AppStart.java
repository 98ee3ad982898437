/*
 * Launches the app through AppDriver, saves the screen it settles on as a PNG named after that
 * activity's class, and prints the class name, the visible texts and the file's path.
 */
package com.ixvotro.groupsforu;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=AppStart): starts the web service replacement and the app
 * as Android would, prints the screen that shows and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = new AppDriver().launch();
        // A relative path, resolved against the process's working directory.
        File shot = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        AppDriver.screenshot(screen, shot);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Shows: " + AppDriver.texts(screen));
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
