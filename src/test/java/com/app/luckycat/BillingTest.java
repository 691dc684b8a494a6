/*
 * Drives the premium offer from the Select screen's plus entry, each test starting from a fresh
 * process with no recorded purchases.
 */
package com.app.luckycat;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bd.bd_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
    }

    /**
     * The offer is found as the container's last child, where billingplus adds it.
     */
    private View offer(Select select) {
        select.findViewById(R.id.opc_creaemotionsplus).performClick();
        ViewGroup contenedor = select.findViewById(R.id.rl_contenedor);
        return contenedor.getChildAt(contenedor.getChildCount() - 1);
    }

    @Test
    public void offerShowsThePriceAndAnUnpaidPurchaseChangesNothing() {
        Select select = AppHost.startToSelect();
        globals.getInstance().setsPrecio("1,99 €");
        View offer = offer(select);
        assertEquals("1,99 €", ((TextView) offer.findViewById(R.id.tvPrecio)).getText().toString());

        // With no recorded purchase, buying closes the offer, shows the failure toast and leaves
        // the user non-premium both in memory and in the database.
        offer.findViewById(R.id.bComprar).performClick();
        assertNull("the offer closes", offer.getParent());
        assertEquals(ctx.getString(R.string.err_operacionnocompletada), ShadowToast.getTextOfLatestToast());
        assertFalse(globals.getInstance().getbEsPremium());
        assertEquals("0", bd_2.cvDameDatosINSTALL(ctx).get("esPremium"));
    }

    @Test
    public void offerWithoutKnownPriceHidesItAndCloses() {
        Select select = AppHost.startToSelect();
        View offer = offer(select);
        assertEquals(View.GONE, offer.findViewById(R.id.tvPrecio).getVisibility());
        offer.findViewById(R.id.bCerrar).performClick();
        assertNull(offer.getParent());
        // Once closed, no buy button remains anywhere in the activity.
        assertNull(select.findViewById(R.id.bComprar));
    }
}
