/*
 * Checks the database helper in a fresh process: config codes that toggle the install row's
 * columns, phrases loaded from JSON and read back by id or at random, and the install date.
 */
package bd;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.app.luckycat.AppHost;

@RunWith(RobolectricTestRunner.class)
public class bd_2Test {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Joins the columns in the order premium, full images, watermark, ads, so "0011" means not
     * premium, not all images, watermark on, ads on.
     */
    private String row() {
        ContentValues cv = bd_2.cvDameDatosINSTALL(ctx);
        return cv.get("esPremium") + "" + cv.get("todasiMGS") + cv.get("marcaAgua") + cv.get("Publi");
    }

    @Test
    public void configCodesChangeOnlyTheirColumns() throws Exception {
        AppHost.freshProcess();
        bd_2 bd = new bd_2(ctx);
        assertEquals("0011", row());
        // Each step applies to the previous step's result: from 0011, PLUSON sets all four to 1,
        // then each OFF clears only its own column; an unknown code leaves 0111 unchanged.
        String[][] steps = {{"JAPLJPLUSON", "1111"}, {"JAPLJFULLOFF", "1011"}, {"JAPLJAGUAOFF", "1001"},
                {"JAPLJPUBLIOFF", "1000"}, {"JAPLJPLUSOFF", "0000"}, {"JAPLJFULLON", "0100"},
                {"JAPLJAGUAON", "0110"}, {"JAPLJPUBLION", "0111"}, {"UNKNOWN", "0111"}};
        for (String[] step : steps) {
            bd.updateConfig(ctx, "1", false, step[0]);
            assertEquals(step[0], step[1], row());
        }
        // With the premium flag the code is ignored and the row becomes 1100.
        bd.updateConfig(ctx, "1", true, "JAPLJPLUSOFF");
        assertEquals("premium ignores the code", "1100", row());
    }

    @Test
    public void phrasesAreLoadedFromJsonAndRead() throws Exception {
        AppHost.freshProcess();
        bd_2 bd = bd_2.getInstance(ctx);
        assertEquals(1, (int) bd.iDameId(bd, bd.getReadableDatabase()));
        assertEquals("no phrases yet", "", bd_2.sDameFrase(ctx, "", true));
        // insertaFrases returns true on error, so false means the three phrases were stored.
        assertFalse(bd.insertaFrases("[{\"frase\":\"a\",\"tipo\":1},{\"frase\":\"b\",\"tipo\":1},{\"frase\":\"c\",\"tipo\":2}]"));
        assertEquals("3", bd_2.sDameNumRegistros(ctx, bd_2.TB_luckycat));
        assertEquals("b", bd_2.sDameFrase(ctx, "2", false));
        assertTrue(Set.of("a", "b", "c").contains(bd_2.sDameFrase(ctx, "", true)));
        // The next id goes from 1 on an empty table to 4 after three inserts.
        assertEquals(4, (int) bd.iDameId(bd, bd.getReadableDatabase()));

        bd.deleteluckycat(ctx, 2);
        assertEquals("2", bd_2.sDameNumRegistros(ctx, bd_2.TB_luckycat));
        assertEquals("", bd_2.sDameFrase(ctx, "2", false));
        bd.deleteluckycat(ctx, 1);
        assertEquals("a random phrase is one that is left", "c", bd_2.sDameFrase(ctx, "", true));

        assertTrue("bad JSON is an error", bd.insertaFrases("not json"));
        assertEquals("the old phrases stay", "1", bd_2.sDameNumRegistros(ctx, bd_2.TB_luckycat));

        bd.BorrarDB_Datos(bd.getWritableDatabase());
        // After BorrarDB_Datos the next id is 10000.
        assertEquals(10000, (int) bd.iDameId(bd, bd.getReadableDatabase()));
    }

    @Test
    public void installDateIsToday() throws Exception {
        AppHost.freshProcess();
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), bd_2.sDameFechaInstalacion_AAAAMMDD(ctx));
    }
}
