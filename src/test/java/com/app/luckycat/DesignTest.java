/*
 * Opens the Design screen the way a user does, through Splash and Select, and checks what it draws
 * and what its icons do: header, cat, phrase and watermark by language and premium state, sharing
 * and saving the merged image, the info overlay, the way back to Select and the click-counted
 * interstitial. Images are compared pixel by pixel under native graphics, and every test starts
 * from a fresh process.
 */
package com.app.luckycat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bd.bd_2;

import defines.general;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utiles.MemoryCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Public Pictures folder, under which share and download write their files.
     */
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    private Design openDesign() {
        Select select = AppHost.startToSelect();
        select.findViewById(R.id.iv_Imagen).performClick();
        return AppHost.follow(select, Design.class);
    }

    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private Bitmap drawable(String name) {
        return BitmapFactory.decodeResource(ctx.getResources(), ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName()));
    }

    /**
     * The header must equal one of four language drawables. The cat must be a 320x320 bitmap that
     * is the very object cached under one of the forty cat keys, so it came through the memory
     * cache. The phrase must be one of the given ones without its last character, in capitals:
     * "Fortune travels with you this month." shows as "FORTUNE TRAVELS WITH YOU THIS MONTH".
     */
    private void assertOpened(Design d, String lang, String[] frases) {
        Bitmap header = bitmap(d.findViewById(R.id.iv_logo_cabecera));
        boolean headerFound = false;
        for (int i = 1; i <= 4; i++)
            headerFound |= header.sameAs(drawable("app_cab_" + lang + "_0" + i));
        assertTrue("header app_cab_" + lang + "_0N", headerFound);

        Bitmap cat = bitmap(d.findViewById(R.id.ivImg_luckycat));
        assertEquals(320, cat.getWidth());
        assertEquals(320, cat.getHeight());
        boolean catFound = false;
        for (int i = 1; i <= 40; i++)
            catFound |= cat == MemoryCache.getInstance().get(String.format("j01_gato%02d_320x320", i));
        assertTrue("cat j01_gato01..40", catFound);

        String shown = ((TextView) d.findViewById(R.id.tv_Frase)).getText().toString();
        boolean fraseFound = false;
        for (String f : frases)
            fraseFound |= shown.equals(f.substring(0, f.length() - 1).toUpperCase());
        assertTrue(shown, fraseFound);
        ImageView frase = d.findViewById(R.id.ivImg_Frase);
        assertEquals(View.VISIBLE, frase.getVisibility());
        // The phrase image must contain at least one pure white pixel.
        assertTrue(hasWhite(bitmap(frase)));
    }

    /**
     * Scans column by column and stops at the first exact white pixel; it returns false only after
     * checking every pixel.
     */
    private static boolean hasWhite(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == Color.WHITE)
                    return true;
        return false;
    }

    @Test
    public void openShowsHeaderCatPhraseAndWatermark() {
        Design d = openDesign();
        assertOpened(d, "en", general.frases_EN);
        assertEquals(320, bitmap(d.findViewById(R.id.ivImg_agua)).getWidth());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishGetsSpanishHeaderAndPhrase() {
        assertOpened(openDesign(), "es", general.frases_ES);
    }

    @Test
    public void watermarkIsRemovedForPremiumOrWhenOff() {
        // Watermark off on the default row gives 0010, and the next call makes the row premium
        // (1100); in both cases Design has no watermark view.
        new bd_2(ctx).updateConfig(ctx, "1", false, "JAPLJAGUAOFF");
        assertNull(openDesign().findViewById(R.id.ivImg_agua));
        new bd_2(ctx).updateConfig(ctx, "1", true, "");
        assertNull(openDesign().findViewById(R.id.ivImg_agua));
    }

    /**
     * Clicks a share icon, expects the progress panel while the merge runs and gone after the main
     * looper idles, and returns the intent wrapped in the chooser.
     */
    private Intent share(Design d, int icon) {
        d.findViewById(icon).performClick();
        assertEquals("creating", View.VISIBLE, d.findViewById(R.id.ll_generandoEmociones).getVisibility());
        AppHost.idle();
        assertEquals(View.GONE, d.findViewById(R.id.ll_generandoEmociones).getVisibility());
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareWritesTheMergedImageAndOffersItThroughTheProvider() throws Exception {
        Design d = openDesign();
        Bitmap cat = bitmap(d.findViewById(R.id.ivImg_luckycat));
        Intent send = share(d, R.id.ico_content_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The image goes out as a content Uri of the app's provider, not as a file path.
        assertEquals("com.app.luckycat.provider", uri.getAuthority());

        // Exactly one tmp_<digits>.png is left in the temp folder under the app's Pictures folder.
        File[] written = new File(pictures, general.sAppName + "/" + general.sDirTemp).listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().matches("tmp_\\d+\\.png"));
        Bitmap merged;
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            merged = BitmapFactory.decodeStream(in);
        }
        // Reading through the provider gives the same image as the written file; it keeps the
        // cat's width and corner pixel, adds white phrase pixels and changes the pixel at 250,295
        // where the watermark lies.
        assertTrue(merged.sameAs(BitmapFactory.decodeFile(written[0].getPath())));
        assertEquals(cat.getWidth(), merged.getWidth());
        assertEquals(cat.getPixel(5, 5), merged.getPixel(5, 5));
        assertTrue("the phrase", hasWhite(merged));
        assertNotEquals("the watermark", cat.getPixel(250, 295), merged.getPixel(250, 295));
    }

    @Test
    public void shareOnApi24GivesAContentUriToo() {
        Design d = openDesign();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to 24 only for this share and restored in
        // finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            Uri uri = share(d, R.id.ico_content_share).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertEquals("com.app.luckycat.provider", uri.getAuthority());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void whatsAppOnlyWhenInstalled() {
        // Without the package the icon is dimmed to alpha 100 of 255 and has no click listener;
        // once it is installed, a newly opened Design shows it opaque and its share intent targets
        // that package.
        ImageView wa = openDesign().findViewById(R.id.ico_content_wsapp);
        assertEquals(100, wa.getImageAlpha());
        assertFalse(wa.hasOnClickListeners());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(ctx.getPackageManager()).installPackage(whatsapp);
        Design d = openDesign();
        assertEquals(255, ((ImageView) d.findViewById(R.id.ico_content_wsapp)).getImageAlpha());
        assertEquals("com.whatsapp", share(d, R.id.ico_content_wsapp).getPackage());
    }

    @Test
    public void downloadSavesAndRegistersTheImage() {
        Design d = openDesign();
        d.findViewById(R.id.ico_content_download).performClick();
        AppHost.idle();

        // A download ends in _dwn.png directly in the app's Pictures folder, is passed to the
        // media scanner, is confirmed by a toast and starts no activity.
        File[] saved = new File(pictures, general.sAppName).listFiles((dir, name) -> name.endsWith("_dwn.png"));
        assertEquals(1, saved.length);
        assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(java.util.Set.of(saved[0].toString()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(ctx.getString(R.string.txt_imgdescargada), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void failedMergeTellsTheUserAndGoesBackToSelect() {
        Design d = openDesign();
        ((ImageView) d.findViewById(R.id.ivImg_luckycat)).setImageDrawable(null); // not loaded yet
        // With no drawable on the cat the merge fails, so the user gets the failure toast and
        // Design starts Select and finishes.
        d.findViewById(R.id.ico_content_share).performClick();
        AppHost.idle();
        assertEquals(ctx.getString(R.string.err_operacionnocompletada), ShadowToast.getTextOfLatestToast());
        assertEquals(Select.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void infoOverlayOpensAndCloses() {
        Design d = openDesign();
        ViewGroup contenedor = d.findViewById(R.id.rl_contenedor);
        d.findViewById(R.id.ico_info).performClick();
        AppHost.idle();
        View info = contenedor.findViewById(R.id.rlInfo);
        assertSame(contenedor, info.getParent());
        // The info image is the language drawable scaled to width 320 with its 800x1364
        // proportion: 320 * 1364 / 800 = 545 in integer division.
        assertTrue(bitmap(info.findViewById(R.id.ivInfo)).sameAs(Bitmap.createScaledBitmap(drawable("app_info_en"), 320, 320 * 1364 / 800, true)));
        info.findViewById(R.id.bCerrar).performClick();
        assertNull(info.getParent());
    }

    @Test
    public void homeAndBackReturnToSelect() {
        Design d = openDesign();
        d.findViewById(R.id.ico_navigation_home).performClick();
        assertEquals(Select.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());

        d = openDesign();
        // Back is sent as a key-down event straight to onKeyDown and leads to Select, like the
        // home icon.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Select.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    /**
     * Counts shown interstitials as the log entries tagged InterstitialAd.
     */
    private int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void interstitialShowsOnceTheClicksPassTheLimit() {
        Design d = openDesign();
        globals g = globals.getInstance();
        int before = interstitialsShown();
        // Starting one below the limit, the first click shows nothing; the second shows one
        // interstitial and resets the counter to 0.
        g.iContaClicks_PUBLI = g.iTotClicks_PUBLI - 1;
        d.findViewById(R.id.ico_info).performClick();
        assertEquals(before, interstitialsShown());
        d.findViewById(R.id.ico_info).performClick();
        assertEquals(before + 1, interstitialsShown());
        assertEquals(0, (int) g.iContaClicks_PUBLI);
    }

    @Test
    public void premiumClicksNeverReachTheInterstitial() {
        new bd_2(ctx).updateConfig(ctx, "1", true, "");
        Design d = openDesign();
        assertEquals(View.GONE, d.findViewById(R.id.ll_control_pie).getVisibility());
        assertNull("no offer", d.findViewById(R.id.bComprar));
        // The counter is put at the limit, yet a premium user's click shows nothing; the footer is
        // hidden and no offer exists.
        globals.getInstance().iContaClicks_PUBLI = globals.getInstance().iTotClicks_PUBLI;
        d.findViewById(R.id.ico_info).performClick();
        assertEquals(0, interstitialsShown());
    }
}
