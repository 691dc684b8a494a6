/*
 * Runs the selection screen opened after the splash: onCreate hides the action bar, sets the
 * layout and calls inicio, which starts the shared accessBD data load and reads the premium and ad
 * flags from the globals singleton. inicio also picks Spanish or Portuguese from the device's
 * display language and then, in a fixed order, reads the intent extras, builds the slide-in menu,
 * sizes and loads the main image button, adds the footer banner and shows a first-run cookie
 * dialog. The premium flag gates the random upgrade offer, the menu's upgrade entry, interstitial
 * loading and the banner mode. Tapping the image opens the design screen when online and closes
 * this one.
 */
package com.app.luckycat;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bd.accessBD;

import com.google.analytics.tracking.android.EasyTracker;

import defines.general;

import java.util.Locale;
import java.util.Random;

import util_billing.IabHelper;

import utiles.Reachability;
import utiles.billingplus;
import utiles.cargaImgView_Async;
import utiles.grales;
import utiles.publi;
import utiles.publi_admob;

//******************************************************************************
public class Select extends Activity implements accessBD.interfaceOyente_accessBD	
{

	//GENERALES
		private Context 	miContexto; 						//Contexto
		
	//VARIABLES	
		globals g;
		
		private String s_Ini_DESIGNER = "";
		
		/**
		 * Stays false until inicio copies the value from globals; recogeIntents, generaMenu and
		 * cargaPie all read it afterwards.
		 */
		Boolean bEsPremium = false;
		Boolean bConfigPubli = true;
		/**
		 * Set by inicio from the display language; of the two flags, only bIdioma_ES picks the
		 * button image.
		 */
		Boolean bIdioma_ES = false;
		Boolean bIdioma_PT = false;
		
	//TAMAÑOS
	  	int iScreenWidth;
	  	/**
	  	 * Filled in by inicio before cargaBotones sizes the image from the width.
	  	 */
	  	int iScreenHeight;
	  
	//Controles 
	  	RelativeLayout rlMenu;
	
	//BILLING	
		IabHelper mHelper;	
		
    //Vbles ***********************************************
	    int iEgg = 0;
	    Boolean bEggCrackingAutomat = true;
	    
	    
//LIFECYC*********************************************************************	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        //Generales
	    miContexto = this;	    	
        // getActionBar only exists from API 11, so older releases skip hiding it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		ActionBar bar = getActionBar();
    		bar.hide();
    	}
        
        // The layout must be set before inicio, because every setup step looks up views by id.
        setContentView(R.layout.activity_select);	
        
    	//Inicio
        inicio();
    }
	
    //COMPRA PREMIUM-----------------------------------------------------------	
	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	   {
           // mHelper is set only when a purchase flow was started here, either by the random offer
           // in recogeIntents or by the menu's upgrade option.
           super.onActivityResult(requestCode, resultCode, data);

           // Pass on the activity result to the helper for handling
           if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
           {
               // not handled by the billing helper
               super.onActivityResult(requestCode, resultCode, data);
           }
	   }

//CARGA CARACTERISTICAS COMUNES******************************************************	
	   
    private void inicio() 
    {
    	//Carga datos
    	cargaDatos();
    	//Carga globals
        g = globals.getInstance();
		// Splash writes these globals before it starts this activity; they are read here before
		// any step that checks them.
		bEsPremium = g.getbEsPremium();
		bConfigPubli = g.getbConfigPubli();
		//IDIOMA
		Locale current = Locale.getDefault(); 
		String idioma = current.getDisplayLanguage();
		// getDisplayLanguage names the language in the default locale's own language, so Spanish
		// gives "español" and Portuguese gives "português"; the first three letters are enough to
		// tell them apart.
		if (idioma.toLowerCase().startsWith("esp"))
			bIdioma_ES = true;
		else
		   if (idioma.toLowerCase().startsWith("por"))
				bIdioma_PT = true;
		
    	//Tamaños
    	iScreenWidth = grales.iDameScreenWidth(getWindowManager().getDefaultDisplay());
    	// inicio passes the default display to grales to measure its width and height.
    	iScreenHeight = grales.iDameScreenHeight(getWindowManager().getDefaultDisplay());
    	
    	recogeIntents();
	
        cargaCabecera();
                
        // cargaBotones relies on iScreenWidth and bIdioma_ES, both set earlier in inicio.
        cargaBotones();
    
    	cargaPie();
    	
    	ajustaControles();

    	politicaCookiesPubli();
    }

	
