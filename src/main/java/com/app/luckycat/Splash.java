/*
 * Runs the entry screen: it ensures storage write permission, works out the premium and
 * configuration flags, publishes them to globals and, after a delay, opens Select. If permission
 * is missing it is requested, and a grant continues to chkEsPremium while a denial shows a toast
 * and closes the app. chkEsPremium reads the install record through bd_2; a premium record or
 * general.bForzarPremium goes straight on, otherwise an IabHelper is set up and the store
 * inventory is queried asynchronously. The flag paths end in cargarInicio, which writes the
 * globals, may clear the image caches, schedules the Select launch and empties the temporary
 * pictures folder.
 */
package com.app.luckycat;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import bd.accessBD;
import bd.bd_2;

import defines.general;

import java.io.File;
import java.util.ArrayList;

import util_billing.IabHelper;
import util_billing.IabResult;
import util_billing.Inventory;
import util_billing.Purchase;
import util_billing.SkuDetails;

import utiles.ImageLoader;
import utiles.MemoryCache;
import utiles.Reachability;
import utiles.grales;

public class Splash extends Activity implements accessBD.interfaceOyente_accessBD
{
//GENERALES
	private Context miContexto; 						//Contexto

//VARIABLES	
	
//PLUS	
    Boolean bEsPremium = false;
    /**
     * Non-premium defaults: no full images, watermark on and ads on, until the install record or
     * the store says otherwise.
     */
    Boolean bConfigFullImg = false;
    Boolean bConfigAgua = true;
    Boolean bConfigPubli = true;
    
    /**
     * Stays empty unless the inventory query returns product details.
     */
    String sPrecio = "";
    
	//BILLING	
	IabHelper mHelper;	
	
	/**
	 * Request code matched in onRequestPermissionsResult to recognise the storage request.
	 */
	private final int REQ_PERM_EXTERNAL_STORAGE = 101;
	
//LIFECYC*********************************************************************	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Contexto
	    miContexto = this;	 	
	    
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		ActionBar bar = getActionBar();
    		bar.hide();
    	} 
        
        // The layout is set before the device-info toast and the permission check.
        setContentView(R.layout.activity_splash);        

        //Info dispositivo
		if (general.bMostrarInfoDevice)
			showInfoDevice();       
        
        //Permisos
        chk_Permissions();
    }
    
//---------------------------------------------------------------------
	// Requests the storage permission if missing, otherwise goes on with the premium check.
	private void chk_Permissions() 
	{
		// When permission is already granted, no dialog appears and the premium check runs at
		// once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) 
		{
			requestPermissions();
		} 
		else 
		{
			chkEsPremium();
		}
	}

	private void requestPermissions() 
	{
		// The answer comes back asynchronously in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, new String[]
		{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQ_PERM_EXTERNAL_STORAGE);
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) 
	{		
		switch (requestCode) 
		{
			// Other request codes fall through with no action.
			case REQ_PERM_EXTERNAL_STORAGE:
				// COMPRUEBA PERMISOS
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) 
				{					
					// An empty grantResults array, which Android delivers when the request is
					// interrupted, is treated as a denial.
					chkEsPremium();
				}
				else //No hay permiso: salir
				{		
					Toast.makeText(this, getResources().getString(R.string.msg_noHayPermiso), Toast.LENGTH_LONG).show();
					finish();			
				}
				break;
		}
	}
	
