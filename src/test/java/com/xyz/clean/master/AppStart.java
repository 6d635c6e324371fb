/*
 * Starts MainActivity under Robolectric as the app's run. It drains the main looper and the
 * ThreadHelper work looper in turns, so background loads and their main-thread results all finish.
 * It then prints the texts of the main screen and the App Lock guide dialog and saves each as a
 * PNG. Finally it builds the config service from the intent the activity started, advances time
 * for its requests, and prints the remote values it stored.
 */
package com.xyz.clean.master;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.clean.master.config.ConfigRequestService;
import com.xyz.clean.master.config.remote.RemoteConfig;
import com.zendanex.base.utils.ThreadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app in Robolectric, the host here (see README): prints what the main screen and the
 * App Lock guide show, writes them as PNGs under target/, then lets the config request run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Main, then work, then main again: work queued during onCreate runs on the work thread,
        // and the results it posts back to the main thread run in the last pass.
        shadowOf(Looper.getMainLooper()).idle();
        // getWorkHandler creates the work thread if nothing has yet, so this call never returns
        // null.
        shadowOf(ThreadHelper.getWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        show("Main screen", activity.getWindow().getDecorView(), "target/main-screen.png");
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("app_lock_guide");
        show("App Lock guide", guide.getDialog().getWindow().getDecorView(), "target/app-lock-guide.png");

        // Robolectric records started services without running them: run the config request here.
        Robolectric.buildService(ConfigRequestService.class,
                shadowOf(activity.getApplication()).getNextStartedService()).create();
        // Moving the main clock six seconds lets tasks posted with delays up to that long run,
        // before the work looper is drained for what they queued there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(ThreadHelper.getWorkHandler().getLooper()).idle();
        // The printed values are whatever RemoteConfig holds after the request ran.
        System.out.println("Remote config: lock_type=" + RemoteConfig.getLockType()
                + " locker_mode=" + RemoteConfig.getLockerMode()
                + " version_list=" + RemoteConfig.getVersionList());
    }

    private static void show(String title, View root, String png) throws IOException {
        System.out.println(title + ":");
        printTexts(root);
        // The view must already be laid out. A zero width or height makes createBitmap throw,
        // since a bitmap needs positive dimensions.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target/ folder must exist there.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + png);
    }

    private static void printTexts(View view) {
        // Any view that is not VISIBLE is skipped with its whole subtree, whether it is INVISIBLE
        // or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print in depth-first child order, roughly top to bottom as laid out. Empty
        // TextViews are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i ++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
