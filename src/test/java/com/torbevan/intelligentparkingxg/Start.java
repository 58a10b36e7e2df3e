/*
 * Launches MainActivity under Robolectric and, acting as Dart, sends back_desktop, init_sdk and
 * uninstallOldApp in that order, printing each reply's value. It then lets delayed main-looper
 * work run for 100 ms and prints whether the old-app dialog appeared. Nothing is asserted, so the
 * printed output is the result.
 */
package com.torbevan.intelligentparkingxg;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start (README): MainActivity launched under Robolectric, this run playing the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        BinaryMessenger dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        for (String[] call : new String[][] {{"android/back/desktop", "back_desktop"}, {"init", "init_sdk"}, {"app.inspection.uninstallOldApp", "uninstallOldApp"}}) {
            // send gives null for a channel without a handler, so each of these channels must
            // already be set when setup returns, or reading value throws.
            System.out.println(call[1] + ": " + dart.send(call[0], call[1], null).value);
        }
        // Runs tasks posted up to 100 ms ahead, so a delayed dialog can appear before the check.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("old app's dialog shown: " + (ShadowDialog.getLatestDialog() != null));
    }
}
