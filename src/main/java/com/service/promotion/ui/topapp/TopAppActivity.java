/*
 * Builds an HTML page in memory from the cached spec, escaping every field, and loads it into a
 * WebView. The WebView's client hands each link click to the system as a view intent instead of
 * navigating. The background colour is looked up by name from the theme extra when the activity is
 * created.
 */
package com.service.promotion.ui.topapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.service.promotion.R;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;

/**
 * The top-apps screen: the cached across-promote spec's apps, each link opening its store page,
 * in the colour of the theme (EXTRA_THEME: red, blue, green or black).
 */
public class TopAppActivity extends Activity {

    public static final String EXTRA_THEME = "theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_topapp);

        // The theme must match a colour resource named menu_item_bg_selected_<theme> in this
        // package; with no match, getIdentifier returns 0, which getColor cannot resolve.
        int colorId = getResources().getIdentifier("menu_item_bg_selected_" + getIntent().getStringExtra(EXTRA_THEME),
                "color", getPackageName());
        // Masking drops the alpha byte so CSS gets #rrggbb. For example, 0xFFCC0000 becomes
        // "#cc0000".
        String color = String.format("#%06x", getResources().getColor(colorId) & 0xffffff);
        StringBuilder html = new StringBuilder("<html><body style=\"background:" + color + ";color:#fff\">");
        AcrossPromoteSpec spec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
        // With no readable cached spec, the page shows only the background.
        if (spec != null) {
            for (AcrossPromoteSpec.PromoteApp app : spec.getApps()) {
                // htmlEncode keeps quotes and angle brackets in spec values from breaking the href
                // attribute or the markup.
                html.append("<p><a style=\"color:#fff\" href=\"").append(TextUtils.htmlEncode(app.getUrl())).append("\">")
                        .append(TextUtils.htmlEncode(app.getTitle())).append("</a><br>")
                        .append(TextUtils.htmlEncode(app.getText())).append("</p>");
            }
        }
        html.append("</body></html>");

        WebView webView = findViewById(R.id.TopAppsWebView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true stops the WebView from loading the link itself; every link leaves
                // the app as an ACTION_VIEW intent.
                return true;
            }
        });
        // A null base URL leaves relative links nothing to resolve against, so the spec's URLs
        // must be absolute.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }
}
