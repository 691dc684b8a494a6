package com.app.luckycat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import bd.bd_2;

import defines.general;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import util_billing.IabHelper;
import utiles.MemoryCache;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    @Test
    public void permissionDeniedShowsToastAndFinishes() {
        // setup() runs the activity through create, start and resume; no permission has been
        // granted, so Splash requests WRITE_EXTERNAL_STORAGE and the shadow records that request.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // Feeding back the request code the activity itself used makes the denial reach the
        // handler for that exact request.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(ctx.getString(R.string.msg_noHayPermiso), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // Null here shows the denial launched nothing further, in particular not Select.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void grantedOpensSelectAfterDelayAsNonPremium() {
        // Granting before setup lets Splash skip the request and go straight to its timed
        // hand-off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // idleFor runs only tasks due within the given virtual time: if iDelaySplash were 3000,
        // the clock stops at 2900 and Select must not have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(general.iDelaySplash - 100));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The last 100 ms reaches iDelaySplash exactly, so the start must fire at the delay and
        // not later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Select.class.getName(), next.getComponent().getClassName());
        assertEquals("NEW", next.getStringExtra("s_OPC"));
        assertTrue(splash.isFinishing());

        // With no stored config row and no recorded purchase, the defaults are not premium, ads on
        // and watermark on.
        globals g = globals.getInstance();
        assertFalse(g.getbEsPremium());
        assertTrue(g.getbConfigPubli());
        assertTrue("the stored watermark setting is on", g.getbConfigMarcaAgua());
    }

    @Test
    public void firstRunClearsImageCachesAndTheTempFolderIsEmptied() throws Exception {
        // Seeds all three caches the first run should empty: the in-memory bitmap cache, a file
        // under cacheDir/imgs and a temp PNG in the app's folder under public Pictures.
        MemoryCache.getInstance().put("gato", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        File cached = new File(ctx.getCacheDir(), "imgs/gato.png");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        File tmp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                general.sAppName + "/" + general.sDirTemp + "/tmp_1.png");
        tmp.getParentFile().mkdirs();
        tmp.createNewFile();

        AppHost.startGranted();
        assertNull(MemoryCache.getInstance().get("gato"));
        assertFalse(cached.exists());
        assertFalse(tmp.exists());
        // The 0 default of getInt would mean nothing was written; 12 is the version value the
        // start stores. The second start compares against that stored value.
        assertEquals(12, ctx.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt("LAST_VERSION", 0));

        // Later runs of the same version keep the caches.
        MemoryCache.getInstance().put("gato", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        AppHost.startGranted();
        assertNotNull(MemoryCache.getInstance().get("gato"));
    }

    @Test
    public void storedPremiumNeedsNoBilling() {
        // The true argument gives the stored row premium status, as the asserts below show.
        new bd_2(ctx).updateConfig(ctx, "1", true, "");
        // Billing would answer "not premium" for this purchase; the stored row must win unasked.
        IabHelper.recordPurchase(general.sProduct_Id, "another payload");

        AppHost.startGranted();
        globals g = globals.getInstance();
        // Premium turns ads and the watermark off and full-size images on.
        assertTrue(g.getbEsPremium());
        assertFalse(g.getbConfigPubli());
        assertFalse(g.getbConfigMarcaAgua());
        assertTrue(g.getbConfigFullImg());
    }

    @Test
    public void billingPurchaseCountsOnlyWithThePayloadAndIsStored() {
        IabHelper.recordPurchase(general.sProduct_Id, "another payload");
        AppHost.startGranted();
        assertFalse(globals.getInstance().getbEsPremium());
        // The install row holds the premium flag as the string "0" or "1", not as a boolean.
        assertEquals("0", bd_2.cvDameDatosINSTALL(ctx).get("esPremium"));

        // recordPurchase keys by SKU, so this replaces the earlier purchase and the next query
        // sees only the matching payload.
        IabHelper.recordPurchase(general.sProduct_Id, general.sPayload);
        AppHost.startGranted();
        assertTrue(globals.getInstance().getbEsPremium());
        assertFalse(globals.getInstance().getbConfigMarcaAgua());
        assertEquals("1", bd_2.cvDameDatosINSTALL(ctx).get("esPremium"));
    }

    @Test
    public void storedWatermarkAndAdSettingsReachTheApp() {
        new bd_2(ctx).updateConfig(ctx, "1", false, "JAPLJAGUAOFF");
        AppHost.startGranted();
        assertFalse(globals.getInstance().getbConfigMarcaAgua());
        assertTrue(globals.getInstance().getbConfigPubli());

        // Each code changes one setting. After both updates the watermark is on again and ads are
        // off, so the second update did not undo the first.
        new bd_2(ctx).updateConfig(ctx, "1", false, "JAPLJAGUAON");
        new bd_2(ctx).updateConfig(ctx, "1", false, "JAPLJPUBLIOFF");
        AppHost.startGranted();
        assertTrue(globals.getInstance().getbConfigMarcaAgua());
        assertFalse(globals.getInstance().getbConfigPubli());
    }
}
