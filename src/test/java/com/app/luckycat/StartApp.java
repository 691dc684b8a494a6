package com.app.luckycat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on Robolectric, its host here: launches Splash, grants the storage permission
 * it asks for, lets the splash delay pass, starts Select and saves each screen under
 * target/screens/. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.freshProcess();
        Splash splash = AppHost.startGranted();
        // Saved before following, so 1-splash shows Splash and not Select.
        AppHost.saveScreen(splash, "1-splash");
        Select select = AppHost.follow(splash, Select.class);
        AppHost.saveScreen(select, "2-select");
    }
}
