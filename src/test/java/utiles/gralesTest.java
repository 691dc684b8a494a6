/*
 * Checks grales.sDameURLImg: both flags false gives name.png on the png base URL, and both true
 * gives name_sel.jpg on the jpg base URL.
 */
package utiles;

import static org.junit.Assert.*;

import defines.general;

import org.junit.Test;

public class gralesTest {

    @Test
    public void selectedImageUrlTakesTheSelSuffix() {
        assertEquals(general.sURL_Imgs_png + "gato01.png", grales.sDameURLImg("img", "gato01", false, false));
        assertEquals(general.sURL_Imgs_jpg + "gato01_sel.jpg", grales.sDameURLImg("img", "gato01", true, true));
    }
}
