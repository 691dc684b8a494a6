/*
 * Builds an info overlay: inflates control_infos to fill its parent, sizes its image from the
 * screen width, loads a drawable chosen by type and language through cargaImgView_Async, and makes
 * the close button remove the overlay again. Only the INFO type adds the overlay to the parent;
 * other types style the button and stop there.
 */
package utiles;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.luckycat.R;

import java.util.Locale;

public class infos {

    /**
     * Static, so every instance shares it and each cargaInfo call overwrites it with the latest
     * context.
     */
    static Context mContexto;
    public void cargaInfo(final String sTipo, final Context miContextoInflada, int iAnchoPantalla_px, RelativeLayout rl_ContenedorPadre) {
        mContexto = miContextoInflada;

        String sNombreImg = "";
        Boolean bSiHayQueMostrarlo = false;

        LayoutInflater inflater = LayoutInflater.from(miContextoInflada);
        final View viewInflada = inflater.inflate(R.layout.control_infos, null);
        viewInflada.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Boolean bEsSpanish = false;
        Boolean bEsPortugues = false;

        String sIdioma = Locale.getDefault().getDisplayLanguage();
        // getDisplayLanguage names the language in the default locale itself, e.g. "español", so
        // the three-letter prefixes match the native names.
        bEsSpanish = sIdioma.toLowerCase().startsWith("esp");
        if(bEsSpanish==false){
            bEsPortugues = sIdioma.toLowerCase().startsWith("por");
        }

        // ok el idioma, pero es importante mostrar el texto en función del idioma seleccionado, que podría ser otro

        RelativeLayout rlInfo = (RelativeLayout) viewInflada.findViewById(R.id.rlInfo);
        ImageView ivInfo = (ImageView) viewInflada.findViewById(R.id.ivInfo);
        ivInfo.getLayoutParams().width = iAnchoPantalla_px;
        // The view keeps an 800:1216 shape, e.g. 800 px wide gives 1216 px tall.
        ivInfo.getLayoutParams().height = (iAnchoPantalla_px * 1216) / 800;
        ivInfo.requestLayout();
        Button bCerrar = (Button) viewInflada.findViewById(R.id.bCerrar);


        if(sTipo .equals("INFO")){
            bSiHayQueMostrarlo = true;
            rlInfo.setBackgroundResource(R.color.fondo_pie);
            if(bEsSpanish == true){
                sNombreImg = "app_info_es";
            } else {
                sNombreImg = "app_info_en";
            }

            bCerrar.setBackgroundResource(R.drawable.boton_menu);
            bCerrar.setTextColor(ContextCompat.getColor(miContextoInflada, R.color.texto));

        } else {
            // botón
            bCerrar.setBackgroundResource(R.drawable.boton_neutro);
            bCerrar.setTextColor(ContextCompat.getColor(miContextoInflada, R.color.texto));
        }


        int iAncho = grales.iDameSzImg(miContextoInflada, iAnchoPantalla_px, false, 0, true);
        // The decoded image uses another ratio, 800:1364, on the width from iDameSzImg; e.g. 720
        // gives 1227 after truncation.
        int iAlto = (iAncho * 1364) / 800;

        // getIdentifier returns 0 when no drawable has that name.
        int idImg = miContextoInflada.getResources().getIdentifier(sNombreImg, "drawable", miContextoInflada.getPackageName());
        new cargaImgView_Async(mContexto, ivInfo, null).execute(idImg, null, iAncho, iAlto, false, false, null, false);

        bCerrar.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                rl_ContenedorPadre.removeView(viewInflada);
            }
        });

        // Only INFO sets the flag, so other types never attach the overlay.
        if(bSiHayQueMostrarlo == true) {
            rl_ContenedorPadre.addView(viewInflada);
        }
    }
}
