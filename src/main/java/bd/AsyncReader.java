/*
 * Runs a load in the background and reports its outcome to a single listener on the main thread.
 * doInBackground checks connectivity through Reachability, then calls primeraCarga, and records
 * the outcome in the bError field. onPostExecute reads that field to choose between
 * onEjecucionCorrecta and onFalloEjecucion, and passes the result string only to the first of
 * them.
 */
package bd;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import utiles.Reachability;
import utiles.grales;

/**
 * The type arguments are String parameters, no progress values, and a String result that is handed
 * to onPostExecute.
 */
public class AsyncReader extends AsyncTask<String, Void, String> {
    interfaceOyenteLector oyente;
    /**
     * True means failure. It is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs only after doInBackground has returned.
     */
    boolean bError;
    Context miContexto;


    public interface interfaceOyenteLector {//ACTIVITYS IMPLEMENTAR¡N ESTA INTERFAZ PARA PODER RECIBIR LAS RESPUESTAS DE LA CLASE ASYNCREADER
        public void onEjecucionCorrecta(String response);
        public void onFalloEjecucion();
    }

    public AsyncReader(interfaceOyenteLector listener, Context contexto) {
        super();
        this.oyente   = listener;
        this.bError   = false;
        this.miContexto = contexto;
    }

    @Override
    protected String doInBackground(String... params) {
        String response     = "ERROR";
        bError              = false;
        try {
            // When offline, primeraCarga is not called and the run counts as failed.
            if (!Reachability.isOnline(miContexto)) {
                bError  = true;
            } else {
                // primeraCarga returns true on error, so a false result here leads to "OK".
                bError  = primeraCarga();
            }
            if (!bError){
                response = "OK";
            }else{
                response = "ERROR";
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            //Ante un error grave se devuelve OK igualmente
            return "OK";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        //SE EJECUTA EN EL MISMO THREAD QUE INSTANCIO LA CLASE
        if (oyente != null) {
            // The callback is chosen by bError, not by the result string.
            if (!bError){
                oyente.onEjecucionCorrecta(result);
            }else{
                oyente.onFalloEjecucion();
            }
        }
    }

    //******************************************************
    //*************AQUI LAS MISIONES ASINCRONAS**************
    //******************************************************

    private Boolean primeraCarga() throws IOException, Exception {
        Boolean estado = false;
        try {
            Boolean bESPA = false;
            Boolean bPOR = false;
            String idioma = Locale.getDefault().getDisplayLanguage();
            // getDisplayLanguage names the language in the default locale itself, so a Spanish
            // locale gives "español" and a Portuguese one gives "português", which match these
            // prefixes after lowercasing.
            if (idioma.toLowerCase().startsWith("esp")) {
                bESPA = true; //DETECTO ESPA¥A
            }else if (idioma.toLowerCase().startsWith("por")) {
                bPOR = true; //DETECTO PORTUGAL
            }

        } catch (Throwable e){}
        return estado;
    }


    private String requestJSON(String url) throws IOException, Exception { //RECUPERA UN JSONOBJECT o JSONARRAY , PERO LOS RECUPERA SIEMPRE COMO UN STRING
        InputStream in = null;
        try {
            URL URLPractica = new URL(url);
            // Splitting the URL and rebuilding it with the multi-argument URI constructor quotes
            // characters such as spaces in the path and query, which URL alone leaves as they are.
            URI uri = new URI(URLPractica.getProtocol(), URLPractica.getUserInfo(), URLPractica.getHost(),
                    URLPractica.getPort(), URLPractica.getPath(), URLPractica.getQuery(), URLPractica.getRef());

            URL url2 = uri.toURL();
            HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();

            int timeoutConnection = 20000; // 20 seg
            int timeoutSocket = 40000; // 40 seg

            urlConnection.setReadTimeout(timeoutConnection);
            urlConnection.setConnectTimeout(timeoutSocket);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();   //CONEXION

            int response = urlConnection.getResponseCode();    //PETICION
            // Any status other than 200 yields null without reading the body, and so does any
            // exception raised below.
            if (response != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = urlConnection.getInputStream();
            return grales.convertStreamToString(in);
        } catch (XmlPullParserException e) {
            return null;
        } catch (Exception e) {
            return null;
        }finally {
            // This runs on every exit, including the early null returns. A failure in close
            // propagates as IOException.
            if (in!=null) in.close();
        }
    }

}
