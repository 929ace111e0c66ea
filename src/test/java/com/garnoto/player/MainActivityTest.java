/*
 * Robolectric tests that boot MainActivity and check that the Capacitor bridge loads and serves
 * the entry page on each start, that an app-scheme view link resolves to this activity and reaches
 * the bridge, and that the file provider turns a photo in external Pictures into a content URI.
 * Every test builds its activity through start.
 */
package com.garnoto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import androidx.core.content.FileProvider;
import com.getcapacitor.Bridge;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Registers a WebView package with the shadow before the activity is built, then setup drives it
   * to resumed; a null intent gives a plain launch.
   */
  private MainActivity start(Intent intent) {
    PackageInfo webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "120";
    ShadowWebView.setCurrentWebViewPackage(webView);
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  @Test
  public void launchServesEntryPageEachStart() throws Exception {
    // Two rounds check that a second, fresh activity still serves the page.
    for (int i = 0; i < 2; i++) {
      Bridge bridge = start(null).getBridge();
      assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
      // The proxy answers getUrl with the site root and any other call with an empty map.
      WebResourceRequest root = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
          (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://localhost/") : Map.of());
      String page = new String(bridge.getLocalServer().shouldInterceptRequest(root).getData().readAllBytes());
      assertTrue(page, page.contains("<body>Player"));
    }
  }

  @Test
  public void linkInAppSchemeReachesBridge() {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.garnoto.player://track/42"));
    assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
    assertEquals(link.getData(), start(link).getBridge().getIntentUri());
  }

  @Test
  public void fileProviderSharesCapturedPhoto() {
    MainActivity activity = start(null);
    File photo = new File(activity.getExternalFilesDir("Pictures"), "p.jpg");
    // Expected form is the authority, the configured path name p, then the file name.
    assertEquals(
        "content://com.garnoto.player.fileprovider/p/p.jpg",
        FileProvider.getUriForFile(activity, "com.garnoto.player.fileprovider", photo).toString());
  }
}