//--------------------------------------------------------------------------------------------------
	private void showInfoDevice()
	{
		// iCodSzScreen is an integer resource chosen by resource qualifiers; values with no
		// matching test add no label.
		int iCodSzScreen = miContexto.getResources().getInteger(R.integer.iCodSzScreen);
		String sSize = "Soy ";
		if (iCodSzScreen == 0)
			sSize = sSize + " SMALL ";
		if (iCodSzScreen == 1)
			sSize = sSize + " NORMAL ";
		if (iCodSzScreen == 2)
			sSize = sSize + " NORMAL-LDPI ";
		if (iCodSzScreen == 3)
			sSize = sSize + " NORMAL-MDPI ";
		if (iCodSzScreen == 4)
			sSize = sSize + " NORMAL-HDPI ";
		if (iCodSzScreen == 5)
			sSize = sSize + " NORMAL-XDPI ";
		if (iCodSzScreen == 6)
			sSize = sSize + " NORMAL-XXDPI ";
		if (iCodSzScreen == 7)
			sSize = sSize + " LARGE ";
		if (iCodSzScreen == 9)
			sSize = sSize + " LARGE-HDPI ";
		if (iCodSzScreen == 10)
			sSize = sSize + " LARGE-MDPI ";
		if (iCodSzScreen == 11)
			sSize = sSize + " LARGE-XHDPI ";
		if (iCodSzScreen == 12)
			sSize = sSize + " LARGE-XXHDPI ";
		if (iCodSzScreen == 8)
			sSize = sSize + " XLARGE ";
		if (iCodSzScreen == 13)
			sSize = sSize + " XLARGE-LDPI ";
		if (iCodSzScreen == 14)
			sSize = sSize + " XLARGE-HDPI ";
		if (iCodSzScreen == 15)
			sSize = sSize + " XLARGE-XHDPI ";
		if (iCodSzScreen == 16)
			sSize = sSize + " XLARGE-XXHDPI ";
		// For example code 4 on a 720 × 1280 screen gives "Soy  NORMAL-HDPI 720 x 1280".
		sSize = sSize + grales.iDameScreenWidth(getWindowManager().getDefaultDisplay());
		sSize = sSize + " x ";
		sSize = sSize + grales.iDameScreenHeight(getWindowManager().getDefaultDisplay());
		Toast.makeText(miContexto, sSize, Toast.LENGTH_LONG).show();	
	}	
	
//CARGA DATOS ****************************************************************************************************
	//-----------------------------------------------------------------
	private void cargaDatos()
	{
		// The listener is added first so the load result reaches on_CargaDatos_OK or
		// on_FalloCargaDatos.
		accessBD.dameInstancia_accessBD(miContexto).add_Oyente(this);
		accessBD.dameInstancia_accessBD(miContexto).cargaDatosInicio();
	}	
	//----------------------------------------------------------------------
	public void on_CargaDatos_OK() 
	{	
		accessBD.dameInstancia_accessBD(miContexto).borra_Oyente(this);		

        // After a successful load the flow goes on to the premium check.
        chkEsPremium();      
	}
	//----------------------------------------------------------------------
	public void on_FalloCargaDatos() 
	{	
		accessBD.dameInstancia_accessBD(miContexto).borra_Oyente(this);	
		onFalloComun();
	}
	
//TRATAMIENTO ERROR*************************************************************************************		
	private void onFalloComun()
	{
		
	}