//--------------------------------------------------------------------------------------------------	
	private void politicaCookiesPubli() 
	{
		// Uses the "localPreferences" file, not the "Prefs" file that Splash uses for its cache
		// version.
		final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
		
		// Para mostrar la ventada solo en la primera ejecución.
		if (settings.getBoolean("isFirstRun", true)) 
		{
		    // Only the positive button clears isFirstRun, so if the dialog is closed any other way
		    // it appears again on the next launch.
		    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int which) 
				{
					switch (which) 
		            {
			            case DialogInterface.BUTTON_POSITIVE:
				            // Yes button clicked
			            	settings.edit().putBoolean("isFirstRun", false).commit();
				            break;	
		
					}
				}
			};
					
			// The builder uses this activity as its context, so the dialog belongs to this screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(miContexto);
			
			builder.setTitle(R.string.cookies_title);
			builder.setMessage(R.string.cookies_msg);
			builder.setPositiveButton(R.string.cookies_aceptar, dialogClickListener);					
			builder.show();
			
		}
	}
	//--------------------------------------------------------------------------------------------------
	private void recogeIntents()
	{
		// Any extra at all, such as the s_OPC that Splash sets, takes this branch, so the random
		// upgrade offer below runs only when the activity starts with no extras.
		if (getIntent().getExtras() != null) 
		{
			if (getIntent().getExtras().getString("sError") != null)
			{	
				// The error panel becomes visible only when an sError extra is present; its text
				// is the extra itself.
				LinearLayout ll_Error = (LinearLayout) findViewById(R.id.ll_Error);																			
				String sError = getIntent().getExtras().getString("sError");			
				
				TextView tv_Error = (TextView) findViewById(R.id.tv_Error);
				tv_Error.setText(sError);
				
				ll_Error.setVisibility(View.VISIBLE);
			}
		}
		else
		{	//Compra PUBLI	    	
	        // nextInt(4) returns 0 to 3, so matching 1 gives a one-in-four chance of the offer on
	        // each qualifying start.
	        if (!bEsPremium && (new Random().nextInt(4) == 1)) 
	        {
	    		billingplus billingplus = new billingplus();
	    		// A fresh IabHelper is kept in mHelper so that onActivityResult can pass it the
	    		// purchase result.
	    		mHelper = new IabHelper(miContexto, general.sBase64EncodedPublicKey);      	
	    		billingplus.comprarPremium(miContexto, mHelper, "", (RelativeLayout) findViewById(R.id.rl_contenedor));
	        }	    	
		}

		// The interstitial is created and loaded for non-premium users when external ads are on,
		// and it is stored in the shared globals instance rather than in this activity.
		if (!bEsPremium && general.bMostrarPubliExt)
		{
			g.ADMOB_INTERST = new publi_admob(miContexto, general.sINTERS1_ADMOB_ID);
			g.ADMOB_INTERST.CargaInterstitial();
		}
	}
	
//CABECERA----------------------------------------------------------------	
    private void cargaCabecera()
	{
		//menu
		generaMenu();	
	}
    
    //MENU---------------------------------------------------------------------------------------------
    private void generaMenu()
	{
		ImageView ivMenu = (ImageView) findViewById(R.id.ivMenu);		
		//EVENTOS
		ivMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{					
				// The icon and the close button make the same toggle call on rlMenu; the field is
				// assigned below, before any click can reach this listener.
				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false, true);
			}
		});		
		
		//Instancia menú
		rlMenu = (RelativeLayout) View.inflate(miContexto, R.layout.control_menu, null);
		// The menu starts hidden and only appears through the toggle.
		rlMenu.setVisibility(View.GONE);
		
		//Eventos
		Button bCerrar = (Button) rlMenu.findViewById(R.id.bCerrar);
		bCerrar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false, true);
			}
		});
		
		//Si es premium ocultar
		if (bEsPremium)
		{
			// Premium users never see the upgrade block, so its listener is attached only in the
			// other branch.
			LinearLayout llPlus = (LinearLayout) rlMenu.findViewById(R.id.llPlus);
			llPlus.setVisibility(View.GONE);
		}
		else
		{
			TextView opc_creaemotionsplus = (TextView) rlMenu.findViewById(R.id.opc_creaemotionsplus);
			
			//EVENTOS
			opc_creaemotionsplus.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{				
					grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false, true);	
					
		    		// Starts the same purchase flow as recogeIntents and replaces any earlier
		    		// mHelper.
		    		billingplus billingplus = new billingplus();
		    		mHelper = new IabHelper(miContexto, general.sBase64EncodedPublicKey);      	
		    		billingplus.comprarPremium(miContexto, mHelper, "", (RelativeLayout) findViewById(R.id.rl_contenedor));
				}
			});
		}
				
		TextView opc_otrasapps = (TextView) rlMenu.findViewById(R.id.opc_otrasapps);
		
		//EVENTOS			
		opc_otrasapps.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{							
				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false, true);
				
				Intent intentApps = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW hands general.sURL_Web to whatever app handles that URI, outside
				// this app.
				intentApps.setData(Uri.parse(general.sURL_Web));
				miContexto.startActivity(intentApps); 		
			}
		});		

		TextView opc_sobre = (TextView) rlMenu.findViewById(R.id.opc_sobre);

		//EVENTOS
		opc_sobre.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				grales.toggleView(miContexto, rlMenu, View.INVISIBLE, false, true);

				// No extras are passed, so WebActivity's s_OPC stays empty.
				miContexto.startActivity(new Intent(miContexto, WebActivity.class));
			}
		});
		
		// The inflated menu is added to the rl_Menu container in the activity layout.
		RelativeLayout contenedor = (RelativeLayout) findViewById(R.id.rl_Menu);
		contenedor.addView(rlMenu);
	}

