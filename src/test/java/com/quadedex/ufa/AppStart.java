package com.quadedex.ufa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): starts the stub server, launches MainFragmentActivity as the launcher intent
 * does, lets its requests finish, prints the texts on screen and saves target/start.png. System property
 * ufa.start.signedIn=true signs in first through the app's log-in screen as the sign-in stand-ins' identity, and
 * ufa.start.screen names a FragmentTag id to open after start, as the left menu would.
 */
@RunWith(UfaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The native graphics runtime fills its cache of java.nio classes on first use; done here, on this
        // thread, before the app decodes images on others (a first use from another thread can abort the JVM).
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        AppDriver app = new AppDriver();
        app.launch();
        if (Boolean.getBoolean("ufa.start.signedIn")) {
            app.signIn();
        }
        String screen = System.getProperty("ufa.start.screen", "");
        if (!screen.isEmpty()) {
            app.openFromMenu(Integer.parseInt(screen));
        }
        System.out.println("Screen " + app.activity.getCurrentFragmentId() + " shows:");
        for (String text : app.texts()) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        app.savePng("target/start.png");
        System.out.println("Saved target/start.png");
    }
}
