/*
 * Static helpers shared by the screens: measuring the display and choosing image sizes from it,
 * building image URLs and file names, inflating selector containers, switching activities, showing
 * dialogs and share choosers, animating visibility, setting image alpha and checking for an
 * installed package. infos passes its width in pixels to iDameSzImg to size its picture, and
 * mergeImg calls cargaActivity_Select and cargaCompartir when a render ends. Each activity switch
 * starts the target, applies the left-push transition and finishes the caller, so the context
 * passed in must be an Activity. The class keeps no fields, so calls share no state.
 */
package utiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.luckycat.Design;
import com.app.luckycat.R;
import com.app.luckycat.Select;

import defines.general;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class grales {


// ---------------------------------------------------------------------------------------------------------------
    public static int iDameScreenWidth(Display display) {
        int isx;
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 13 the width comes from Display.getSize into a Point, and older levels use
        // getWidth; both give pixels.
        if(sdkVersion > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point point = new Point();
            display.getSize(point);
            isx = point.x;
        } else {
            isx = display.getWidth();
        }
        return isx;
    }
    // ---------------------------------------------------------------------------------------------------------------
    public static int iDameScreenHeight(Display display) {
        // Height counterpart of the width helper, taking the y of the same Point, or getHeight on
        // old levels.
        int isy;
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point point = new Point();
            display.getSize(point);
            isy = point.y;
        } else {
            isy = display.getHeight();
        }
        return isy;
    }
    // ---------------------------------------------------------------------------------------------------------------
    public static int iDameDimFromResources(Resources r, int iCodDim){
        // getDimension returns pixels, so dividing by the density factor converts back to dp; the
        // cast truncates, e.g. 31 px at density 2.0 gives 15.
        return ((int) (r.getDimension(iCodDim) / r.getDisplayMetrics().density));
    }
    // ---------------------------------------------------------------------------------------------------------------
    public static int iDameSzImg(Context miContexto, int iSzAncho_px, Boolean bMinimo, int iSzMinimo_px, Boolean bDevuelveAncho){
// obtenemos el ancho posible de la imagen

        Boolean bEsScreenGrande = false;
        int iAncho=general.iImgSz_W;

        // A screen-size code of 7 or more, read from an integer resource, marks a large screen,
        // which lets the middle width bands use wider images.
        int iSz = miContexto.getResources().getInteger(R.integer.iCodSzScreen);

        if(iSz >= 7){
            // screen grande        ( 9-10 ) >>> 7
            bEsScreenGrande = true;
        }

        // Width bands in pixels: up to 720 the image matches the screen; e.g. 1000 px gives
        // general.iImgSz_W on a large screen and 720 otherwise; above 1200 it is always
        // general.iImgSz_W.
        if(iSzAncho_px <= 720) {
                // screen pequeña      (5)
                iAncho = iSzAncho_px;
        } else if(iSzAncho_px <= 900){
                // screen pequeña-mediana (6)
                iAncho = bEsScreenGrande ? 780 : 720;
        } else if(iSzAncho_px <= 1100) {
                // screen mediana-grande (7-8)
                iAncho = bEsScreenGrande ? general.iImgSz_W : 720;
        } else if(iSzAncho_px <= 1200){
                // screen grande        ( 9-10 ) >>> 7
                iAncho = bEsScreenGrande ? general.iImgSz_W : 760;
        } else {
                // screen extragrande
                iAncho = general.iImgSz_W;
        }

// calculamos el alto aplicando la proporción definida
        int iAlto = (iAncho * general.iImgSz_H) / general.iImgSz_W;
        int iSzImg_px = 0;

        // bMinimo is unboxed, so null throws. With it, the requested minimum is capped by the band
        // of iAncho: e.g. iAncho 720 with iSzMinimo_px 160 gives 130, while 90 stays 90. Otherwise
        // the result is iAncho or iAlto, which scales general.iImgSz_H by iAncho /
        // general.iImgSz_W with integer truncation.
        if(bMinimo==true){
            iSzImg_px = iSzMinimo_px;
            if(iAncho <= 600){
                if(iSzMinimo_px <= 100){iSzImg_px = iSzMinimo_px;} else {iSzImg_px = 100;}
            } else if(iAncho <= 760){
                if(iSzMinimo_px <= 130){iSzImg_px = iSzMinimo_px;} else {iSzImg_px = 130;}
            } else if(iAncho <= 780){
                if(iSzMinimo_px <= 150){iSzImg_px = iSzMinimo_px;} else {iSzImg_px = 150;}
            } else {
                if(iSzMinimo_px <= 200){iSzImg_px = iSzMinimo_px;} else {iSzImg_px = 200;}
            }
        } else {
            // bDevuelveAncho is unboxed as well, so it must be non-null whenever bMinimo is false.
            if(bDevuelveAncho.booleanValue() ==true){
                iSzImg_px = iAncho;
            } else {
                iSzImg_px = iAlto;
            }
        }

        return iSzImg_px;
    }
    // -------------------------------------------------------------------------------------------------------------
    public static String sDameURLImg(String sImg, String sNombre, Boolean bSeleccionado, Boolean b_jpg){
        // Both Boolean flags are unboxed and must be non-null; e.g. sNombre "cat", selected, with
        // b_jpg false yields the png base followed by "cat_sel.png".
        if(bSeleccionado == true){
            sNombre += "_sel";
        }
        // The result is the jpg or png base, then sNombre (with _sel when selected), then the
        // matching extension; sImg does not take part in it.
        return (b_jpg ? general.sURL_Imgs_jpg : general.sURL_Imgs_png) + sNombre + (b_jpg ? ".jpg" : ".png");
    }
