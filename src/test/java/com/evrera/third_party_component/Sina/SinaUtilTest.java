/*
 * Exercises SinaUtil under Robolectric. Login runs against a local HTTP server that plays Weibo's
 * user API, reached by rerouting every https URL to it. Sharing is checked through the Intent the
 * share handler starts, and JSON conversion through the maps jsonToMap returns. The SinaUtil
 * singleton is shared across tests, so each test calls register before using it.
 */
package com.evrera.third_party_component.Sina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.WbSdk;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaUtilTest {
    /**
     * JUnit builds a fresh instance for each test, so every test gets its own created and resumed
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SinaUtil sina = SinaUtil.getInstance();

    @Test
    public void loginHandsTheUsersProfileToTheHandler() throws Exception {
        // One-element arrays let the server's handler lambda write the uid it saw and read the
        // status the test switches later, because lambdas can only capture effectively final
        // variables.
        String[] uid = new String[1];
        int[] status = {200};
        HttpServer userApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        userApi.createContext("/2/users/show.json", exchange -> {
            // Removes the token parameter and "&uid=" so only the uid should remain; for example,
            // "access_token=abc&uid=42" becomes "42". The later \d+ check fails if the query has
            // any other shape.
            uid[0] = exchange.getRequestURI().getQuery().replaceAll("access_token=[^&]+&uid=", "");
            // The tags array holds an object and a plain string, so the test can check how both
            // kinds of element come out of the conversion.
            byte[] body = ("{\"id\":\"" + uid[0] + "\",\"status\":{\"tags\":[{\"t\":\"a\"},\"b\"]}}").getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        userApi.start();
        // Weibo's user API is played on this machine: https requests go to it
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws java.io.IOException {
                // getFile keeps the path and query, and only the scheme, host and port are
                // replaced, so the handler above sees the same request SinaUtil built.
                return new URL("http", "127.0.0.1", userApi.getAddress().getPort(), url.getFile()).openConnection();
            }
        });
        LinkedBlockingQueue<Map> profiles = new LinkedBlockingQueue<>();
        // LinkedBlockingQueue throws on null, so a null profile is recorded as an empty map, which
        // lets failures be counted and compared.
        SinaUtil.LoginHandler tell = profile -> profiles.add(profile == null ? Map.of() : profile);
        try {
            sina.register(activity, "appKey");
            sina.login(tell);
            // Waits up to 10 seconds because the profile may come from another thread. On timeout
            // poll returns null, and the next read of profile fails the test.
            Map profile = profiles.poll(10, TimeUnit.SECONDS);
            assertTrue(uid[0].matches("\\d+"));
            assertEquals(uid[0], profile.get("id"));
            // Arrays are expected to come back as maps keyed by the index as a string, so element
            // 0 is the object and element 1 the plain string.
            Map tags = (Map) ((Map) profile.get("status")).get("tags");
            assertEquals("a", ((Map) tags.get("0")).get("t"));
            assertEquals("b", tags.get("1"));

            // With a 500 answer, the handler is expected to receive null, which arrives here as
            // the empty map.
            status[0] = 500;
            sina.login(tell);
            assertEquals(Map.of(), profiles.poll(10, TimeUnit.SECONDS));
            // Once authInfo is null, SsoHandler.authorize calls onFailure. Both that failure and
            // the explicit cancel must each reach the handler once, which leaves exactly two
            // entries in the queue.
            WbSdk.authInfo = null;
            sina.login(tell);
            sina.wbAuthListener.cancel();
            assertEquals(2, profiles.size());
        } finally {
            // A delay of 0 stops the server at once and frees its port.
            userApi.stop(0);
        }
    }

    @Test
    public void shareWebSendsThePageWithOrWithoutThumbnail() {
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAABCAAAAAA+i0toAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC";
        sina.register(activity, "appKey");
        sina.shareWeb("https://park.test/p", png, "Title", "Desc", 0);
        // Reads the Intent that WbShareHandler started, whose extras carry the shared page fields
        // by name.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        // The description passed in is expected to land in defaultText.
        assertEquals("Desc", shared.getStringExtra("defaultText"));
        assertEquals("https://park.test/p", shared.getStringExtra("actionUrl"));
        byte[] thumb = shared.getByteArrayExtra("thumbData");
        // The thumbnail bytes must decode back into a bitmap that is 3 pixels wide, the width this
        // test expects for the given image.
        assertEquals(3, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        // With no image, the started Intent must carry no thumbnail bytes.
        sina.shareWeb("https://park.test/p", null, "Title", "Desc", 0);
        assertNull(shadowOf(activity).getNextStartedActivity().getByteArrayExtra("thumbData"));
    }

    @Test
    public void jsonToMapAnswersEmptyForPlainTextAndNullForBrokenJson() {
        // Text that is not JSON gives an empty map, while truncated JSON gives null, so callers
        // can tell the two cases apart.
        assertTrue(sina.jsonToMap("plain").isEmpty());
        assertNull(sina.jsonToMap("{\"a\":"));
    }
}