//CHK PREMIUM-----------------------------------------------------------	
	public void chkEsPremium() 
	{
		//Chequea variables en premium---------------------------------------------
    	bd_2 bd_2 = new bd_2(miContexto);
    	// The install record holds string flags that are compared with "1" and "0" below.
    	ContentValues cvDatosINSTALL = bd_2.cvDameDatosINSTALL(miContexto);
		// general.bForzarPremium treats the user as premium without any store check.
		if (cvDatosINSTALL.get("esPremium").equals("1") || general.bForzarPremium) 
		{
			bEsPremium = true;
			bConfigFullImg = true;
			bConfigPubli = false;
			bConfigAgua = false;
			cargarInicio();
		}
		else 
		{
			// This is an else-if chain, so only the first matching flag applies: with todasiMGS
			// "1" and Publi "0", full images are enabled but ads stay on.
			if (cvDatosINSTALL.get("todasiMGS").equals("1")) 
			{
				bConfigFullImg = true;
			}			
			else if (cvDatosINSTALL.get("marcaAgua").equals("0"))
				bConfigAgua = false;
			
			else if (cvDatosINSTALL.get("Publi").equals("0"))
				bConfigPubli = false; 						
		
			//1) Crear el objeto billing/////////////////////////////////////////////////
			//Nueva instancia
			mHelper = new IabHelper(miContexto, general.sBase64EncodedPublicKey);
			
			// Turns on debug logging inside the billing helper.
			mHelper.enableDebugLogging(true);
			
			//2) Iniciar setup ///////////////////////////////////////////////////
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
				public void onIabSetupFinished(IabResult result) 
				{
					if (mHelper == null) 
					{
						chkEsPremium_NOOK();
					}
					
					// If setup fails, the app starts with the flags taken from the install record.
					if (result.isSuccess()) 
					{
						//3) Hay conexión-> chequear inventario
						ArrayList<String> additionalSkuList = new ArrayList<String>();
						additionalSkuList.add(general.sProduct_Id);
						// Passing true asks for item details as well, so that the product price
						// can be read; the list holds only general.sProduct_Id.
						mHelper.queryInventoryAsync(true, additionalSkuList,mQueryFinishedListener);	
					}
					else 
					{
						cargarInicio();
					}
				}
			});	
		}
	}

	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) 
		{
			if (!(mHelper == null) && !result.isFailure()) 
			{
				//Chequea PLUS-----------------------------------------------------------------
				Purchase premiumPurchase = inv.getPurchase(general.sProduct_Id);
				// A purchase counts only when its developer payload equals general.sPayload.
				if (premiumPurchase != null && bCheckPayload(premiumPurchase.getDeveloperPayload()))
					bEsPremium = true;
				else
					bEsPremium = false;
				
				if (!bEsPremium)
				{
					//Recoge precio
	                SkuDetails skuDetails = inv.getSkuDetails(general.sProduct_Id);
	                // If no details come back, sPrecio keeps its empty default.
	                if (skuDetails != null)
	                	sPrecio = skuDetails.getPrice();
				} 
				else 
				{
					bConfigFullImg = true;
					bConfigPubli = false;
					bConfigAgua = false;
			    	bd_2 bd_2 = new bd_2(miContexto);
					//PUT----------------------------------------------
					bd_2.updateConfig(miContexto, "1", bEsPremium,"");
				}
			}
			else
				chkEsPremium_NOOK();			
			
			//Destruir instancia
			if (mHelper != null) 
				mHelper.dispose();
			// Nulling after dispose lets the null checks in the callbacks see that the helper is
			// gone.
			mHelper = null;
			
			//4) Carga inicio
			cargarInicio();
		}
	};
   
    boolean bCheckPayload(String payload) 
    {
    	boolean bResultado = false;
    	// Needs an exact, case-sensitive match with general.sPayload.
    	if (payload.equals(general.sPayload)) 
    	{
		    bResultado = true;	
    	} 	    	    	
    	return bResultado;
    }    
    
    private void chkEsPremium_NOOK()
    {
		bEsPremium = false;
		cargarInicio();
    }
    
    //CARGAR INICIO**************************************************************
    private void cargarInicio()
    {
		//Guarda globals
        globals g = globals.getInstance();    	
		// Select and WebActivity read these values from the same singleton.
		g.setbEsPremium(bEsPremium);
		g.setsPrecio(sPrecio);
		g.setbConfigFullImg(bConfigFullImg);
		g.setbConfigMarcaAgua(bConfigAgua);
		g.setbConfigPubli(bConfigPubli);
		
	    // Caches are cleared when online with general.bClearCache set; otherwise the stored
	    // LAST_VERSION controls a one-time clear: the first run reads 0, stores 12 and clears, and
	    // later runs read 12 and skip it.
	    if (Reachability.isOnline(miContexto) && general.bClearCache)
		{
			clearCache();
		}
		else
		{ 
			SharedPreferences settings = getSharedPreferences("Prefs", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			int iVersionActual = settings.getInt("LAST_VERSION", 0);
			if (iVersionActual < 12) 
			{
				editor.putInt("LAST_VERSION", 12);
				editor.commit();
				
				clearCache();
			}
		}     
        
		//Inicializa PUBLI--------------------------------
		inicializaPubli();   

	    // The Handler posts to the main thread; after general.iDelaySplash ms it opens Select with
	    // s_OPC "NEW" and finishes the splash so Back does not return to it.
	    new Handler().postDelayed(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {            
	            Intent mainIntent = new Intent(Splash.this,Select.class);
	            mainIntent.putExtra("s_OPC","NEW");
	            Splash.this.startActivity(mainIntent);
	            Splash.this.overridePendingTransition(R.anim.push_fade_in, R.anim.push_fade_out);
	            Splash.this.finish();
	        }
	    }, general.iDelaySplash);
	    
	  //Borra external temp
		File storageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), general.sAppName + "/" + general.sDirTemp);
		// Runs only when the folder exists, and deletes only its direct entries.
		if (storageDir.isDirectory()) 
		{
		    String[] children = storageDir.list();
		    for (int i = 0; i < children.length; i++) 
		    {
		        new File(storageDir, children[i]).delete();
		    }
		}
    }
    
//--------------------------------------------------------------------------------------------------	
    private void inicializaPubli()
	{    	
    	if (general.bMostrarPubliExt)
    	{
			Boolean bEsPremium_PUBLI = false;
			if (!bConfigPubli || bEsPremium) 
			{
				bEsPremium_PUBLI = true;
			}	 	
    	}
	}
	
	
//---------------------------------------------------------------------
	private void clearCache()
	{
	   // Clears both the shared in-memory cache and the ImageLoader's own cache.
	   MemoryCache.getInstance().clear();
	   new ImageLoader(miContexto).clearCache();	  
	}
	
}
