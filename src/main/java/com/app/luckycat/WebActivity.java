/*
 * Shows the about page in an in-app WebView, choosing the Spanish page when the display language
 * starts with "esp" and the default page otherwise. inicio reads the premium flag from globals,
 * stores any s_OPC extra, adjusts the header (premium logo, fixed logo size, hidden menu icon) and
 * then loads the page. Link navigations inside the page go to an external viewer instead of the
 * WebView.
 */
package com.app.luckycat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.Locale;

public class WebActivity extends Activity 
{
	//Contexto
	private Context miContexto;
	
	//VARIABLES	
	private	String s_OPC = "";
	
	Boolean bEsPremium = false;	
		
	
//LIFECYC*********************************************************************	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Generales
	    miContexto = this;	    	
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		ActionBar bar = getActionBar();
    		bar.hide();
    	} 
	    
	    setContentView(R.layout.activity_web);
	    	
		//Inicio
       inicio();
    }

//CARGA CARACTERISTICAS COMUNES******************************************************    
    private void inicio() 
    {
        //IS PREMIUM
        globals g = globals.getInstance();
		// The premium flag comes from globals, which Splash filled in before this screen can be
		// reached.
		bEsPremium = g.getbEsPremium();    	
    	
    	recogeIntents();
    	
        cargaCabecera();

        setURL();
   }   
	
//--------------------------------------------------------------------------------------------------
	private void recogeIntents()
	{
		if (getIntent().getExtras() != null) 
		{
			//Tipo OPCION
			if (getIntent().getExtras().getString("s_OPC") != null)
			{					
				// Set only when the extra exists; otherwise it stays empty.
				s_OPC = getIntent().getExtras().getString("s_OPC");					
			}	
		}					
	}
	
//CABECERA----------------------------------------------------------------	
    private void cargaCabecera()
	{
		//titulo
		ImageView iv_logo_cabecera = (ImageView) findViewById(R.id.iv_logo_cabecera);
		
		//PLUS
		if (bEsPremium)
		{
			// Only premium users get the alternative logo; the layout's default logo stays for
			// everyone else.
			iv_logo_cabecera.setImageResource(R.drawable.app_logocabplus);
		}
			
		// The logo size comes from dimension resources and applies to both logo variants.
		iv_logo_cabecera.getLayoutParams().height = (int) getResources().getDimension(R.dimen.logoplus_height);
		iv_logo_cabecera.getLayoutParams().width = (int) getResources().getDimension(R.dimen.logoplus_width);
		
		//MENU AL FINAL-----------------------------------------------------------------
		ImageView ivMenu = (ImageView) findViewById(R.id.ivMenu);
		// The menu icon shared with other layouts is hidden on this screen.
		ivMenu.setVisibility(View.GONE);
	}    
    
//URL----------------------------------------------------------------------------------------------------------
    private void setURL()
	{
    	WebView wv_contenedor = (WebView) findViewById(R.id.wv_contenedor);
    	String sSobre = "http://www.app-studio.example/luckycat/app/about_luckycat.html";
		
    	//IDIOMA
		Locale current = Locale.getDefault(); 
		String idioma = current.getDisplayLanguage();
		// Uses the same display-language test as Select.
		if (idioma.toLowerCase().startsWith("esp"))
		{
			sSobre = "http://www.app-studio.example/luckycat/app/sobre_luckycat.html";
		}
		MyWebViewClient webViewClient = new MyWebViewClient();
		wv_contenedor.setWebViewClient(webViewClient);   
		wv_contenedor.loadUrl(sSobre);   
	}
	
	//WebViewClient
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Each link the page tries to open goes to an ACTION_VIEW intent instead.
			Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intentBrowser);
			// Returning true stops the WebView from loading the URL itself.
			return true;
		}
	}	

}
