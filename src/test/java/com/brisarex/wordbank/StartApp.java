package com.brisarex.wordbank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import dictionaryserver.DictionaryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): under Robolectric, the host, launches the manifest's launcher
 * activity as the system would, runs it to the main screen, prints what the screen shows and
 * saves it as target/start/main.png. The online dictionary setting points at a local
 * DictionaryServer. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 takes any free port. The server's base URL is saved so dictionary lookups go to
        // it.
        DictionaryServer server = DictionaryServer.start(0);
        new SessionManager(RuntimeEnvironment.getApplication()).editor
                .putString(Tag.dictionaryServer, server.baseUrl()).commit();
        LaunchActivity main = StartTest.start();
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + Screens.text(screen));
        // Expects a dialog to be showing at the main screen; with none this fails with a
        // NullPointerException.
        System.out.println("== dialog ==\n" + Screens.text(Screens.dialog().getWindow().getDecorView()));
        File out = new File("target/start/main.png");
        out.getParentFile().mkdirs();
        // The bitmap matches the laid-out decor view. A size of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // White under the drawing, so transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        server.stop();
    }
}
