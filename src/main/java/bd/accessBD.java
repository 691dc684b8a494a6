/*
 * Singleton that starts the initial load through AsyncReader, acts as that task's listener, and
 * relays the outcome to its own registered listener. The instance must come from
 * dameInstancia_accessBD, which also creates the listener list. cargaDatosInicio then launches the
 * task, whose callbacks arrive on the main thread and are forwarded as on_CargaDatos_OK or
 * on_FalloCargaDatos.
 */
package bd;

import android.content.Context;

import java.util.ArrayList;

public class accessBD implements AsyncReader.interfaceOyenteLector {
    /**
     * Created on the first call only; the Context passed on that call is kept for every later
     * caller.
     */
    private static accessBD instancia_accessBD = null; //singleton
    private Context miContexto;

    public interface interfaceOyente_accessBD {//ACTIVITYS IMPLEMENTAR¡N ESTA INTERFAZ PARA PODER RECIBIR LAS RESPUESTAS DE LA CLASE ASYNCREADER
        public void on_CargaDatos_OK();
        public void on_FalloCargaDatos();
    }

    private ArrayList<interfaceOyente_accessBD> listaOyentes;
    private AsyncReader lector;

    public static accessBD dameInstancia_accessBD(Context miContexto) {
        if(instancia_accessBD == null) {
            instancia_accessBD = new accessBD();
            instancia_accessBD.miContexto = miContexto;
            instancia_accessBD.listaOyentes = new ArrayList<interfaceOyente_accessBD>();
        }
        return instancia_accessBD;
    }

    /**
     * The list is cleared first, so only the most recently added listener is notified.
     */
    public void add_Oyente(interfaceOyente_accessBD nuevoOyente) {
        if(listaOyentes != null) {
            listaOyentes.clear();
            listaOyentes.add(nuevoOyente);
        }
    }

    public void borra_Oyente(interfaceOyente_accessBD oyenteABorrar) {
        if(listaOyentes != null) {
            if(instancia_accessBD.listaOyentes.contains(oyenteABorrar)) {
                instancia_accessBD.listaOyentes.remove(oyenteABorrar);
            }
        }
    }


//RESPUESTA CORRECTA CLASE ASYNC ************************************************************
    @Override
    public void onEjecucionCorrecta(String response) {
        // A null or blank response counts as a failure even when the task reported success.
        if (response==null || (response!=null&& response.trim().equals("")))  {
            respuestaFallida();
        } else {
            respuestaCorrecta();
        }
    }


    @Override
    public void onFalloEjecucion() {
        respuestaFallida();
    }


    private void respuestaFallida(){
        if(listaOyentes != null) {
            for (int i = 0; i < listaOyentes.size(); i++) {
                interfaceOyente_accessBD respOyente = listaOyentes.get(i);
                respOyente.on_FalloCargaDatos();
            }
        }
    }

    private void respuestaCorrecta(){
        if(listaOyentes != null) {
            for (int i = 0; i < listaOyentes.size(); i++) {
                interfaceOyente_accessBD respOyente = listaOyentes.get(i);
                respOyente.on_CargaDatos_OK();
            }
        }
    }

    public void cargaDatosInicio(){
        String[] parametros = {"",""};
        // A new AsyncReader is built on each call because an AsyncTask can run only once. The two
        // empty strings are not read by doInBackground.
        lector = (AsyncReader) new AsyncReader(this, miContexto).execute(parametros);
    }

}
