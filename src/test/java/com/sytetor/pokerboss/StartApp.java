/*
 * Builds the main activity under the same AsyncTask and looper control as the tests, then reports
 * what a first launch shows. The picture is drawn layer by layer into one bitmap: first the
 * screen's decor view, then the showing dialog's decor view on top of it.
 */
package com.sytetor.pokerboss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: launches PokerBossMainActivity through the manifest with
 * the real PokerBossApplication, lets the main looper and the background tasks settle, prints the
 * texts on screen and in the shown dialog, and writes target/start-screen.png. Not a test: run it
 * with `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // The executor is replaced before the activity is built, so startup tasks wait until the
        // loop below runs them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        PokerBossMainActivity activity = Robolectric.buildActivity(PokerBossMainActivity.class).setup().get();
        // This runs the same loop as PokerBossTestCase.settle(): it repeats until a pass runs no
        // background task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen:");
        printTexts(screen);
        // The bitmap takes its size from the decor view, so the picture matches the laid-out
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(dialogView);
            // The dialog's window sits centred over the screen.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                    (screen.getHeight() - dialogView.getHeight()) / 2f);
            // With a 1080×1920 screen and a 900×600 dialog, the canvas origin moves to (90, 660)
            // before the dialog is drawn.
            dialogView.draw(canvas);
        }
        File picture = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect; the target directory must
            // already exist or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown() also checks ancestors, and empty texts are skipped, so the printout lists only
        // visible words.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
