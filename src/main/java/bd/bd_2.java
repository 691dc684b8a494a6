/*
 * SQLiteOpenHelper for the database creamotionsDB. It has a configInstall table holding a single
 * settings row (install date plus four integer flags) and a luckycat table of phrases, each with a
 * tipo and a usada value. Callers reach it through the synchronized getInstance singleton.
 * onCreate builds both tables and seeds the settings row with _id 1, which cvDameDatosINSTALL and
 * sDameFechaInstalacion_AAAAMMDD read and updateConfig changes when given "1". insertaFrases
 * replaces every phrase from a JSON array inside one transaction. It and the static readers close
 * the shared handle after use, so the next call reopens it through getReadableDatabase or
 * getWritableDatabase.
 */
package bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import defines.general;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class bd_2 extends SQLiteOpenHelper {

    //INICIO DATOS TABLA CONFIGURACION INSTALACION
    public static final String TB_INSTALL = "configInstall";                         //Nombre tabla
    /**
     * The column is declared INTEGER with a table-level PRIMARY KEY, so SQLite makes _id an alias
     * of the rowid. luckycat's _id is declared the same way.
     */
    public static final String TB_INSTALL_ID = "_id";                               //Columna 1
    public static final String TB_INSTALL_FECHA = "fechaInstall";                    //Columna 2
    public static final String TB_INSTALL_ESPREMIUM  = "esPremium";                 //Columna 3
    public static final String TB_INSTALL_FULLIMGS  = "todasiMGS";                  //Columna 4
    public static final String TB_INSTALL_MARCAAGUA  = "marcaAgua";                 //Columna 5
    public static final String TB_INSTALL_PUBLI = "Publi";                           //Columna 6


    public static final String TB_luckycat = "luckycat";                             //Nombre tabla
    public static final String TB_luckycat_ID = "_id";                            //Columna 1
    public static final String TB_luckycat_FRASE = "frase";                       //Columna 2
    public static final String TB_luckycat_TIPO = "tipo";                         //Columna 3
    public static final String TB_luckycat_USADA = "usada";                       //Columna 4



    public static final String DB_NAME = "creamotionsDB";
    /**
     * onUpgrade only logs, so raising this number would leave existing tables as they are.
     */
    public static final int DB_VERSION = 1;
    private static bd_2 mInstance = null;


    public bd_2(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Synchronized so that concurrent first calls build only one helper; the Context from that
     * first call is the one kept.
     */
    public static synchronized bd_2 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new bd_2(context);
        }
        return mInstance;
    }


    public void BorrarDB_Datos(SQLiteDatabase db){
        String sDropTable = "DROP TABLE IF EXISTS " + TB_luckycat;
        db.execSQL(sDropTable);
        if (general.bEscribirLOG) Log.d("BorrarDB_Datos","HA BorrarDB_Datos !!!!");
    }

    public void UpdateDB_addColumn(SQLiteDatabase db, String nombreColumna, String tipoColumna, String opcionesColumna){
        // The arguments are concatenated unquoted, so opcionesColumna must be a valid default
        // expression. For example, ("x", "INTEGER", "0") runs ALTER TABLE luckycat ADD COLUMN x
        // INTEGER DEFAULT 0.
        String sAlterTable = "ALTER TABLE " + TB_luckycat + " ADD COLUMN "+nombreColumna+" "+tipoColumna+" DEFAULT " + opcionesColumna ;
        db.execSQL(sAlterTable);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String ssql= "CREATE TABLE IF NOT EXISTS " + TB_INSTALL + " (" + //IF NOT EXISTS
                TB_INSTALL_ID + " INTEGER, " +                         //Columna 1
                TB_INSTALL_FECHA + " DATETIME, " +                    //Columna 2
                TB_INSTALL_ESPREMIUM + " INTEGER, " +                 //Columna 3
                TB_INSTALL_FULLIMGS + " INTEGER, " +                  //Columna 4
                TB_INSTALL_MARCAAGUA + " INTEGER, " +                 //Columna 5
                TB_INSTALL_PUBLI + " INTEGER, " +                 //Columna 6
                "PRIMARY KEY ("+TB_INSTALL_ID+"))";
        db.execSQL(ssql);
        // The row is seeded as soon as its table exists; the readers below look for _id 1.
        insertaValoresInicio(db);

        // Unlike configInstall, this uses plain CREATE TABLE, which throws if luckycat already
        // exists. SQLiteOpenHelper calls onCreate only for a database with no stored version.
        ssql= "CREATE TABLE " + TB_luckycat + " ("+
                                 TB_luckycat_ID + " INTEGER, " +            //Columna 1
                                 TB_luckycat_FRASE + " TEXT, " +    //Columna 2
                                 TB_luckycat_TIPO + " INTEGER, " +          //Columna 3
                                 TB_luckycat_USADA + " INTEGER, " +          //Columna 4
                                 "PRIMARY KEY ("+TB_luckycat_ID+"))";
        db.execSQL(ssql);

        if (general.bEscribirLOG) Log.d("oncreate","HA creado tablas !!!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called only when DB_VERSION exceeds the version stored in the file; no table is changed.
        if (general.bEscribirLOG) Log.d("onUpgrade","Regenera BD !!!!");
    }


    public void insertaValoresInicio(SQLiteDatabase db) {

        if (db!=null) {
            Date fechaActual = new Date();

            // Eight digits, year then month then day, using the default time zone and locale.
            String fechaFormateada = new SimpleDateFormat("yyyyMMdd").format(fechaActual);

            // Values are sent as quoted text, and the INTEGER and NUMERIC (DATETIME) affinities of
            // the columns store them as numbers; getString later returns the same digits. The
            // seeded flags are esPremium 0, todasiMGS 0, marcaAgua 1 and Publi 1.
            db.execSQL("INSERT INTO " + TB_INSTALL + "  (_id, " + TB_INSTALL_FECHA + ", " + TB_INSTALL_ESPREMIUM + ", " + TB_INSTALL_FULLIMGS + ", " + TB_INSTALL_MARCAAGUA + ", " + TB_INSTALL_PUBLI + ") " +
                                                        "VALUES ('1', '" + fechaFormateada+"', '0', '0', '1', '1')");
            if (general.bEscribirLOG) Log.d("insertaValoresInicio","HA insertaValoresInicio !!!!");
        }
    }



    public static void borraTablas(Context context){
        bd_2 bdInstancia = bd_2.getInstance(context);
        SQLiteDatabase db = bdInstancia.getWritableDatabase();
        if (general.bEscribirLOG) Log.d("bd","borraTablas ...");
    }

    private static boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        try {
            String query = "SELECT " + columnToCheck + " FROM " + inTable + " LIMIT 0";
            Cursor c = inDatabase.rawQuery(query, null);
            if (c.getColumnIndex(columnToCheck) > -1 ){
                return true; //EXISTE COLUMNA EN TABLA
            } else {
                return false; //NO EXISTE COLUMNA EN TABLA
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each flag starts at -1, meaning the column is left unchanged; only values of 0 or 1 go into
     * the update. A true pte applies 1, 1, 0, 0 to esPremium, todasiMGS, marcaAgua and Publi,
     * whatever opcion holds. Otherwise opcion selects one code: for example, "JAPLJAGUAOFF" sets
     * only marcaAgua to 0 in the row whose _id equals rowID.
     */
    public void updateConfig(Context context, String rowID, Boolean pte, String opcion) {
        Integer esPremium = -1;
        Integer todasiMGS = -1;
        Integer marcaAgua = -1;
        Integer publi     = -1;

        bd_2 bdInstancia = bd_2.getInstance(context);
        SQLiteDatabase db = bdInstancia.getWritableDatabase();
        if (db!=null) {
            try {
                // This unboxes pte. A null pte, or a null opcion when pte is false, throws inside
                // the try and is only logged.
                if (pte == true) { //OPCIONES PREMIUM
                    esPremium = 1;
                    todasiMGS = 1;
                    marcaAgua = 0;
                    publi     = 0;
                } else { //OPCIONES NO PREMIUM
                    // An empty or unrecognised opcion leaves all four flags at -1, so values stays
                    // empty. SQLiteDatabase.update rejects empty values with
                    // IllegalArgumentException, which the catch below logs.
                    if (!opcion.equals("")) {
                        switch (opcion){
                            case "JAPLJPLUSON":
                                esPremium = 1;
                                todasiMGS = 1;
                                marcaAgua = 1;
                                publi     = 1;
                                break;
                            case "JAPLJPLUSOFF":
                                esPremium = 0;
                                todasiMGS = 0;
                                marcaAgua = 0;
                                publi     = 0;
                                break;
                            case "JAPLJFULLON":
                                todasiMGS = 1;
                                break;
                            case "JAPLJFULLOFF":
                                todasiMGS = 0;
                                break;
                            case "JAPLJAGUAON":
                                marcaAgua = 1;
                                break;
                            case "JAPLJAGUAOFF":
                                marcaAgua = 0;
                                break;
                            case "JAPLJPUBLION":
                                publi = 1;
                                break;
                            case "JAPLJPUBLIOFF":
                                publi = 0;
                                break;
                        }
                    }
                }

                ContentValues values = new ContentValues();
                if (esPremium > -1)
                    values.put(TB_INSTALL_ESPREMIUM, esPremium);
                if (todasiMGS > -1)
                    values.put(TB_INSTALL_FULLIMGS, todasiMGS);
                if (marcaAgua > -1)
                    values.put(TB_INSTALL_MARCAAGUA, marcaAgua);
                if (publi > -1)
                    values.put(TB_INSTALL_PUBLI, publi);
                String WHERE = TB_INSTALL_ID + "=?";
                String ROW[] = {rowID};
                db.update(TB_INSTALL, values, WHERE, ROW);
            } catch (Exception exception) {
                if (general.bEscribirLOG) Log.e("bd", "Error Sqlite o JSON.", exception);
            }
        }
    }


    public void deleteluckycat(Context context, Integer idfrase) {
        bd_2 bdInstancia = bd_2.getInstance(context);
        SQLiteDatabase db = bdInstancia.getWritableDatabase();
        if (db!=null) {
            try {
                // The id is quoted into the WHERE text. The INTEGER affinity of _id turns '5' into
                // 5 for the comparison, while a null idfrase yields 'null' and deletes nothing.
                db.delete(bd_2.TB_luckycat, TB_luckycat_ID + "='" + idfrase + "'", null);
            } catch (Exception exception) {
                if (general.bEscribirLOG) Log.e("bd", "Error Sqlite o JSON.", exception);
            }
        }
    }

    /**
     * For example, a largest _id of 7 gives 8. If the query throws, id becomes 9999 and the result
     * is 10000.
     */
    public Integer iDameId(bd_2 bdInstancia, SQLiteDatabase db){  //buscamos el id del último registro de la tabla y devolvemos el siguiente
        Integer id = 0;
        try{
            String query = "SELECT max("+TB_luckycat_ID+") FROM "+TB_luckycat;
            Cursor c = db.rawQuery(query, null);
            // MAX over an empty table still yields one row, holding NULL.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                id = c.getInt(0);
            }
            c.close();
        }catch (Exception e) {
            id = 9999;
        }

        return id+1;
    }


    public Boolean insertaFrases(String cadenaJSON) {
        Boolean resultado=true;
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete and the inserts share this transaction, so the old phrases survive unless
        // setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            JSONArray jsonArray = new JSONArray(cadenaJSON);
            // Existing phrases are removed only after the string has parsed as a JSON array.
            db.delete(TB_luckycat, null, null);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                ContentValues values = new ContentValues();
                // Ids are renumbered 1..n in array order, so ids from any earlier load are not
                // kept.
                values.put(TB_luckycat_ID, i+1);
                values.put(TB_luckycat_FRASE, jsonObj.getString("frase"));
                // tipo is read as a string; the INTEGER column converts numeric text such as "2"
                // to a number.
                values.put(TB_luckycat_TIPO, jsonObj.getString("tipo"));
                values.put(TB_luckycat_USADA, "0");
                try {
                    db.insert(TB_luckycat, null, values);
                } catch (Exception ex) {
                    Log.e("insertaFrases", "Exception:" + ex.toString());
                    resultado=false;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e1) {
            resultado=false;
            Log.e("insertaFrases", "Exception:" + e1.toString());
        } finally {
            db.endTransaction();
            // This closes the shared helper's handle; the next getWritableDatabase call reopens
            // it.
            db.close();
        }
        return !resultado;
    }

    /**
     * Counts the rows of the named table, whose name is concatenated into the SQL. Returns the
     * count as text, for example "12", or "" if the query fails.
     */
    public static String sDameNumRegistros(Context context, String tabla) {
        String numero = "";
        bd_2 bdInstancia = bd_2.getInstance(context);
        SQLiteDatabase db = bdInstancia.getReadableDatabase();
        Cursor c = null;
        try{
            String sql = "SELECT COUNT(*) as TOT FROM "+tabla;
            c = db.rawQuery(sql, null);
            if(c!=null && !c.isClosed()) {
                // COUNT(*) always returns exactly one row, so this loop reads once.
                while (c.moveToNext()){
                    numero      = c.getString(c.getColumnIndex("TOT"));
                }
            }

        }catch(Exception e){
            Log.e("ERROR sDameNumRegistros", e.toString());
        }finally{

            if(c!=null && !c.isClosed()){
                c.close();
            }
            if(db!=null && db.isOpen()) {
                db.close();
            }
        }
        return numero;
    }


    /**
     * With bEsRandom, SQLite picks one of the rows that exist, whatever their ids; an empty table
     * gives "".
     */
    public static String sDameFrase(Context contexto, String item, Boolean bEsRandom) {
        // With bEsRandom, any item is discarded. Otherwise a non-empty item filters by _id: for
        // example, "3" returns the phrase of row 3, or "" if there is no such row.
        String frase         =  "";
        if (bEsRandom){
            item              =  "";
        }
        bd_2 bdInstancia = bd_2.getInstance(contexto);
        SQLiteDatabase db = bdInstancia.getReadableDatabase();

        if (db!=null) {
            String query = "SELECT " + TB_luckycat_FRASE + " FROM " + bd_2.TB_luckycat + " ";
            String[] args = null;
            // With an empty item and no random order, the query returns every row in unspecified
            // order, and the first one is taken.
            if (!"".equals(item)) {
                query+=" WHERE "+TB_luckycat_ID+" = ?";
                // The id is bound as text; the INTEGER affinity of _id converts a numeric string
                // for the comparison.
                args = new String[]{String.valueOf(item)};
            }
            if (bEsRandom) query += " ORDER BY RANDOM() LIMIT 1";
            Cursor c = db.rawQuery(query, args);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    frase = c.getString(0);
                }
                c.close();
            }
            db.close();
        }
        return frase;
    }


    /**
     * Copies each column of the _id 1 row into ContentValues as strings keyed by column name, for
     * example esPremium to "0". If the row is missing, the result is empty.
     */
    public static ContentValues cvDameDatosINSTALL(Context contexto) {
        ContentValues dameContentValues = new ContentValues();

        bd_2 bdInstancia = bd_2.getInstance(contexto);
        SQLiteDatabase db = bdInstancia.getReadableDatabase();

        if (db!=null) {
            String query = "SELECT * FROM " + TB_INSTALL + " WHERE " + TB_INSTALL_ID + " = 1";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {//Move to first row
                    int numColumns = c.getColumnCount();
                    for (int i = 0; i < numColumns; i++) {
                        dameContentValues.put(c.getColumnName(i), c.getString(i));
                    }
                }
                c.close();
            }
            db.close();
        }
        return dameContentValues;
    }


    /**
     * Returns the eight-digit date stored by insertaValoresInicio, or "" when the row is missing
     * or any exception occurs. The handle is closed in finally either way.
     */
    public static String sDameFechaInstalacion_AAAAMMDD(Context contexto) {
        String fecha                    = "";
        bd_2 bdInstancia                = bd_2.getInstance(contexto);
        SQLiteDatabase db               = bdInstancia.getReadableDatabase();
        if (db!=null) {
            try {
                String query = "SELECT " + TB_INSTALL_FECHA
                        + " FROM " + bd_2.TB_INSTALL
                        + " WHERE " + TB_INSTALL_ID + " = 1 ";
                Cursor c = db.rawQuery(query, null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        fecha   = c.getString(0);
                    }
                    c.close();
                }
            }catch(Exception e){
            }
            finally{
                db.close();
            }
        }
        return fecha;
    }

}
