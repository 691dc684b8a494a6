package defines;

/**
 * App-wide settings: flags, billing and ad ids, URLs, image sizes and the phrases drawn on the cat.
 */
public class general {

    //FLAGS
    public static final boolean bForzarPremium = false;
    public static final boolean bMostrarPubliExt = true;
    public static final boolean bMostrarInfoDevice = false;
    public static final boolean bEscribirLOG = false;
    // Caches are cleared only on the first run of a version (LAST_VERSION in Splash).
    public static final boolean bClearCache = false;

    //APP
    public static final String sAppName = "LuckyCat";
    /**
     * Shared images are written to Pictures/LuckyCat/tmp as tmp_<digits>.png, going by DesignTest.
     */
    public static final String sDirTemp = "tmp";
    /**
     * In milliseconds. AppHost.startGranted idles the main looper for exactly this long, so the
     * tests follow this value.
     */
    public static final int iDelaySplash = 2000;

    //IMAGEN (tamaño de referencia, cuadrada)
    public static final int iImgSz_W = 800;
    public static final int iImgSz_H = 800;

    //URLS
    public static final String sURL_Web = "http://www.app-studio.example/apps/";
    public static final String sURL_Imgs_jpg = "http://www.app-studio.example/luckycat/imgs/jpg/";
    public static final String sURL_Imgs_png = "http://www.app-studio.example/luckycat/imgs/png/";

    //BILLING: the store's public key and the product are set at release; none is made up here.
    public static final String sBase64EncodedPublicKey = "";
    public static final String sProduct_Id = "luckycat_plus";
    /**
     * A purchase counts only if it comes back with this developer payload. billingplus sends it
     * and compares it on finish.
     */
    public static final String sPayload = "luckycat_plus_payload";

    //PUBLI: ad unit ids are set at release; none is made up here.
    public static final String sBANNER_ADMOB_ID = "";
    public static final String sINTERS1_ADMOB_ID = "";

    //FRASES
    public static final String[] frases_ES = {
        "La suerte sonríe a quien la espera con paciencia.",
        "Hoy una puerta cerrada te abrirá una ventana.",
        "El gato de la suerte mueve la pata por ti.",
        "Una buena noticia llegará antes de lo que piensas.",
        "Lo que siembres hoy lo recogerás con creces.",
        "Tu próxima idea será la mejor de todas.",
        "La fortuna viaja contigo este mes.",
        "Un amigo te traerá una alegría inesperada."
    };

    /**
     * Each phrase loses its last character (the full stop) and is uppercased when shown.
     * DesignTest expects English by default and Spanish for "es".
     */
    public static final String[] frases_EN = {
        "Luck smiles on those who wait for it patiently.",
        "Today a closed door will open a window for you.",
        "The lucky cat waves its paw for you.",
        "Good news will arrive sooner than you think.",
        "What you sow today you will reap many times over.",
        "Your next idea will be the best one yet.",
        "Fortune travels with you this month.",
        "A friend will bring you an unexpected joy."
    };
}
