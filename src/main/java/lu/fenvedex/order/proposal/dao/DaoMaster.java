/*
 * Central entry point of the schema. It creates or drops the ten entity tables and opens the
 * database through an SQLiteOpenHelper tied to SCHEMA_VERSION. It also registers each DAO class so
 * that new sessions can build their DAOs from the resulting configuration map. The usual order is
 * an OpenHelper to get the database, a DaoMaster on that database, and then newSession to get the
 * DAOs.
 */
package lu.fenvedex.order.proposal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * database; with DevOpenHelper that wipes all stored rows.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ClientDao.createTable(db, ifNotExists);
        ClientHTMLDao.createTable(db, ifNotExists);
        ArticleDao.createTable(db, ifNotExists);
        ArticlePriceDao.createTable(db, ifNotExists);
        ArticlePackagingDao.createTable(db, ifNotExists);
        SaleDao.createTable(db, ifNotExists);
        OleArticleDao.createTable(db, ifNotExists);
        OrderItemDao.createTable(db, ifNotExists);
        OrderPaymentDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ClientDao.dropTable(db, ifExists);
        ClientHTMLDao.dropTable(db, ifExists);
        ArticleDao.dropTable(db, ifExists);
        ArticlePriceDao.dropTable(db, ifExists);
        ArticlePackagingDao.dropTable(db, ifExists);
        SaleDao.dropTable(db, ifExists);
        OleArticleDao.dropTable(db, ifExists);
        OrderItemDao.dropTable(db, ifExists);
        OrderPaymentDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses, so each one chooses how an older schema is handled.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the one stored in the database file and
            // calls onCreate for a new file or onUpgrade for an older one.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop go through even if some tables were never created under
            // the old schema; every row is lost before onCreate rebuilds the tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig entry to daoConfigMap, and DaoSession later looks
        // these entries up by DAO class.
        registerDaoClass(ClientDao.class);
        registerDaoClass(ClientHTMLDao.class);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(ArticlePriceDao.class);
        registerDaoClass(ArticlePackagingDao.class);
        registerDaoClass(SaleDao.class);
        registerDaoClass(OleArticleDao.class);
        registerDaoClass(OrderItemDao.class);
        registerDaoClass(OrderPaymentDao.class);
        registerDaoClass(OrderDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope keeps one cached object per loaded row for the life of the session, so
        // loading the same key twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
