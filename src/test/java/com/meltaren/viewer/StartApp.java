/*
 * Prepares storage, starts MainActivity, grants permission so the search runs and waits for it,
 * then reports and renders the screen. Native graphics mode lets draw produce real pixels for the
 * PNG.
 */
package com.meltaren.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a device would, with Robolectric playing the device: copies the .xml files of
 * the folder given as -Dfolder into the device's storage, grants the storage permission as the
 * system dialog would, then prints the title and the drawer's rows and saves the screen as
 * target/screen.png. Its name keeps it out of the test run; the README starts it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        // Non-recursive: only .xml files directly inside the folder are copied to the storage
        // root, and the folder defaults to the working directory.
        for (File file : FileUtils.listFiles(new File(System.getProperty("folder", ".")), new String[]{"xml"}, false)) {
            FileUtils.copyFileToDirectory(file, storage);
        }
        start();
        grantStoragePermission();
        await();

        System.out.println("Title: " + ((Toolbar) view(R.id.toolbar)).getTitle());
        for (String row : fileRows()) System.out.println("File: " + row);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist for the stream to open; PNG ignores the quality
        // value.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

}
