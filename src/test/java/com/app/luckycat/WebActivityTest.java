/*
 * Checks WebActivity as opened from Select's about option. It covers which HTML page the WebView
 * loads for the locale, that links are handed to an external browser, that the menu icon is
 * hidden, and that the header shows the plus logo only for a premium user. NATIVE graphics mode
 * gives bitmaps real pixels, so sameAs compares them pixel by pixel.
 */
package com.app.luckycat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import bd.bd_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    /**
     * Runs the app through to Select, taps the about option and follows the intent it started.
     */
    private WebActivity openAbout() {
        Select select = AppHost.startToSelect();
        select.findViewById(R.id.opc_sobre).performClick();
        return AppHost.follow(select, WebActivity.class);
    }

    /**
     * Both casts assume the header ImageView holds a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    private Bitmap logo(WebActivity web) {
        return ((BitmapDrawable) ((ImageView) web.findViewById(R.id.iv_logo_cabecera)).getDrawable()).getBitmap();
    }

    private Bitmap plusLogo() {
        return ((BitmapDrawable) ctx.getDrawable(R.drawable.app_logocabplus)).getBitmap();
    }

    @Test
    public void aboutPageLoadsAndLinksGoToTheBrowser() {
        WebActivity web = openAbout();
        WebView wv = web.findViewById(R.id.wv_contenedor);
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/about_luckycat.html"));
        assertEquals(View.GONE, web.findViewById(R.id.ivMenu).getVisibility());
        assertFalse(logo(web).sameAs(plusLogo()));

        // True means the WebView does not load the link itself. The activity must instead start an
        // ACTION_VIEW intent for the same URL.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.app-studio.example/x"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.app-studio.example/x"), browser.getData());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishPremiumUserGetsSpanishPageAndPlusLogo() {
        new bd_2(ctx).updateConfig(ctx, "1", true, "");
        WebActivity web = openAbout();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_contenedor)).getLastLoadedUrl().endsWith("/sobre_luckycat.html"));
        assertTrue(logo(web).sameAs(plusLogo()));
    }
}
