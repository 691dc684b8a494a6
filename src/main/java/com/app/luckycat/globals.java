/*
 * Holds one process-wide instance of the premium and configuration flags, the product price, a
 * phrase string, ad counters and the shared interstitial. Splash writes the flags and price,
 * Select and WebActivity read them, and Select stores the interstitial here.
 */
package com.app.luckycat;

import utiles.publi_admob;

public class globals 
{
    /**
     * Created lazily by getInstance and kept for as long as the process lives.
     */
    private static globals instance = null;

	//GENERALES PARA TODA LA APP
    private Boolean bEsPremium, bConfigFullImg, bConfigMarcaAgua, bConfigPubli;
    private String sFrase;
    private String sPrecio;
    
    //Variables publi
    public Integer iContaClicks_PUBLI = 2;
    public Integer iTotClicks_PUBLI = 6;
    public Boolean bMostrarADMOB = true;
    
    //Publi ADMOB_INTERST
    public publi_admob ADMOB_INTERST;    
    
    
    //METODOS
    
    // Constructor
    private globals() {}

    
	/**
	 * The Boolean getters return null until their setters have been called.
	 */
	public Boolean getbEsPremium() {
		return bEsPremium;
	}
	public void setbEsPremium(Boolean bEsPremium) {
		this.bEsPremium = bEsPremium;
	}
	public Boolean getbConfigFullImg() {
		return bConfigFullImg;
	}
	public void setbConfigFullImg(Boolean bConfigFullImg) {
		this.bConfigFullImg = bConfigFullImg;
	}	
	public Boolean getbConfigMarcaAgua() {
		return bConfigMarcaAgua;
	}
	public void setbConfigMarcaAgua(Boolean bConfigMarcaAgua) {
		this.bConfigMarcaAgua = bConfigMarcaAgua;
	}
	public Boolean getbConfigPubli() {						
		return bConfigPubli;
	}
	public void setbConfigPubli(Boolean bConfigPubli) {
		this.bConfigPubli = bConfigPubli;
	}

    
	public String getsFrase() {
		return sFrase;
	}


	public void setsFrase(String sFrase) {
		this.sFrase = sFrase;
	}
   
	public String getsPrecio() {
		return sPrecio;
	}


	public void setsPrecio(String sPrecio) {
		this.sPrecio = sPrecio;
	}
	
	
    // Método de acceso controlado
    public static synchronized globals getInstance() 
    {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (null == instance) 
        {
            instance = new globals();
        }
        return instance;
    }
    
}
