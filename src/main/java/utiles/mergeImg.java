/*
 * Renders the displayed picture into a single PNG off the UI thread: it copies the bitmap of the
 * main ImageView, draws the scaled phrase image and the watermark on top, and writes the result
 * under the public Pictures folder. onPreExecute shows the optional splash, doInBackground runs
 * createImg, and onPostExecute hides the splash and acts on iTipoMerge. The outcome travels from
 * the background to the UI thread in bTodoOK, and the output File in file_temp_Share. The short
 * constructor sets only the context, leaving the container, sizes and type at their defaults.
 */
package utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.luckycat.R;

import defines.general;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Merges the images of the container into a single PNG.
 * WARNING: In order to use this, the container must hold the ImageViews
 *  with the IDs: ivImg_luckycat, ivImg_Frase, ivImg_agua
**/
public class mergeImg extends AsyncTask<String , Void ,String> {
    private Context mContext;
    /**
     * Drawing surface wrapping the copied bitmap; escribeTexto and incrustaMarcaDeAgua paint into
     * it, so it must be built before either runs.
     */
    Canvas cComboImageFinal;
    String sFileName;
    String sImgName;
    String  sFrase;
    RelativeLayout rl_ContenedorImagen;
    LinearLayout ll_SplashGenerando;
    /**
     * Chosen in createImg and read again in onPostExecute to build the share Uri.
     */
    File file_temp_Share;

    /**
     * 1 returns to Select, 2 saves a download, 3 shares through the general chooser, and higher
     * values share only to WhatsApp.
     */
    int iTipoMerge;

    /**
     * Output size in pixels; the phrase position and band height are given on an 800-unit scale
     * and multiplied by these.
     */
    int iImgSizePx_W;
    int iImgSizePx_H;

    Boolean bEsPremium = false;

    /**
     * Written in the background at the end of createImg and read on the UI thread after the task
     * finishes.
     */
    Boolean bTodoOK = true;

