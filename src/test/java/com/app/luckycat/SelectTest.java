/*
 * Checks the Select screen reached through Splash: the main button image by language and its
 * online and offline behaviour, the side menu entries, ads and the plus entry by premium and ads
 * settings, an error passed in the intent, the cookie notice, and the data loader's listener
 * callbacks. Connectivity is cut by removing the active network from the shadow
 * ConnectivityManager.
 */
package com.app.luckycat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bd.accessBD;
import bd.bd_2;

import com.google.android.gms.ads.AdView;

import defines.general;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    private void offline() {
        // A null active network makes Reachability report offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The view holds a resized copy, so the drawable is scaled to the shown size before comparing
     * pixels.
     */
    private void assertButtonImage(Select select, String drawable) {
        ImageView button = select.findViewById(R.id.iv_Imagen);
        Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeResource(ctx.getResources(),
                ctx.getResources().getIdentifier(drawable, "drawable", ctx.getPackageName()));
        assertTrue(shown.sameAs(Bitmap.createScaledBitmap(expected, shown.getWidth(), shown.getHeight(), true)));
    }

    @Test
    public void buttonOnlineOpensDesign() {
        Select select = AppHost.startToSelect();
        assertButtonImage(select, "app_boton_en");

        // Online, a click starts Design and finishes Select.
        select.findViewById(R.id.iv_Imagen).performClick();
        assertEquals(Design.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    @Config(qualifiers = "es")
    public void buttonImageFollowsTheLanguage() {
        assertButtonImage(AppHost.startToSelect(), "app_boton_es");
    }

    @Test
    public void buttonOfflineShowsNoConnection() {
        Select select = AppHost.startToSelect();
        // Going offline after start affects only the click: a toast, no new activity, and Select
        // stays open.
        offline();
        select.findViewById(R.id.iv_Imagen).performClick();
        assertEquals(ctx.getString(R.string.msg_noHayConexion), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());
    }

    @Test
    public void menuTogglesClosesAndOpensItsEntries() {
        Select select = AppHost.startToSelect();
        // The menu is the first child of rl_Menu: hidden at start, shown by ivMenu, hidden again
        // by its close button or after opening the web link.
        View menu = ((android.view.ViewGroup) select.findViewById(R.id.rl_Menu)).getChildAt(0);
        assertEquals(View.GONE, menu.getVisibility());
        select.findViewById(R.id.ivMenu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(R.id.bCerrar).performClick();
        assertNotEquals(View.VISIBLE, menu.getVisibility());

        select.findViewById(R.id.ivMenu).performClick();
        menu.findViewById(R.id.opc_otrasapps).performClick();
        Intent web = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(general.sURL_Web), web.getData());
        assertNotEquals(View.VISIBLE, menu.getVisibility());

        menu.findViewById(R.id.opc_sobre).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // For a non-premium user the plus entry is visible and opens the purchase offer.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llPlus).getVisibility());
        menu.findViewById(R.id.opc_creaemotionsplus).performClick();
        assertNotNull(select.findViewById(R.id.bComprar));
    }

    @Test
    public void premiumUserHasNoPlusEntryNoBannerAndNoInterstitial() {
        // Premium stored before start hides the plus entry and the footer, and no interstitial is
        // created in globals.
        new bd_2(ctx).updateConfig(ctx, "1", true, "");
        Select select = AppHost.startToSelect();
        assertEquals(View.GONE, select.findViewById(R.id.llPlus).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.ll_control_pie).getVisibility());
        assertNull(globals.getInstance().ADMOB_INTERST);
    }

    @Test
    public void bannerAndInterstitialForNonPremiumUnlessAdsAreOff() {
        // A non-premium start puts an AdView first in the footer and creates the interstitial; ads
        // off in the stored config (row 0010) hide the footer on the next start.
        Select select = AppHost.startToSelect();
        LinearLayout pie = select.findViewById(R.id.ll_control_pie);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertTrue(pie.getChildAt(0) instanceof AdView);
        assertNotNull(globals.getInstance().ADMOB_INTERST);

        new bd_2(ctx).updateConfig(ctx, "1", false, "JAPLJPUBLIOFF");
        select = AppHost.startToSelect();
        assertEquals(View.GONE, select.findViewById(R.id.ll_control_pie).getVisibility());
    }

    @Test
    public void errorExtraIsShown() {
        // Splash runs first as on a real start; then Select is built directly from an intent
        // carrying the sError extra, which it shows in the error panel.
        AppHost.startGranted();
        Intent intent = new Intent(ctx, Select.class).putExtra("sError", "Algo falló");
        Select select = Robolectric.buildActivity(Select.class, intent).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_Error).getVisibility());
        assertEquals("Algo falló", ((TextView) select.findViewById(R.id.tv_Error)).getText().toString());
    }

    @Test
    public void cookieNoticeShowsUntilAccepted() {
        // The notice returns on every start until its positive button is pressed: the second start
        // shows a new dialog, and after accepting, the third start shows none, so the latest
        // dialog is still the accepted one.
        AppHost.startToSelect();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ctx.getString(R.string.cookies_title), shadowOf(dialog).getTitle().toString());

        AppHost.startToSelect();
        assertNotSame("not accepted yet: shown again", dialog, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.startToSelect();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dataLoadReportsOkOnlineAndFailureOffline() {
        final List<String> heard = new ArrayList<String>();
        // Records each callback in order; one load online and then one offline must give OK
        // followed by FALLO.
        accessBD.interfaceOyente_accessBD oyente = new accessBD.interfaceOyente_accessBD() {
            public void on_CargaDatos_OK() { heard.add("OK"); }
            public void on_FalloCargaDatos() { heard.add("FALLO"); }
        };
        accessBD.dameInstancia_accessBD(ctx).add_Oyente(oyente);
        accessBD.dameInstancia_accessBD(ctx).cargaDatosInicio();
        // Idling the main looper delivers the first load's result before connectivity is cut.
        AppHost.idle();
        offline();
        accessBD.dameInstancia_accessBD(ctx).cargaDatosInicio();
        AppHost.idle();
        assertEquals(List.of("OK", "FALLO"), heard);
    }
}
