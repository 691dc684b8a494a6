package utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Decodes a drawable at the given size off the main thread and sets it on the ImageView as a
 * bitmap. Parameters: resource id, file name (the cache key, or null), width, height; the rest are
 * not read. A resource id of 0 loads nothing.
 */
public class cargaImgView_Async extends AsyncTask<Object, Void, Bitmap> {
    private final Context miContexto;
    private final ImageView ivImagen;
    private final ProgressBar pbCarga;

    public cargaImgView_Async(Context contexto, ImageView ivImg, ProgressBar pb) {
        miContexto = contexto;
        ivImagen = ivImg;
        pbCarga = pb;
    }

    @Override
    protected void onPreExecute() {
        // The progress bar is optional; null means no loading indicator.
        if (pbCarga != null)
            pbCarga.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        int iResId = (Integer) params[0];
        String sFileName = (String) params[1];
        int iAncho = (Integer) params[2];
        int iAlto = (Integer) params[3];
        if (iResId == 0)
            return null;

        // The key is name_WxH, e.g. "j01_gato05_320x320". The same image at another size is a
        // separate entry.
        String sKey = sFileName + "_" + iAncho + "x" + iAlto;
        // Without a file name nothing is read or cached, so every call decodes again.
        Bitmap bmp = (sFileName == null) ? null : MemoryCache.getInstance().get(sKey);
        if (bmp == null) {
            Bitmap original = BitmapFactory.decodeResource(miContexto.getResources(), iResId);
            if (original == null)
                return null;
            // Scaled to exactly iAncho × iAlto; the aspect ratio is not kept.
            bmp = Bitmap.createScaledBitmap(original, iAncho, iAlto, true);
            if (sFileName != null)
                MemoryCache.getInstance().put(sKey, bmp);
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        if (pbCarga != null)
            pbCarga.setVisibility(View.GONE);
        // When decoding fails the ImageView keeps whatever image it had.
        if (bmp != null)
            ivImagen.setImageBitmap(bmp);
    }
}
