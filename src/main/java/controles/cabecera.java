/*
 * Builds a reusable view from the cabecera layout resource: when created from XML with attributes,
 * the constructor saves the context and then inflates that layout into this RelativeLayout.
 */
package controles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.app.luckycat.R;

public class cabecera  extends RelativeLayout {

    private static final int CODIGO_REQUEST_RECONOCIMIENTO = 1234;
    RelativeLayout relativeMenuFantasma = null;
    public String activityPadre;
    public Activity activityPadreActivity;
    public Bundle bundleDePadre = null;
    private Context miContexto;

    public cabecera(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Se asigna el contexto a la variable global para poder usarla en otras funciones de la clase
        miContexto = context;
        // Must run after miContexto is assigned, since inflation gets the inflater service through
        // that field.
        inicializaControl();
    }

    private void inicializaControl(){
        LayoutInflater inflater = (LayoutInflater)miContexto.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this control.
        inflater.inflate(R.layout.cabecera, this);
    }


}