// -------------------------------------------------------------------------------------------------------------
    public static LinearLayout llDameContenedorSelector(Context miContexto, int iCodId){
        LayoutInflater linflater = (LayoutInflater) miContexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_ attributes are not applied until the
        // container is added somewhere; the layout root must be a LinearLayout for the cast below.
        View view = linflater.inflate(R.layout.control_contenedorselector, null);
        LinearLayout ll = (LinearLayout) view;
        // The caller's id lets the container be found again with findViewById after it is
        // attached.
        ll.setId(iCodId);
        return ll;
    }
// -------------------------------------------------------------------------------------------------------------
    public static LinearLayout llDameSubContenedorSelector_H(Context miContexto, int iCodId){
        // sub contenedor de un contenedor de los selectores de imágenes

        LinearLayout ll = new LinearLayout(miContexto);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setPadding(2,2,2,2);
        ll.setId(iCodId);

        return ll;
    }
    // -------------------------------------------------------------------------------------------------------------
    public String sDameNameImgFile(String sNombre, int icont){
    // grabamos la imagen final pero previamente obtenemos su nombre
        String sNombreFile;

        // Seconds since the epoch, so calls in the same second with the same icont give the same
        // name. icont is zero-padded to two digits: "cat" with 3 gives cat_<seconds>_03.png, and
        // 123 keeps all three digits. Unlike its neighbours this method is not static, so it needs
        // a grales instance.
        Long timestamp = System.currentTimeMillis() / 1000; // en segundos
        sNombreFile = sNombre + "_";
        sNombreFile += timestamp.toString() + "_";
        sNombreFile += String.format("%02d", icont);

        return sNombreFile + ".png";
    }
    // -------------------------------------------------------------------------------------------------------------
    public static void cargaActivity_Design(Context miContexto, String sNombre, String sImg, String sID, Boolean bEsPremium){
        Intent miIntent = new Intent(miContexto, Design.class);

        // The extras are keyed s_ID and bEsPremium, so the receiving activity must read the same
        // keys.
        miIntent.putExtra("s_ID", sID);
        miIntent.putExtra("bEsPremium", bEsPremium);

        // overridePendingTransition must come right after startActivity to replace the default
        // animation, and finish removes the caller from the back stack; the casts throw
        // ClassCastException if the context is not an Activity.
        miContexto.startActivity(miIntent);
        ((Activity) miContexto).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        ((Activity) miContexto).finish();
    }
    // -------------------------------------------------------------------------------------------------------------
    public static void salirEdicion(final Context miContexto, Boolean bConfirmar, final Boolean bEsPremium){
        // bConfirmar is unboxed. With confirmation, leaving waits for OK, and the empty cancel
        // handler just lets the dialog close, keeping the current screen; without it the switch
        // happens at once.
        if (bConfirmar==true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(miContexto);
            builder.setTitle(miContexto.getString(R.string.tit_msg_confirmacionSalir));
            builder.setMessage(miContexto.getString(R.string.msg_quieresSalir));

            String sOK = miContexto.getString(R.string.OK);
            String sCancelar = miContexto.getString(R.string.cancelar);

            builder.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    grales.cargaActivity_Select(miContexto, bEsPremium);
                }
            });
            builder.setNegativeButton(sCancelar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        } else {
            grales.cargaActivity_Select(miContexto, bEsPremium);
        }
    }
    // -------------------------------------------------------------------------------------------------------------
    public static void showMsg(Context miContexto, String sTitulo) {
        // Only a title is set, with no message and no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(miContexto);
        builder.setTitle(sTitulo);
        builder.show();
    }
    // -------------------------------------------------------------------------------------------------------------
    public static void cargaActivity_Select(Context miContexto, Boolean bEsPremium){
        // Follows the same start, transition and finish sequence as cargaActivity_Design but puts
        // no extras on the intent.
        Intent miIntent = new Intent(miContexto, Select.class);

        miContexto.startActivity(miIntent);
        ((Activity) miContexto).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        ((Activity) miContexto).finish();
    }
    // -------------------------------------------------------------------------------------------------------------
    public static String convertStreamToString(InputStream is) throws Exception {
        // InputStreamReader uses the platform default charset, and readLine drops line terminators
        // with nothing put back, so "a\nb" comes back as "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        // The stream is closed only after a full read; an exception from readLine skips the close
        // and propagates to the caller.
        is.close();
        return sb.toString();
    }
    // ---------------------------------------------------------------------------------------------------------------------
    public static void cargaCompartir(Context miContexto, Uri uri, String sNombre, Boolean bWhatsapp) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // ACTION_SEND with the image/png type and the Uri in EXTRA_STREAM lets the chooser list
        // apps that accept a single PNG.
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String sTitulo = miContexto.getString(R.string.txt_compartir);
        // bWhatsapp is unboxed; when true, setPackage limits delivery to that one package, which
        // bAppIsInstalled can test for beforehand.
        if(bWhatsapp == true){
            intent.setPackage("com.whatsapp");
        }

        miContexto.startActivity(Intent.createChooser(intent, sTitulo));
    }
    // -------------------------------------------------------------------------------------------------------------
    public static void toggleView(Context miContexto, View theView, int iVisibilidadFinal, Boolean backFillBefore, Boolean backFillAfter) {
        // A visible view animates out and takes iVisibilidadFinal, such as GONE or INVISIBLE; any
        // other state animates in and becomes VISIBLE. backFillAfter is passed as the toRight flag
        // of makeOutAnimation and backFillBefore as the fromLeft flag of makeInAnimation, so they
        // choose the slide direction.
        if(theView.getVisibility() == View.VISIBLE) {
            theView.startAnimation(AnimationUtils.makeOutAnimation(miContexto, backFillAfter));
            theView.setVisibility(iVisibilidadFinal); // View.GONE   View.VISIBLE
        } else {
            theView.startAnimation(AnimationUtils.makeInAnimation(miContexto, backFillBefore));
            theView.setVisibility(View.VISIBLE);
        }
    } // toggleView
    // -------------------------------------------------------------------------------------------------------------
    public static void ivSetAlpha(ImageView ivImg, int iAlpha) {
    //    Método para setear transparencia de una imagen, tratamiento comprobando el API

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // 16=JELLY_BEAN
            // Both calls take an alpha from 0, fully transparent, to 255, opaque.
            ivImg.setImageAlpha(iAlpha);
        } else {
            ivImg.setAlpha(iAlpha); // deprecated method
        }
    }
    // --------------------------------------------------------------------------------------------------------------------------
    public static boolean bAppIsInstalled(Context mContext, String sPackage) {
        PackageManager mPackageManager = mContext.getPackageManager();
        boolean bAppInstalled = false;
        try {
            // Only whether getPackageInfo throws matters; the returned info is discarded.
            mPackageManager.getPackageInfo(sPackage, PackageManager.GET_ACTIVITIES);
            bAppInstalled = true;
        }
        catch(PackageManager.NameNotFoundException e) {
            bAppInstalled = false;
        }
        return bAppInstalled ;
    }


}
