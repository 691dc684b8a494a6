/*
 * Builds a reusable view from the pie layout resource: the constructor saves the context and then
 * inflates that layout into this RelativeLayout.
 */
package controles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.app.luckycat.R;

public class pie extends RelativeLayout {
    RelativeLayout relativeMenuFantasma = null;
    public String activityPadre;
    public Activity activityPadreActivity;
    public Bundle bundleDePadre = null;
    private Context miContexto;
    private static final int CODIGO_REQUEST_RECONOCIMIENTO = 1234;


    /**
     * This is the only constructor, and it is the one layout inflation calls when the control
     * appears in an XML layout.
     */
    public pie(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Se asigna el contexto a la variable global para poder usarla en otras funciones de la clase
        miContexto = context;
        // Runs after miContexto is set, because inflation reads the inflater service from it.
        inicializaControl();
    }

    private void inicializaControl(){
        LayoutInflater inflater = (LayoutInflater)miContexto.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Using this as the root makes the inflated views children of this control.
        inflater.inflate(R.layout.pie, this);
    }

    private void insertImg(){

    }

}
