package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

/**
 * Builds the greenDAO schema for the nfc-reader module, which has a single entity and no
 * relations.
 */
public class NFCReaderDaoGenerator {

    private static final int VERSION = 1;
    private static final String FOLDER = "./nfc-reader/src/main/java/"; // Directory path for files
    // You might want to write to output dir directly
    private static final String ROOT_PACKAGE = "lu.fenvedex.nfcreader";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";

    private Schema schema;
    private Entity nfcItem;
    private Property inventoryItemNFCID;

    /**
     * Generates the DAO classes, including DaoMaster and DaoSession, for the
     * entities defined in init.
     */
    public static void main(String[] args) throws Exception {
        NFCReaderDaoGenerator dataBaseDaoGenerator = new NFCReaderDaoGenerator();
        dataBaseDaoGenerator.init();
        dataBaseDaoGenerator.addRelations();
        dataBaseDaoGenerator.generate();
    }

    public void init() {
        // Define a schema with the database version and the package of the generated classes
        // increment the database version number if you make some updates !
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        schema.enableKeepSectionsByDefault();

        // Addition of the tables ( each addXxxx method defines one entity, which corresponds to a DB table )
        addNFCItem(schema);
    }

    public void addNFCItem(Schema schema) {
        nfcItem = schema.addEntity("NFCItem");
        nfcItem.addIdProperty();
        // The nfcID column is indexed for lookups by tag ID, and notNull makes the generated field
        // a primitive value. The Property is kept in a field even though addRelations adds
        // nothing.
        inventoryItemNFCID = nfcItem.addStringProperty("nfcID").index().notNull().getProperty();
        nfcItem.addStringProperty("article").notNull();
        nfcItem.addStringProperty("fullName").notNull();
        nfcItem.addStringProperty("designation").notNull();
        // These dates are plain string columns, so the database sorts and compares them as text,
        // not as dates.
        nfcItem.addStringProperty("saleDate");
        nfcItem.addStringProperty("lastControlDate");
        nfcItem.addStringProperty("validityDate");
        nfcItem.addStringProperty("status");
        nfcItem.addStringProperty("color");
    }

    public void addRelations() {
    }

    public void generate() throws Exception {
        new DaoGenerator().generateAll(schema, FOLDER);
    }
}
