/*
 * Points MusicActivity at a local HTTP server to check how it handles a short song list and a song
 * whose download breaks off. The server answers .json paths with a two-entry list and any other
 * path with 1000 bytes followed by an abrupt end. The test expects two rows built from the list,
 * then the "Music can't save" toast with the activity still open.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** MusicActivity against a server whose list is short and whose song breaks off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicActivityTest {

    @Test
    public void aShortListShowsItsSongsAndABrokenDownloadIsNoSuccess() throws Exception {
        TestApp.start();
        // Port 0 lets the system pick a free loopback port, which is read back for the base url.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean list = exchange.getRequestURI().getPath().endsWith(".json");
            // A response length of 0 means a chunked body, so the client learns of the broken
            // transfer only when the stream ends badly.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(list ? "[{\"gif\":\"a.gif\",\"musicpath\":\"a.mp3\"},{\"gif\":\"b.gif\",\"musicpath\":\"b.mp3\"}]".getBytes() : new byte[1000]);
            exchange.getResponseBody().flush();
            // Throwing without closing the exchange ends the song response without its final
            // chunk, which the client sees as a failed download.
            if (!list) throw new IOException("the song breaks off after 1000 bytes");
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The static server urls are pointed at the local server before the activity loads
        // anything.
        ServerUrls.jsonUrl = base + "list.json";
        ServerUrls.musicBaseUrl = base;
        try {
            MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
            ListView list = music.findViewById(R.id.ll_music1);
            assertTrue(TestApp.waitFor(10, () -> list.getAdapter() != null));
            assertEquals(2, list.getAdapter().getCount());
            // Each row's item is the base url followed by that entry's musicpath.
            assertEquals(base + "b.mp3", list.getAdapter().getItem(1));
            list.performItemClick(null, 1, 1);
            assertTrue(TestApp.waitFor(10, () -> "Music can't save".equals(ShadowToast.getTextOfLatestToast())));
            // A failed download must not close the activity or report a song as chosen.
            assertFalse(music.isFinishing());
        } finally {
            // Stopped in finally so the server also ends when an assertion fails.
            server.stop(0);
        }
    }
}
