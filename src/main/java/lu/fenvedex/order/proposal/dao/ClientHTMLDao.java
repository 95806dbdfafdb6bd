/*
 * Maps ClientHTML entities to the CLIENT_HTML SQLite table. The static methods create and drop the
 * table and its CLIENT index. The overrides bind an entity's fields into a statement and read
 * cursor rows back into new or existing entities. Column positions 0 to 2 (id, client,
 * htmlToDisplay) are shared by the Properties ordinals, the bind indexes (shifted by one) and the
 * cursor offsets, so they must change together.
 */
package lu.fenvedex.order.proposal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CLIENT_HTML".
*/
public class ClientHTMLDao extends AbstractDao<ClientHTML, Long> {

    public static final String TABLENAME = "CLIENT_HTML";

    /**
     * Properties of entity ClientHTML.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make id the key, stored in the _id column that
         * readKey and updateKeyAfterInsert use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Client = new Property(1, String.class, "client", false, "CLIENT");
        public final static Property HtmlToDisplay = new Property(2, String.class, "htmlToDisplay", false, "HTML_TO_DISPLAY");
    };

    

    public ClientHTMLDao(DaoConfig config) {
        super(config);
    }
    
    public ClientHTMLDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statements, so a repeat call with
        // ifNotExists true skips both instead of failing on the existing index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_HTML\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLIENT\" TEXT NOT NULL ," + // 1: client
                "\"HTML_TO_DISPLAY\" TEXT);"); // 2: htmlToDisplay
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CLIENT_HTML_CLIENT ON CLIENT_HTML" +
                " (\"CLIENT\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_HTML\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ClientHTML entity) {
        // Clearing first means a null id or htmlToDisplay leaves its parameter unbound, so it is
        // written as NULL rather than as a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound, SQLite picks the rowid itself, since _id is an INTEGER PRIMARY
            // KEY.
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL column, so client must be set before
        // any insert or update.
        stmt.bindString(2, entity.getClient());
 
        String htmlToDisplay = entity.getHtmlToDisplay();
        if (htmlToDisplay != null) {
            stmt.bindString(3, htmlToDisplay);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same reader works when
        // its columns follow others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClientHTML readEntity(Cursor cursor, int offset) {
        ClientHTML entity = new ClientHTML( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // client
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // htmlToDisplay
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClientHTML entity, int offset) {
        // Fills an existing instance in place instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClient(cursor.getString(offset + 1));
        entity.setHtmlToDisplay(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ClientHTML entity, long rowId) {
        // The rowid returned by the insert is the _id value, so it is copied back to give the
        // entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClientHTML entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
