/*
 * Lets the web page inside the Capacitor bridge save a base64 PNG data URL into the shared
 * Downloads collection. At creation the activity registers a nested bridge object on the web view.
 * The page calls its savePng, which decodes the image, inserts a MediaStore row, writes the bytes
 * through the returned URI and reports the outcome with a toast.
 */
package app.talroro.crafting;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.getcapacitor.BridgeActivity;

import java.io.OutputStream;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page scripts reach the bridge as window.AndroidDownloads, and only methods marked
        // @JavascriptInterface are callable.
        getBridge().getWebView().addJavascriptInterface(new DownloadsBridge(), "AndroidDownloads");
    }

    private class DownloadsBridge {
        @JavascriptInterface
        public void savePng(String dataUrl, String filename) {
            try {
                // Drop the "data:...;base64," prefix of the data URL
                String encoded = dataUrl.substring(dataUrl.indexOf(",") + 1);
                byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, filename);
                values.put(MediaStore.Downloads.MIME_TYPE, "image/png");
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/GV Crafting Tool");

                Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) throw new IllegalStateException("Downloads folder is unavailable");

                try (OutputStream output = getContentResolver().openOutputStream(uri)) {
                    if (output == null) throw new IllegalStateException("Downloads folder is unavailable");
                    output.write(bytes);
                }

                // Bridge calls arrive off the UI thread, so toasts are posted back to it.
                runOnUiThread(() -> Toast.makeText(MainActivity.this,
                        "Order image saved in Downloads/GV Crafting Tool", Toast.LENGTH_LONG).show());
            } catch (Exception error) {
                runOnUiThread(() -> Toast.makeText(MainActivity.this,
                        "Could not save order image", Toast.LENGTH_LONG).show());
            }
        }
    }
}
