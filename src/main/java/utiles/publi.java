package utiles;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import defines.general;

/**
 * The footer banner: hides the container when there must be no ads, else loads a banner in it.
 */
public class publi {
    private final Context miContexto;
    /**
     * Boxed, so a null here throws NullPointerException when CargaBanner unboxes it.
     */
    private final Boolean bSinPubli;

    public publi(Context contexto, Boolean sinPubli) {
        miContexto = contexto;
        bSinPubli = sinPubli;
    }

    public void CargaBanner(LinearLayout contenedor) {
        // No ads: the footer is hidden so it takes no space.
        if (bSinPubli) {
            contenedor.setVisibility(View.GONE);
            return;
        }
        // Each call adds a new AdView, so calling twice leaves two banners in the container.
        AdView adView = new AdView(miContexto);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(general.sBANNER_ADMOB_ID);
        contenedor.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