    /**
     * iszancho_px is the output width and iszalto_px the output height, both used for laying out
     * the text.
     */
    public mergeImg (Context context, String sImageFileName, String sImageName, String sFraseTexto, RelativeLayout rl_Contenedor,  LinearLayout ll_contenedor_splash, Boolean bestpremium, int itipomerge, int iszancho_px, int iszalto_px) {
    // Only stores references; nothing is drawn until execute runs.
    mContext = context;
    sFileName = sImageFileName;
    sImgName = sImageName;
    sFrase = sFraseTexto;
    rl_ContenedorImagen = rl_Contenedor;
    ll_SplashGenerando = ll_contenedor_splash;

    bEsPremium = bestpremium;

    iTipoMerge = itipomerge;

    iImgSizePx_W = iszancho_px;
    iImgSizePx_H = iszalto_px;
}
    public mergeImg (Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(String... parametros) {

        // createImg reports its outcome through bTodoOK rather than a return value.
        try {
            createImg();
        } catch (Exception exception) {

        }
        return null;
    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before the background work, so the splash can be changed here.
        if(ll_SplashGenerando != null) {
            ll_SplashGenerando.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPostExecute(String s) {

        if(ll_SplashGenerando != null) {
            ll_SplashGenerando.setVisibility(View.GONE);
        }

        if(bTodoOK==true){

            // A type of 0 or less matches no branch, so success ends with only the splash hidden.
            if(iTipoMerge == 1) {
                grales.cargaActivity_Select(mContext, bEsPremium);
            } else if(iTipoMerge == 2) {
// solo descarga local
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.txt_imgdescargada), Toast.LENGTH_LONG);
                toast.show();

            } else if(iTipoMerge > 2) {
// compartir en WhatsApp o cualquier otra red social
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 a content Uri is built through FileProvider. The authority must
                    // match the provider declared for the app.
                    Uri imageUri = FileProvider.getUriForFile(mContext, "com.app.luckycat.provider", file_temp_Share);
                    grales.cargaCompartir(mContext, imageUri, sImgName, iTipoMerge != 3);
                } else {
                    Uri imageUri = Uri.fromFile(file_temp_Share);
                    grales.cargaCompartir(mContext, imageUri, sImgName, iTipoMerge != 3);
                }
            }

        } else {
            // A failure of any type shows the error toast and returns to Select.
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.err_operacionnocompletada), Toast.LENGTH_LONG);
            toast.show();
            grales.cargaActivity_Select(mContext, bEsPremium);
        }
    }

    private void createImg() {
        Boolean bHayResultado = true;

        try {
            cComboImageFinal = new Canvas();

            // bImagen returns null if the view, its drawable or memory is missing; new Canvas on
            // null then throws, and the catch marks failure.
            Bitmap bCapturaFinal = bImagen();

            // A Canvas needs a mutable bitmap, which is why bImagen copies with the mutable flag.
            cComboImageFinal = new Canvas(bCapturaFinal);


            escribeTexto();

            bHayResultado = true;

            if (iTipoMerge == 2) {
// al descargar, no puede sobreescribir la misma imagen
                Long timestamp = System.currentTimeMillis() / 1000; // en segundos
                String sComplemento = "_" + timestamp.toString() + "_dwn.png";

                // e.g. "cat.png" at second N becomes "cat_N_dwn.png", so downloads in different
                // seconds do not overwrite each other; a name without ".png" stays unchanged.
                String sNombreDescarga = sFileName.replace(".png", sComplemento);

                // bHayResultado is still true, so dameFile creates the folders.
                file_temp_Share = dameFile(general.sAppName, sNombreDescarga, false, bHayResultado);
                bHayResultado = bGuardaImg(bCapturaFinal, false, 0, 0, file_temp_Share);

                // Only downloads are scanned into the media store; the temporary share file is
                // not.
                setImageVisible(file_temp_Share);

            } else {
                // Share files go to a temp subfolder with a seconds-based name; dameFile deletes
                // any existing file of that name and its media store row first.
                file_temp_Share = dameFile(general.sAppName + "/" + general.sDirTemp, "tmp_" + System.currentTimeMillis() / 1000 + ".png", true, bHayResultado);
                bHayResultado = bGuardaImg(bCapturaFinal, false, 0, 0, file_temp_Share);
            }
            // The copy is referenced nowhere else once saved, so recycling frees its pixels early.
            bCapturaFinal.recycle();
            
        } catch (Exception exception) {
            bHayResultado = false;
        } catch (OutOfMemoryError er) {
            bHayResultado = false;
        }
        bTodoOK = bHayResultado;
    }

    private void escribeTexto() {

        ImageView ivTxt = null;
        int iTop_Txt = 560;

        int iAltoDetexto = 180;

        // The band height is 180/800 of the output height, e.g. 1600 gives 360.
        iAltoDetexto = (iImgSizePx_H * iAltoDetexto) / 800;

        int idImg = mContext.getResources().getIdentifier("ivImg_Frase", "id", mContext.getPackageName()); // solicitamos el drawable text
        ivTxt = rl_ContenedorImagen.findViewById(idImg);

        if (ivTxt != null) {
            // The drawable must be a BitmapDrawable, or the cast throws and createImg records
            // failure.
            Bitmap imagenOr = ((BitmapDrawable)ivTxt.getDrawable()).getBitmap();

            int iAltoMax = (iAltoDetexto);

            // The scale steps down 88, 84, 80, 76, 72, 68 percent until the phrase fits the band,
            // and 68 is used even if still too tall. E.g. band 360 and source height 450 give 396,
            // 378, then 360, which fits, so 80.
            int iDesc = 88;
            int iAltoDef = (imagenOr.getHeight() * iDesc) / 100;

            if(iAltoDef > iAltoMax) {
                iDesc=84;
                iAltoDef = (imagenOr.getHeight() * iDesc) / 100;
            }

            if(iAltoDef > iAltoMax) {
                iDesc=80;
                iAltoDef = (imagenOr.getHeight() * iDesc) / 100;
            }

            if(iAltoDef > iAltoMax) {
                iDesc=76;
                iAltoDef = (imagenOr.getHeight() * iDesc) / 100;
            }

            if(iAltoDef > iAltoMax) {
                iDesc=72;
                iAltoDef = (imagenOr.getHeight() * iDesc) / 100;
            }

            if(iAltoDef > iAltoMax) {
                iDesc=68;
                iAltoDef = (imagenOr.getHeight() * iDesc) / 100;
            }


            // The width takes the same percentage of the output width, not of the source width, so
            // the phrase's proportions can change.
            int iAnchoDef = (iImgSizePx_W * iDesc) / 100;

            // filter false uses nearest-neighbour sampling.
            Bitmap imagenF = Bitmap.createScaledBitmap(imagenOr, iAnchoDef, iAltoDef, false);
// ahora calculamos el top
            int top2;
            // A shorter text is centred vertically in the band, already in pixels, and the base
            // top is scaled by H/800 before it is added.
            if(iAltoDef < iAltoMax){
                top2 = ((iAltoMax - iAltoDef) / 2);
            } else {
                top2 =0;
            }
            top2 += (iImgSizePx_H * iTop_Txt) / 800;

            // Centres horizontally, e.g. width 1000 at 80 percent leaves 100 on each side.
            int left2 = (iImgSizePx_W - (((iImgSizePx_W * iDesc)/100))) / 2 ; // (iAnchoImgPreview - iAnchoTxt) / 2;   // left

            if(imagenF != null) {
                cComboImageFinal.drawBitmap(imagenF, left2, top2, null);
            }
        }
// -----------------
// ahora añadimos la marca de agua
        incrustaMarcaDeAgua();
// -----------------
    }

    private void incrustaMarcaDeAgua() {

        int idImg = mContext.getResources().getIdentifier("ivImg_agua", "id", mContext.getPackageName()); // solicitamos la marca de agua
        ImageView ivAgua = rl_ContenedorImagen.findViewById(idImg);

        if (ivAgua != null) {
            Bitmap imagenF = ((BitmapDrawable)ivAgua.getDrawable()).getBitmap();
            if(imagenF != null) {
                // Drawn at the origin at its own pixel size, after the phrase, so it lies on top.
                cComboImageFinal.drawBitmap(imagenF, 0, 0, null);
            }
        }
    }

    private Bitmap bImagen () {
        Bitmap bMapResultado = null;

        try {

            int idImg = mContext.getResources().getIdentifier("ivImg_luckycat", "id", mContext.getPackageName()); // solicitamos la imagen principal

            ImageView ivImg = rl_ContenedorImagen.findViewById(idImg);
            // Uses the drawable's bitmap at its own resolution, not the on-screen size of the
            // view.
            Bitmap imagenOr = ((BitmapDrawable)ivImg.getDrawable()).getBitmap();

            // A mutable ARGB_8888 copy, so drawing never alters the bitmap shown on screen.
            bMapResultado = imagenOr.copy(Bitmap.Config.ARGB_8888, true);


        } catch (Exception exception) {
        } catch (OutOfMemoryError er) {
        }


        return bMapResultado;
    }

    private void setImageVisible(File f) {
        // The media scanner registers the file in the media store so galleries list it; since
        // Android 10 the store refuses an insert that sets the DATA path.
        MediaScannerConnection.scanFile(mContext, new String[]{f.toString()}, new String[]{"image/png"}, null);
    }

    /**
     * Returns the File without creating it. bCreateDir gates both making the folders and deleting
     * an existing file of that name; bDeleteIfExists only adds removing media store rows with the
     * same display name.
     */
    public File dameFile(String sBaseDirectory, String sFileName, Boolean bDeleteIfExists, Boolean bCreateDir){
        File muestra;
        // Both paths sit under the public Pictures folder; mkdirs creates a nested sBaseDirectory
        // with its parents.
        File muestrapath = new File (Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_PICTURES),"");
        File muestrapathdefinitivo = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES), sBaseDirectory);

        if(bCreateDir==true) {
            if (!muestrapath.exists()) /**si el directorio no existe lo creamos*/ {
                muestrapath.mkdir();
            }
            if (!muestrapathdefinitivo.exists()) /**si el directorio no existe lo creamos*/ {
                muestrapathdefinitivo.mkdirs();
            }
        }

        muestra = new File(muestrapathdefinitivo, sFileName);
        if(bCreateDir==true) {
            if (muestra.exists()) {
// ahora tambien lo tenemos que borrar de la media no solo del path
                muestra.delete();
                if ((bDeleteIfExists == true)) {
                    mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{sFileName});
                }
            }
        }
        return muestra;
    }

    private boolean bGuardaImg(Bitmap capturaPreview, Boolean bResize, int iAnchoFinal, int iAltoFinal, File file) {
        Boolean bResultado = true;
        Bitmap bitmap_final;

        // try-with-resources closes the stream on every path; opening creates or truncates the
        // file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if(bResize == true) {
                bitmap_final = Bitmap.createScaledBitmap(capturaPreview, iAnchoFinal, iAltoFinal, true);
            } else {
                bitmap_final = capturaPreview;
            }
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap_final.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (IOException io) {
            bResultado = false;
        } catch (Exception exception) {
            bResultado = false;
        } catch (OutOfMemoryError er) {
            bResultado = false;
        }
        return bResultado;
    }
}
