/*
 * Manages the local SQLite schema: a fresh database gets every generated table, an upgrade applies
 * version-gated steps, and a downgrade drops and recreates everything.
 */
package lu.fenvedex.wiges.app.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.dao.wiges.app.DaoMaster;
import lu.fenvedex.dao.wiges.app.RemoteSettingDao;
import lu.fenvedex.dao.wiges.app.SyncRequestCallDao;

/**
 * Opens the SQLite database file "lu.fenvedex.wiges.app" and keeps its schema at VERSION.
 */
public class WigesAppHelper extends SQLiteOpenHelper {

    private static final String TAG = WigesAppHelper.class.getCanonicalName();
    private static final int VERSION = 4;

    public WigesAppHelper(final Context context) {
        // Android compares this VERSION with the version stored in the database file and calls
        // onCreate, onUpgrade or onDowngrade to match.
        super(context, "lu.fenvedex.wiges.app", null, VERSION);
        Log.i(TAG, "WigesAppHelper Version " + VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.i(TAG, String.format("Creating tables for schema version %d", VERSION));
        // The false flag omits the if-not-exists guard, because onCreate runs only on a new
        // database.
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, String.format("Upgrading schema from version %d to %d", oldVersion, newVersion));
        List<String> queries = new ArrayList<String>();
        // Steps are gated on newVersion, not oldVersion, and newVersion here is always VERSION
        // (4), so every upgrade, even from 3, queues the drops and runs both creates; the true
        // flag lets a table that already exists be skipped.
        if (newVersion >= 2) {
            queries.add("DROP TABLE IF EXISTS \"CLIENT\";\n");
            queries.add("DROP TABLE IF EXISTS \"ARTICLE\";\n");
            queries.add("DROP TABLE IF EXISTS \"ARTICLE_PRICE\";\n");
            queries.add("DROP TABLE IF EXISTS \"ARTICLE_PACKAGING\";\n");
            queries.add("DROP TABLE IF EXISTS \"SALE\";\n");
            queries.add("DROP TABLE IF EXISTS \"OLE_ARTICLE\";\n");
            queries.add("DROP TABLE IF EXISTS \"ORDER_ITEM\";\n");
            queries.add("DROP TABLE IF EXISTS \"ORDER\";\n");
        }
        if (newVersion >= 3) {
            RemoteSettingDao.createTable(db, true);
        }
        if (newVersion >= 4) {
            SyncRequestCallDao.createTable(db, true);
        }
        // The drops execute only after the creates above; a failing statement is logged and
        // skipped, so the remaining ones still run.
        if (queries.size() > 0) {
            for (String query : queries) {
                try {
                    Log.d(TAG, "query : " + query);
                    db.execSQL(query);
                } catch (SQLException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, String.format("Downgrading schema from version %d to %d", oldVersion, newVersion));
        // Every table is dropped and rebuilt, so all stored data is lost on a downgrade.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
