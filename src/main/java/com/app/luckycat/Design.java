/*
 * Builds a screen that shows a randomly chosen lucky-cat picture with a random localized phrase, a
 * header banner and a footer of action buttons. It can also show an optional watermark. In
 * onCreate the title bar is hidden, the layout is inflated and inicio runs a fixed chain. That
 * chain reads premium and ad flags from the globals singleton, sizes every region from the screen
 * width, wires the buttons and then loads the ads, the image, the phrase and the watermark. Button
 * taps all go through click_Publi, which counts taps in shared global state and shows an
 * interstitial after enough of them. The share, WhatsApp and download buttons hand the phrase and
 * image container to mergeImg with a type code.
 */
package com.app.luckycat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import defines.general;

import java.util.Locale;
import java.util.Random;

import util_billing.IabHelper;

import utiles.billingplus;
import utiles.cargaImgView_Async;
import utiles.grales;
import utiles.infos;
import utiles.mergeImg;
import utiles.publi;

public class Design extends Activity {
	/**
	 * Prefix passed to sDameNameImgFile whenever createImg builds an output file name.
	 */
	private String s_Ini_DESIGNER = "";
	
	private Context miContexto;
	private Integer iScreenWidth;
	private Integer iImgSz;
	private Integer iImgSzHeight;
	private LinearLayout ll_SplashGenerando;
	/**
	 * Target image size in pixels, set in ajustaControles and reused by the image loader, the
	 * phrase measurement, the watermark and mergeImg.
	 */
	int iSzImage_W = 0;
	int iSzImage_H = 0;
	
	private String sNombreFile = "";
	/**
	 * Phrase currently shown, with any trailing period removed; createImg passes it to mergeImg so
	 * the saved image uses the same text.
	 */
	private String sFrase = "";
	
	grales utilesGrales = new grales();
	
	/**
	 * Copied from the globals singleton in inicio; the later setup steps read these copies rather
	 * than the singleton.
	 */
	Boolean bEsPremium = false;
	Boolean bConfigFullImgs = true;
	Boolean bConfigMarcaAgua = false;
	Boolean bConfigPubli = true;
	
	Boolean bSmallScreen = false;
	
	Boolean bIdioma_ES = true;
	
	globals g;
	
	/**
	 * Billing helper that onActivityResult forwards results to; it is assigned in
	 * cargaPremiumPubli and again in addImg.
	 */
	IabHelper mHelper;
	
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		miContexto = this;
		
