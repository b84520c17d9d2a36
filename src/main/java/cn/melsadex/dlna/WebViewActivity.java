/*
 * Opens one image entry in a full-screen web view, taken either from a list of entries at a given
 * position or from a single entry extra. Overview mode with a wide viewport makes the page start
 * zoomed out to fit the image.
 */
package cn.melsadex.dlna;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Shows an image entry of a media server in a web view; gets the same extras as VideoViewer.
 */
public class WebViewActivity extends Activity {
  WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PlayEntry entry;
    // A list extra wins over a single entry, and the position defaults to the first item.
    if (getIntent().hasExtra(PlayEntry.EXTRA_ENTRY_LIST)) {
      ArrayList<PlayEntry> list = (ArrayList<PlayEntry>) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY_LIST);
      entry = list.get(getIntent().getIntExtra(PlayEntry.EXTRA_POSITION, 0));
    } else {
      entry = (PlayEntry) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY);
    }
    webView = new WebView(this);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    setContentView(webView);
    setTitle(entry.title);
    webView.loadUrl(entry.url);
  }
}
