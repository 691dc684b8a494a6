/*
 * Wraps one interstitial for a given ad unit: CargaInterstitial requests an ad, and
 * displayInterstitial shows it only once loading has finished, otherwise doing nothing.
 */
package utiles;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial ad: loaded ahead, shown when it is ready.
 */
public class publi_admob {
    private final InterstitialAd interstitial;

    public publi_admob(Context contexto, String sAdUnitId) {
        interstitial = new InterstitialAd(contexto);
        interstitial.setAdUnitId(sAdUnitId);
    }

    public void CargaInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded())
            interstitial.show();
    }
}