	//Ocultar barra de título
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
		    actionBar.hide();
		}
	    
		setContentView(R.layout.activity_design);
		
	    inicio();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}	
		
	/**
	 * Steps run in a required order: the flags and iScreenWidth must be read first, and
	 * ajustaControles must run before cargaImagen because it sets iImgSzHeight and iSzImage_W/H,
	 * which the image loader and phrase sizing read.
	 */
	private void inicio() {
		g = globals.getInstance();
		
		bEsPremium = g.getbEsPremium();
		bConfigMarcaAgua = g.getbConfigMarcaAgua();
		bConfigFullImgs = g.getbConfigFullImg();
		bConfigPubli = g.getbConfigPubli();
		
		iScreenWidth = grales.iDameScreenWidth(getWindowManager().getDefaultDisplay());
		  
		// Treated as Spanish only when the default locale's display language name starts with
		// "esp"; anything else switches the header to the English images.
		if (!Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith("esp")){
			bIdioma_ES = false;
		}
		
		cargaCabecera();
		
        recogeIntents();
        
        ajustaControles();

        eventosPie();
        
        cargaPremiumPubli();
        
        cargaPie();
        
        cargaImagen();
	}
	 
    private void cargaCabecera() {
    	// Picks one of four header drawables by name, for example "app_cab_es_03" when the random
    	// value is 3, and resolves it at runtime through getIdentifier.
    	String sImgNom = "app_cab_" + (bIdioma_ES?"es_":"en_");
    	int iNumImagen = new Random().nextInt(4)+1;

    	sImgNom += String.format( "%02d", iNumImagen);
    	ImageView ivImg_cab =(ImageView) findViewById(R.id.iv_logo_cabecera);
    	ivImg_cab.setImageResource(miContexto.getResources().getIdentifier(sImgNom, "drawable", miContexto.getPackageName()));

    	// Header keeps a 169:800 aspect, so an 800px-wide screen gets a 169px-tall header.
    	ivImg_cab.getLayoutParams().height = iScreenWidth*169/800; //16.9% 169:800
    	ivImg_cab.getLayoutParams().width = iScreenWidth;
	}

	private void recogeIntents() {
        // Preloads an interstitial up front for non-premium users, so one is ready when
        // click_Publi later decides to show it.
        if ((!bEsPremium) && general.bMostrarPubliExt) {
			g.ADMOB_INTERST.CargaInterstitial();
        }
	}
	
    /**
     * Splits the vertical space left after the status bar, action bar, header, image and icon row
     * between the ad footer and the footer logo.
     */
    private void ajustaControles() {
    	int iAltoCabecera = 0;
    	int iMaxHeightImg = 0;
    	if (iScreenWidth  < 500) { bSmallScreen = true; }
		//Cuadrada
		iImgSz = iScreenWidth;
        iAltoCabecera = iScreenWidth*169/800; //16.9% 169:800

       	// Image height keeps the aspect given by general.iImgSz_W and iImgSz_H, scaled to the full
       	// screen width.
       	iImgSzHeight = ((iImgSz * general.iImgSz_H) / general.iImgSz_W);

       	iSzImage_W = grales.iDameSzImg(miContexto, iScreenWidth, false, 0, true);

       	iSzImage_H = grales.iDameSzImg(miContexto, iScreenWidth, false, 0, false);
    	
    	int iScreenHeight = grales.iDameScreenHeight(getWindowManager().getDefaultDisplay()); 
    	
		//The status bar
		int statusHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight =  getResources().getDimensionPixelSize(resourceId);
		}
		//The actionBar
		int actionBarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			actionBarHeight = getActionBar().getHeight();
		else
			actionBarHeight = 25;

		// Free space left for the footer; it can be negative on short screens, which the 54dp
		// minimum below overrides.
		int iTamanyoLibre = iScreenHeight - statusHeight - actionBarHeight - iAltoCabecera - iImgSzHeight - 
				(int) miContexto.getResources().getDimension(R.dimen.ico_height);
		
		//Altura mínima 54dp
    	if (pxToDp(iTamanyoLibre) < 54) {
    		iTamanyoLibre = dpToPx(54);
    	}
		//Por encima de 100dp se queda en 70dp y el resto va al logo del pie
    	if (pxToDp(iTamanyoLibre) > 100) {
    		iMaxHeightImg = iTamanyoLibre - dpToPx(70);
    		iTamanyoLibre = dpToPx(70);
    	}

    	LinearLayout ll_contPie = (LinearLayout) findViewById(R.id.ll_control_pie);
    	ll_contPie.getLayoutParams().height = iTamanyoLibre;
    	ll_contPie.requestLayout();

    	LinearLayout ll_logoPie = (LinearLayout) findViewById(R.id.ll_logo_pie);
    	// iMaxHeightImg stays 0 unless the cap above applied, so the footer logo collapses when
    	// space is tight.
    	ll_logoPie.getLayoutParams().height = iMaxHeightImg;
    	ll_logoPie.requestLayout();

    	RelativeLayout rlContenedorImagen = (RelativeLayout) findViewById(R.id.rl_Imagen);
    	rlContenedorImagen.getLayoutParams().width = iImgSz;
    	rlContenedorImagen.getLayoutParams().height = iImgSzHeight;
    	rlContenedorImagen.requestLayout();
	}
    
    public int pxToDp(int px) {
    	// Scale factor is xdpi divided by 160 (DENSITY_DEFAULT), so at an xdpi of 320, 100px
    	// becomes 50dp; dpToPx below uses the same factor in reverse.
    	return Math.round(px/(getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT));
    } 

    public int dpToPx(int dp) {
    	return Math.round(dp*(getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT));
    } 
    
	/**
	 * Every button calls click_Publi, so each tap counts toward the next interstitial; the home
	 * button first leaves the editing screen.
	 */
	private void eventosPie() {
		ImageView btnHome = (ImageView) findViewById(R.id.ico_navigation_home); 
		
		btnHome.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        //Go to home screen
		    	grales.salirEdicion(miContexto, false, bEsPremium);
		    	click_Publi();
		    }
		});
		
		//... compartir...
		ImageView btnShare = (ImageView) findViewById(R.id.ico_content_share); 
		
		btnShare.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	click_Publi();
	            String sExtra = "";
	            // Type code 3 is the share action; WhatsApp passes 4 and download passes 2, and
	            // createImg forwards the code unchanged to mergeImg.
	            createImg(sExtra, 3);
		    }
		});
		
		//... Enviar por whatsapp ...
		ImageView btnWsapp = (ImageView) findViewById(R.id.ico_content_wsapp); 
		
    	// WhatsApp gets a listener only if its package is installed; otherwise the icon is dimmed
    	// and taps do nothing.
    	if (grales.bAppIsInstalled(miContexto, "com.whatsapp")) {
    		
    		btnWsapp.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	click_Publi();
		            String sExtra = "";
		            createImg(sExtra, 4);
		        }
    		});
    	}
    	else {
    		grales.ivSetAlpha(btnWsapp, 100);
    	}
		
		//... Descargar ...
		ImageView btnDescargar = (ImageView) findViewById(R.id.ico_content_download); 
    	
    	btnDescargar.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	click_Publi();
		        String sExtra = "";
		        createImg(sExtra, 2);
		    }
    	});

    	//... info...
		ImageView btnInfo = (ImageView) findViewById(R.id.ico_info); 

    	btnInfo.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	click_Publi();
		    	new infos().cargaInfo("INFO", miContexto, iScreenWidth,
		    			(RelativeLayout) findViewById(R.id.rl_contenedor));
		    }
    	});
	}
	
    /**
     * Skipped for premium users or when ads are configured off; otherwise nextInt(8) yields 0 to
     * 7, giving a purchase offer for 0 to 2, an info panel for 3 to 5, and the ad-counter branch
     * for 6 or 7.
     */
    private void cargaPremiumPubli() {
    	if (bEsPremium || !bConfigPubli)
    		return;
    	
    	int iNumAle = (new Random().nextInt(8));
    	   //Premium
    	   if (iNumAle <= 2) {
    	    	//PREMIUM;
    		   billingplus b = new billingplus();
    		   
        		mHelper = new IabHelper(miContexto, general.sBase64EncodedPublicKey);
    			b.comprarPremium(miContexto, mHelper, "", (RelativeLayout) findViewById(R.id.rl_contenedor));
    	   }
    	   //Info
    	   else if (iNumAle <= 5) {	
	    		new infos().cargaInfo("PUBLI", miContexto, iScreenWidth, 
	    								(RelativeLayout) findViewById(R.id.rl_contenedor));
    	   }
    	   //ADMOB
    	   else if (iNumAle <= 8){
    		   // Counts an extra ad click before click_Publi adds its own, so this branch moves
    		   // the interstitial threshold forward twice when external ads are enabled.
    		   g.iContaClicks_PUBLI++;//ADMOB
			   if (general.bMostrarPubliExt) {
    			   click_Publi();				   
			   }
    	   }
    }
    

	/**
	 * Shared counter in globals survives across screens; an interstitial only becomes due once the
	 * count passes iTotClicks_PUBLI.
	 */
	private void click_Publi() {
		g.iContaClicks_PUBLI++;
		if (g.iContaClicks_PUBLI > g.iTotClicks_PUBLI) {
			g.bMostrarADMOB = true;
			CargaInterstitial_admob();
		}
	}
	
    /**
     * The flag is flipped and the counter reset after each pass. Since click_Publi sets the flag
     * to true just before calling this, it always ends up false afterwards. Premium users never
     * reach the interstitial, which Select creates only for other users.
     */
    private void CargaInterstitial_admob() {
    	            	
    	if (g.bMostrarADMOB && !bEsPremium) {
    		g.ADMOB_INTERST.displayInterstitial();
    		g.ADMOB_INTERST.CargaInterstitial();//precargamos el siguiente
    	}
    	// Resets the counter so the next interstitial needs another full run of taps.
    	g.bMostrarADMOB = !g.bMostrarADMOB;
    	g.iContaClicks_PUBLI = 0;
    }
    

    private void cargaPie() {
    	if (general.bMostrarPubliExt) {
    		//Rellena PIE con publicidad
    		LinearLayout ctnPubli = (LinearLayout) findViewById(R.id.ll_control_pie);

        	// Banner is hidden by default; when ads are configured on, it is shown only to
        	// non-premium users.
        	Boolean bSinPubli = true; //No mostrar
        	
        	if (bConfigPubli)
        		bSinPubli = bEsPremium;
        	
    		new publi(miContexto, bSinPubli).CargaBanner(ctnPubli);
    	}
    }
    
    private void cargaImagen(){
    	String sImgNom = "";
    	Integer iResID = 0;  
    	
    	// Picks a cat picture from 1 to 40, so the name is always zero-padded to two digits, for
    	// example "j01_gato07".
    	int iNumImagen = new Random().nextInt(40)+1;

    	sImgNom = "j01_gato";
    	sImgNom += (iNumImagen<100?String.format("%02d", iNumImagen):""+iNumImagen);
    	
    	String sViewImg = "ivImg_luckycat";

    	iResID = getResources().getIdentifier(sImgNom, "drawable", getPackageName());

    	String sFileName = sImgNom;

    	addImg(sViewImg, iResID, sFileName);

    	// Phrase and watermark run after addImg, since both rely on the sizes ajustaControles set
    	// and only need the image view to exist.
    	escribeFrase();
    	
    	marcaAgua();
    }		

    private void addImg(String sViewId,
						int iImg,
						String sFileName)
	{
	    // View is looked up by its resource-name string rather than an R.id constant.
	    ImageView ivImage = (ImageView) findViewById(getResources().getIdentifier(sViewId, "id", miContexto.getPackageName()));

	    ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    ivImage.getLayoutParams().height = iImgSzHeight;
	    ivImage.requestLayout();

	    ProgressBar pb = (ProgressBar) findViewById(R.id.progressBarUpdate);
    	// Assigns the billing helper here as well, so onActivityResult can use mHelper even when
    	// no purchase offer was shown.
    	mHelper = new IabHelper(miContexto, general.sBase64EncodedPublicKey);
	    
		cargaImgView_Async cImgView = new cargaImgView_Async(miContexto, ivImage, pb);

    	cImgView.execute(iImg, sFileName, 
    			iSzImage_W,
    			iSzImage_H,
    			false,
    			false,
    			null,
    			false);
	}
    
	/**
	 * Re-checks the locale itself with the same "esp" test as inicio and picks a random entry from
	 * the matching phrase array.
	 */
	private String sDameFrase(){
		Boolean bEspaniol = false;
		String sFrase = "";
		
		if ((Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith("esp")))
			bEspaniol = true;

		if (bEspaniol)
			sFrase = general.frases_ES[new Random().nextInt(general.frases_ES.length)];
		else
			sFrase = general.frases_EN[new Random().nextInt(general.frases_EN.length)];
		
		return sFrase;
	}

	private void escribeFrase() {
		
		// Phrase box is 85% of the screen width and 300/800 of it tall, so a 720px screen gives
		// 612 by 270px.
		RelativeLayout rl_frase = (RelativeLayout) findViewById(R.id.rl_tvFrase);
		
		rl_frase.getLayoutParams().width = (iScreenWidth * 85) / 100;
		rl_frase.getLayoutParams().height = (iScreenWidth * 300) / 800;
		
		rl_frase.requestLayout();

		final String textFrase = sDameFrase().trim();
		
		sFrase = textFrase;
				
    	// Drops one trailing period so the phrase is drawn without it.
    	if (sFrase.substring(sFrase.length() - 1).equals(".")){
    		sFrase = sFrase.substring(0, sFrase.length() - 1);
    	}
    	

        final TextView tv = (TextView) findViewById(R.id.tv_Frase);
        Typeface moyko_font = Typeface.createFromAsset(miContexto.getAssets(), "fonts/moyko.ttf");
        
        Boolean bValido = false;
        
    	// Starts at 32sp and lowers by 2sp each pass until the measured height fits; phrases over
    	// 80 or 120 characters start 1sp or 2sp smaller.
    	int iSizeCar = 32;
    	int iAnchoFrase = 0;
    	int iAltoFrase = 0;
    	
        // Reduce el tamaño de letra hasta que la frase quepa en altura
        while (!bValido) {
        	int iSizeTexto = iSizeCar;
        	if (sFrase.length() > 120)
        		iSizeTexto = iSizeCar - 2;
        	else if (sFrase.length() > 80)
        		iSizeTexto = iSizeCar - 1;
        	
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, iSizeTexto);
        	tv.setMaxWidth(iScreenWidth * 100/100);
        	tv.setShadowLayer(1, 2, 2, Color.BLACK);
        	tv.setText(sFrase.toUpperCase());
        	tv.setTypeface(moyko_font);
        	tv.setTextColor(Color.WHITE);
        	tv.setVisibility(View.VISIBLE);
        	tv.setGravity(Gravity.CENTER);

        	// Width is limited to iSzImage_W while height is left unbounded, so the measured
        	// height shows how many lines the text wraps to at this size.
        	tv.measure(View.MeasureSpec.makeMeasureSpec(iSzImage_W, View.MeasureSpec.AT_MOST), 
        			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        	
        	iAltoFrase = tv.getMeasuredHeight();
        	iAnchoFrase = iSzImage_W;
        	
            // Fit limit is 196/800 of the screen width, for example 176px on a 720px screen.
            if (iAltoFrase < ((iScreenWidth * 196) / 800)){
            	bValido = true;
            }
            else {
            	iSizeCar -= 2;
            }
        }

        ImageView ivImg_Frase = (ImageView) findViewById(R.id.ivImg_Frase);
        
        // Text is rendered once into a bitmap for the image view, and the TextView is then hidden
        // so only the bitmap remains on screen.
        generaImgViewFromTxt(ivImg_Frase, tv, iAnchoFrase, iAltoFrase);
        
        tv.setVisibility(View.GONE);	
    }
    
   	private void generaImgViewFromTxt(ImageView imgViewFrase, TextView tv, int iAnchura, int iAltura){
    	imgViewFrase.setImageBitmap(loadBitmapFromView(tv, iAnchura, iAltura));
    	imgViewFrase.setVisibility(View.VISIBLE);	
    }
    
    /**
     * The first size argument becomes the bitmap and layout width and the second the height.
     */
    public Bitmap loadBitmapFromView(TextView tv, int iAnchura, int iAltura) {
        Bitmap b = Bitmap.createBitmap(iAnchura, iAltura, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Layout must be set before draw, or the view would draw at its previous bounds; this
        // forces the measured size onto the canvas.
        tv.layout(0, 0, iAnchura, iAltura);
        tv.draw(c);
        return b;
    }

    private void marcaAgua(){
    	ImageView ivImg_agua = (ImageView) findViewById(R.id.ivImg_agua);
    	
    	// Watermark is loaded only for non-premium users with the watermark setting on; otherwise
    	// its view is removed from the hierarchy entirely rather than hidden.
    	if (!bEsPremium && bConfigMarcaAgua) {
	    	int iResIDAgua = miContexto.getResources().getIdentifier("app_agua", "drawable", miContexto.getPackageName());
	    	
	    	cargaImgView_Async cImgViewAgua = new cargaImgView_Async(miContexto, ivImg_agua, null);
	
	    	cImgViewAgua.execute(iResIDAgua, null, iSzImage_W, iSzImage_H,
	    			false,
	    			false,
	    			null,
	    			false);
    	}
    	else {
    		//Oculta la imagen
        	ViewGroup parent = (ViewGroup) ivImg_agua.getParent();
        	parent.removeView(ivImg_agua);
    	}
    }	
	
  	private void createImg(String sImageName,
						  int iTipo){
  		 
  		// Builds a fresh file name on every tap, keeping it in sNombreFile.
  		sNombreFile = utilesGrales.sDameNameImgFile(s_Ini_DESIGNER, 1);
  		
  		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_Imagen);	

  		// Loading panel passed to mergeImg alongside the image container and the phrase.
  		ll_SplashGenerando = (LinearLayout) findViewById(R.id.ll_generandoEmociones);
  		
    	mergeImg mergeImg = new mergeImg(miContexto, sNombreFile, sImageName, 
    											sFrase,
    											rl, 
    											ll_SplashGenerando,
	    										bEsPremium,
	    										iTipo,
	    										iSzImage_W,
	    										iSzImage_H
    											);
    	mergeImg.execute();
    	
  	}

    //salir edicion
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls salirEdicion first but still falls through to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	grales.salirEdicion(miContexto, false, bEsPremium);
		}
    	return super.onKeyDown(keyCode, event);
	}   

    @Override
    protected void onStart() {
        // Analytics tracking starts and stops with the activity's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }
    

    private void tocaPantalla() {
    }	
}