//PIE --------------------------------------------------------------	
	private void cargaPie()
	{
		if (general.bMostrarPubliExt)
		{
			LinearLayout contenedorPUBLI = (LinearLayout) findViewById(R.id.ll_control_pie);				

			//config plus
			Boolean bEsPremium_PUBLI = false;
			// The banner gets the premium mode when ads are turned off in the configuration or
			// when the user is premium.
			if (!bConfigPubli || bEsPremium)
				//PUBLI--------------------------------		
				bEsPremium_PUBLI = true;

			publi publi = new publi(miContexto, bEsPremium_PUBLI);
			publi.CargaBanner(contenedorPUBLI);   
		}		
	}
	
//CONTROLES------------------------------------------------------
	private void cargaBotones()
	{	
		int iSzImg = grales.iDameSzImg(miContexto, iScreenWidth, false, 0, true);
		// Height keeps a 1216:800 ratio to the width, for example iSzImg 400 gives 400 × 1216 /
		// 800 = 608.
		int iAltoImg = iSzImg * 1216 / 800;
		
		ImageView ivFondo = (ImageView) findViewById(R.id.iv_Imagen);		
		//Ancho padre
		RelativeLayout rlImagen = (RelativeLayout) findViewById(R.id.rl_Imagen);
		rlImagen.getLayoutParams().width = iScreenWidth;
		//Tamaño imagen
		int iImg_Width = (int) (iScreenWidth * 0.7);
		// The image takes 70% of the screen width with the same ratio, for example 1080 wide gives
		// 756 and a height of 756 × 1216 / 800 = 1149 after integer division.
		ivFondo.getLayoutParams().width = iImg_Width;
		ivFondo.getLayoutParams().height = iImg_Width * 1216 / 800;
		// Needed so that the changed layout params take effect.
		ivFondo.requestLayout();
		
		//carga img
    	String sBoton = "app_boton_es";
		// Every language other than Spanish, Portuguese included, gets the English button.
		if (!bIdioma_ES)
		    sBoton = "app_boton_en";		
		ProgressBar progressBarUpdate = (ProgressBar) findViewById(R.id.progressBarUpdate);
		//Imagen
	    int idPainting = miContexto.getResources().getIdentifier(sBoton, "drawable", miContexto.getPackageName());
		cargaImgView_Async cuadro_ImgView_Async  = new cargaImgView_Async(miContexto, ivFondo, progressBarUpdate);
		// The asynchronous loader decodes at iSzImg × iAltoImg and uses the progress bar while it
		// works.
		cuadro_ImgView_Async.execute(idPainting, null, iSzImg, iAltoImg, false, false, null, false);			
		    
		ivFondo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The design screen opens only with a connection; finish() removes this screen so
				// Back does not return to it.
				if (Reachability.isOnline(miContexto)) 
				{				
					grales.cargaActivity_Design(miContexto, "l01", "NEW", "", bEsPremium); 
					finish();						
				}
				else
					Toast.makeText(miContexto, getResources().getString(R.string.msg_noHayConexion), Toast.LENGTH_LONG).show();		
			}
        });			
	}
	
//CARGA DATOS ****************************************************************************************************
	//--------------------------------------------------------------------------------------------------
	private void cargaDatos()
	{				
		// The listener is registered before the load starts so that the loader's callbacks reach
		// this activity.
		accessBD.dameInstancia_accessBD(miContexto).add_Oyente(this);
		accessBD.dameInstancia_accessBD(miContexto).cargaDatosInicio();
		
	}	
	//----------------------------------------------------------------------
	public void on_CargaDatos_OK() 
	{	
		// Unregistering stops the shared accessBD instance from keeping a reference to this
		// activity after the load.
		accessBD.dameInstancia_accessBD(miContexto).borra_Oyente(this);		
	}

	public void on_FalloCargaDatos() 
	{
		// The listener is removed on failure too, just as on success.
		accessBD.dameInstancia_accessBD(miContexto).borra_Oyente(this);	
		onFalloComun();
	}	
	
	@Override
	protected void onStart() 
	{
	    // Start the analytics tracking
	    EasyTracker.getInstance(this).activityStart(this);
	    // activityStart and activityStop are paired with onStart and onStop so each visible period
	    // is tracked.
	    super.onStart();
	}

	@Override
	protected void onStop() 
	{
	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);		    
	    super.onStop();
	}
	
//OTROS****************************************************************************************************	
	private void ajustaControles() 
	{			
	}
	
//TRATAMIENTO ERROR*************************************************************************************		
	private void onFalloComun()
	{
		
	}

	
}
//******************************************************************************
