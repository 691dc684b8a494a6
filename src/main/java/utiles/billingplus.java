/*
 * Inflates a full-size offer overlay, fills in the known price and adds it on top of the caller's
 * container. Closing only removes the overlay. Buying removes it, sets up the billing helper and,
 * from the setup callback, launches the purchase flow for the product. A purchase counts only when
 * the result succeeds and the returned payload matches the one sent; then the config is stored as
 * premium and the global flags switch to full images, no ads and no watermark, while any other
 * outcome shows the same failure toast.
 */
package utiles;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bd.bd_2;

import com.app.luckycat.R;
import com.app.luckycat.globals;

import defines.general;

import util_billing.IabHelper;
import util_billing.IabResult;
import util_billing.Purchase;

/**
 * The offer of the premium version ("plus"): an overlay over the given container, with the price
 * when it is known, that buys the product through the billing helper.
 */
public class billingplus {
    /**
     * Request code handed to launchPurchaseFlow to tag the result of the purchase activity.
     */
    static final int RC_REQUEST = 10001;

    public void comprarPremium(final Context miContexto, final IabHelper mHelper, String sOrigen, final RelativeLayout rl_Contenedor) {
        final View vOferta = LayoutInflater.from(miContexto).inflate(R.layout.control_plus, null);
        vOferta.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView tvPrecio = (TextView) vOferta.findViewById(R.id.tvPrecio);
        String sPrecio = globals.getInstance().getsPrecio();
        // A null or empty price hides the label instead of showing blank text.
        if (sPrecio != null && !sPrecio.equals(""))
            tvPrecio.setText(sPrecio);
        else
            tvPrecio.setVisibility(View.GONE);

        vOferta.findViewById(R.id.bCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_Contenedor.removeView(vOferta);
            }
        });

        vOferta.findViewById(R.id.bComprar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before setup starts, so it is gone whether setup or the
                // purchase later fails.
                rl_Contenedor.removeView(vOferta);
                // Setup runs on each buy click, and the purchase is launched only from its
                // callback, after setup has finished.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isFailure()) {
                            avisaCompra(miContexto, R.string.err_operacionnocompletada);
                            return;
                        }
                        // The cast requires the given context to be an Activity.
                        mHelper.launchPurchaseFlow((Activity) miContexto, general.sProduct_Id, RC_REQUEST,
                                new IabHelper.OnIabPurchaseFinishedListener() {
                                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                        // The payload must equal the value passed as the last
                                        // argument of launchPurchaseFlow; a mismatch is handled
                                        // like a failed purchase.
                                        if (result.isSuccess() && general.sPayload.equals(purchase.getDeveloperPayload())) {
                                            // The premium state is written to the stored config,
                                            // then mirrored in the in-memory globals for the
                                            // running app.
                                            new bd_2(miContexto).updateConfig(miContexto, "1", true, "");
                                            globals g = globals.getInstance();
                                            g.setbEsPremium(true);
                                            g.setbConfigFullImg(true);
                                            g.setbConfigPubli(false);
                                            g.setbConfigMarcaAgua(false);
                                            avisaCompra(miContexto, R.string.txt_compraok);
                                        } else {
                                            avisaCompra(miContexto, R.string.err_operacionnocompletada);
                                        }
                                    }
                                }, general.sPayload);
                    }
                });
            }
        });

        // Added last, so it draws above the container's other children.
        rl_Contenedor.addView(vOferta);
    }

    private void avisaCompra(Context miContexto, int idMensaje) {
        Toast.makeText(miContexto, miContexto.getString(idMensaje), Toast.LENGTH_LONG).show();
    }
}
