/*
 * Opens the app's SQLite database under a fixed name, at the schema version
 * DaoMaster.SCHEMA_VERSION, and keeps its tables in line with that version. A fresh database gets
 * every table from DaoMaster. An upgrade first queues ALTER statements, each picked by comparing
 * the new version with a threshold, and then runs them one by one. A statement that fails is
 * logged and skipped, so the rest still run. A downgrade drops every table and rebuilds the
 * schema, so all stored rows are lost.
 */
package lu.fenvedex.order.proposal.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OrderProposalHelper extends SQLiteOpenHelper {

    private static final String TAG = OrderProposalHelper.class.getCanonicalName();

    public OrderProposalHelper(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file to decide whether
        // onCreate, onUpgrade or onDowngrade runs when the database is opened.
        super(context, "lu.fenvedex.order.proposal", null, DaoMaster.SCHEMA_VERSION);
        Log.i(TAG, "OrderProposalHelper Version " + DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.i(TAG, "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);

        // The false flag means the tables are created without IF NOT EXISTS; onCreate only runs on
        // a database that has no version yet.
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {

        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + currentVersion);
        // Statements are gathered here and executed after every gate has been checked, in the
        // order they were added.
        List<String> queries = new ArrayList<>();

        // Each gate tests only the new version, never oldVersion: an 11 to 12 upgrade passes every
        // gate from 2 to 12 and replays all earlier statements too. Statements for columns that
        // already exist then throw SQLException, which the loop below logs and skips.
        if (currentVersion >= 2) {
            queries.add("ALTER TABLE `ARTICLE` ADD COLUMN `" + ArticleDao.Properties.DeliveryDateList.columnName + "` TEXT;");
            queries.add("ALTER TABLE `ORDER_ITEM` ADD COLUMN `" + OrderItemDao.Properties.DeliveryDate.columnName + "` TEXT;");
            queries.add("ALTER TABLE `ORDER_ITEM` ADD COLUMN `" + OrderItemDao.Properties.PackagingForm.columnName + "` TEXT;");
            queries.add("ALTER TABLE `ORDER_ITEM` ADD COLUMN `" + OrderItemDao.Properties.PackagingDropDownName.columnName + "` TEXT;");
            queries.add("ALTER TABLE `ORDER_ITEM` ADD COLUMN `" + OrderItemDao.Properties.PackagingQuantity.columnName + "` REAL;");
            queries.add("ALTER TABLE `ORDER_ITEM` REMOVE COLUMN `ARTICLE_PRICE_ID;");
            queries.add("ALTER TABLE `ORDER_ITEM` REMOVE COLUMN `ARTICLE_PACKAGING_ID;");
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `" + OrderDao.Properties.Source.columnName + "` TEXT;");
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `REFERENCE` TEXT;");
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `MODIFIED` INTEGER;");
        }

        if (currentVersion >= 3) {
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `" + OrderDao.Properties.Uuid.columnName + "` TEXT;");
        }

        if (currentVersion >= 5) {
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `" + OrderDao.Properties.DocumentType.columnName + "` TEXT;");
        }

        if (currentVersion >= 6) {
            // The table is created at once, not queued, so it exists before any queued ALTER runs;
            // the true flag (greenDAO's if-not-exists) keeps a replayed upgrade from failing here.
            ClientHTMLDao.createTable(db, true);
        }

        if (currentVersion >= 7) {
            queries.add("ALTER TABLE `ARTICLE` ADD COLUMN `" + ArticleDao.Properties.StockQuantity.columnName + "` TEXT;");
        }

        if (currentVersion >= 8) {
            OrderPaymentDao.createTable(db, true);
        }

        if (currentVersion >= 9) {
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `" + OrderDao.Properties.Data.columnName + "` TEXT;");
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `" + OrderDao.Properties.Validated.columnName + "` INTEGER;");
            queries.add("ALTER TABLE `ClientOrder` REMOVE COLUMN `MODIFIED;");
            queries.add("ALTER TABLE `ClientOrder` REMOVE COLUMN `REFERENCE;");
        }

        if (currentVersion >= 10) {
            queries.add("ALTER TABLE `ORDER_ITEM` ADD COLUMN `" + OrderItemDao.Properties.Data.columnName + "` TEXT;");
        }

        if (currentVersion >= 11) {
            queries.add("ALTER TABLE `ARTICLE_PRICE` ADD COLUMN `" + ArticlePriceDao.Properties.Data.columnName + "` TEXT;");
        }

        if (currentVersion >= 12) {
            queries.add("ALTER TABLE `ClientOrder` ADD COLUMN `" + OrderDao.Properties.SignatureBase64.columnName + "` TEXT;");
        }

        if (queries.size() > 0) {
            for (String query : queries) {
                // Each statement has its own try, so one SQLException does not abort the
                // statements after it.
                try {
                    Log.d(TAG, "query : " + query);
                    db.execSQL(query);
                }
                catch (SQLException sqle) {
                    Log.e(TAG, sqle.getMessage(), sqle);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Downgrading schema from version " + oldVersion + " to " + newVersion);
        // The true flag drops only tables that exist; onCreate then rebuilds the schema at the
        // current version with empty tables.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
