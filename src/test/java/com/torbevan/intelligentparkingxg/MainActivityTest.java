/*
 * Drives MainActivity under Robolectric with this class acting as Dart. send calls the handler
 * MainActivity set on a channel and returns its reply, while updates collects the calls Java makes
 * back on the update_app channel. start must run before any send, and init_sdk must run before any
 * update_app call, because that channel has no handler until then. The download tests serve files
 * from a local HTTP server and poll the main looper until the final non-progress call arrives.
 */
package com.torbevan.intelligentparkingxg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.connectivity.ConnectivityPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both storage permissions: one test grants them up front, another denies them through the
     * permission bridge.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    /**
     * get returns the activity before any lifecycle step; nothing is created until start calls
     * setup.
     */
    private final MainActivity activity = controller.get();
    private BinaryMessenger dart;
    private List<MethodCall> updates;

    private BinaryMessenger start() {
        // setup runs the activity through create, start and resume, which creates the engine and
        // its channels; every use of dart depends on this.
        controller.setup();
        dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // invoked hands back the live list that MethodChannel.invokeMethod appends to, so calls
        // made later, including from the download thread, show up in updates.
        updates = dart.invoked("update_app");
        return dart;
    }

    /**
     * Polls at most 1000 times, 10 ms apart, or about 10 seconds. Each pass runs queued
     * main-looper tasks so posted replies reach Dart. A timeout is not reported here; the
     * assertion that follows fails instead.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private BinaryMessenger.Reply update(String url, String name) {
        // init_sdk first, because update_app has no handler before it. The clear then drops any
        // calls that init made on that channel.
        start().send("init", "init_sdk", null);
        updates.clear();
        // Map.of rejects null values, so the name key is left out when no name is given. The reply
        // returns as soon as the handler does, while the download goes on.
        return dart.send("update_app", "update_app", name == null ? Map.of("url", url) : Map.of("url", url, "name", name));
    }

    private String download(String url, String name) throws InterruptedException {
        BinaryMessenger.Reply reply = update(url, name);
        // Done once the last update_app call is something other than download_progress, which is
        // the final success or failure call.
        idleUntil(() -> !updates.isEmpty() && !updates.get(updates.size() - 1).method.equals("download_progress"));
        // The request itself is answered true even when the download later fails, as the
        // missing-file case shows.
        assertEquals(true, reply.value);
        // Removes the final call so updates keeps only progress calls. String.valueOf turns null
        // arguments into "null".
        return String.valueOf(updates.remove(updates.size() - 1).arguments);
    }

    @Test
    public void startClearsFullscreenAndAddsPlugins() {
        // The flag is set before start so the test shows that startup clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        start();
        // Masking leaves 0 only when the flag has been cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PluginRegistry plugins = activity.getFlutterEngine().getPlugins();
        // has checks the classes of plugins added to the engine, so all three plugins must have
        // been added during configuration.
        assertTrue(plugins.has(ConnectivityPlugin.class) && plugins.has(SharedPreferencesPlugin.class) && plugins.has(WebViewFlutterPlugin.class));
    }

    @Test
    public void backDesktopMovesTaskToBack() {
        // Robolectric records moveTaskToBack, so the shadow shows whether the handler moved the
        // task.
        assertEquals(true, start().send("android/back/desktop", "back_desktop", null).value);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void initSdkSetsUpMapAndAttachesUpdatePlugin() {
        start();
        // Cleared so the later assertion can pass only if init_sdk sets the coordinate type
        // itself.
        SDKInitializer.coordType = null;
        // null from send means no handler is set on update_app yet.
        assertNull(dart.send("update_app", "none", null));
        assertEquals(true, dart.send("init", "init_sdk", null).value);
        assertEquals(CoordType.BD09LL, SDKInitializer.coordType);
        // After init the handler exists and answers an unknown method with notImplemented.
        assertTrue(dart.send("update_app", "none", null).notImplemented);
    }

    @Test
    public void uninstallOldAppAsksOnceWhenOldAppIsInstalled() {
        // The handler answers true even when the old app is absent; in that case no dialog may
        // appear.
        assertEquals(true, start().send("app.inspection.uninstallOldApp", "uninstallOldApp", null).value);
        // Runs tasks posted up to 100 ms ahead, so a delayed dialog would already be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(ShadowDialog.getLatestDialog());

        // Registering the package makes the installed-app check find the old app.
        shadowOf(activity.getPackageManager()).addPackage("com.songli.parkxg");
        dart.send("app.inspection.uninstallOldApp", "uninstallOldApp", null);
        // After the dialog appears, its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handling queued on the main looper before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        // ACTION_DELETE with a package URI is the platform's uninstall request for that package.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.songli.parkxg", uninstall.getDataString());
        // No second Intent may follow, so the user is asked only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateAppDownloadsWithRisingProgressOrFails() throws Exception {
        // Random bytes of this size arrive in several reads and let the content comparison catch
        // any corruption.
        byte[] apk = new byte[100_000];
        new java.util.Random().nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // A known length gives the downloader a positive total, so progress can reach 100.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        // Granting up front lets the update start without going through the permission bridge.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Port 0 at creation let the system pick a free port, which is read back here.
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The name "park" must produce a file ending in "/park.apk".
            String path = download(url + "/app.apk", "park");
            assertTrue(path.endsWith("/park.apk"));
            assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
            int last = -1;
            // Only progress calls remain, because download removed the final call, and each must
            // exceed the one before it.
            for (MethodCall progress : updates) {
                assertTrue(progress.<Integer>argument("progress") > last);
                last = progress.argument("progress");
            }
            // At the end done equals total, and 100000 * 100 / 100000 gives 100.
            assertEquals(100, last);

            // Without a name, the file is expected to be saved as download.apk.
            assertTrue(download(url + "/app.apk", null).endsWith("/download.apk"));
            // The server has no context for /missing and answers 404, so the final call carries
            // false.
            assertEquals("false", download(url + "/missing", "park"));
            // A failed download made no progress calls, and update cleared the calls from the
            // earlier download.
            assertTrue(updates.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateAppWithPermissionsDeniedAnswersError() throws Exception {
        // No permissions are granted here, so the update must ask for them by starting the
        // permission bridge activity.
        BinaryMessenger.Reply reply = update("http://127.0.0.1/app.apk", "park");
        Intent[] bridge = new Intent[1];
        // Waits until the bridge Intent has been started.
        idleUntil(() -> (bridge[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Builds the bridge activity from that Intent and delivers request code 1 with both
        // permissions denied (-1).
        Robolectric.buildActivity(BridgeActivity.class, bridge[0]).setup().get()
                .onRequestPermissionsResult(1, STORAGE, new int[] {-1, -1});
        // The denial arrives as an error reply on the main looper, so the test polls for it.
        idleUntil(() -> reply.errorCode != null);
        // The error code is the message asking the user to grant storage read and write
        // permission.
        assertEquals("请先给予设备存储读写权限", reply.errorCode);
        // No download calls may be made once permission is refused.
        assertTrue(updates.isEmpty());
    }

    @Test
    public void installStartsInstallerAndAnswers() {
        start().send("init", "init_sdk", null);
        // Install receives a plain path in the external Download files folder and answers true.
        assertEquals(true, dart.send("update_app", "install", new File(activity.getExternalFilesDir("Download"), "park.apk").getPath()).value);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI uses the package's fileprovider authority, then the provider's name for
        // that folder, then the file name.
        assertEquals("content://com.torbevan.intelligentparkingxg.fileprovider/download/park.apk", install.getDataString());
        // Exactly these two flags are expected, and no others.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
    }
}
