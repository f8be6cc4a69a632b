/*
 * Robolectric tests that launch MainActivity through the package's launcher intent and then call
 * the object registered as the "AndroidDownloads" JavaScript interface on the bridge's WebView.
 * The results are read back through shadows: the resolver's recorded inserts, the bytes written to
 * a registered output stream, and the latest toast. Each test starts its own activity.
 */
package app.talroro.crafting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.provider.MediaStore.Downloads;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity start() {
        var launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.talroro.crafting");
        // Checks that the launcher intent resolves to MainActivity, so the manifest entry is
        // covered as well.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so onCreate has built the WebView before the
        // bridge is read.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void savePng(MainActivity activity, String dataUrl) throws Exception {
        var downloads = shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("AndroidDownloads");
        // The interface object's class is looked up by reflection, and setAccessible is needed
        // when that class is not public.
        var savePng = downloads.getClass().getMethod("savePng", String.class, String.class);
        savePng.setAccessible(true);
        savePng.invoke(downloads, dataUrl, "order.png");
    }

    @Test
    public void startShowsTheBridgeWithAndroidDownloads() {
        MainActivity activity = start();
        var webView = activity.getBridge().getWebView();
        assertSame(webView, shadowOf(activity).getContentView());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidDownloads"));
    }

    @Test
    public void savePngWritesTheImageIntoDownloads() throws Exception {
        MainActivity activity = start();
        var resolver = shadowOf(activity.getContentResolver());
        var written = new ByteArrayOutputStream();
        // The first inserted row is expected to get id 1, so bytes written to that row's URI land
        // in this buffer.
        resolver.registerOutputStream(ContentUris.withAppendedId(Downloads.EXTERNAL_CONTENT_URI, 1), written);

        savePng(activity, "data:image/png;base64,iVBORw0K");

        // Eight base64 characters give 8 × 6 = 48 bits, which is these six bytes.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n'}, written.toByteArray());
        var values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("order.png", values.getAsString(Downloads.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(Downloads.MIME_TYPE));
        assertEquals("Download/GV Crafting Tool", values.getAsString(Downloads.RELATIVE_PATH));
        assertEquals("Order image saved in Downloads/GV Crafting Tool", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidBase64InsertsNothingAndToastsFailure() throws Exception {
        MainActivity activity = start();
        // A single base64 character holds only 6 bits, too few for one byte, so decoding must
        // fail.
        savePng(activity, "data:image/png;base64,A");
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("Could not save order image", ShadowToast.getTextOfLatestToast());
    }
}
