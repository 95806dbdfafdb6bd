/*
 * Builds a greenDAO schema of four entities (Action, BarcodeArticle, InventoryItem,
 * InventoryOrder) and writes the generated entity and DAO sources into the inventory module's
 * source tree. main runs init, addRelations and generate in that order. init creates the schema
 * and stores each entity and foreign-key property in fields. addRelations reads those fields to
 * link orders with their items and their action, so calling it before init would dereference null
 * fields. generate then hands the finished schema to DaoGenerator.
 */
package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

public class InventoryDaoGenerator {

    /**
     * Schema version given to the generated code; the note in init says it must go up whenever the
     * entities change.
     */
    private static final int VERSION = 1;
    /**
     * A relative path, so it resolves against the JVM working directory; running main from another
     * directory writes the sources somewhere else.
     */
    private static final String FOLDER = "./inventory/src/main/java/"; // Directory path for files
    // You might want to write to output dir directly
    private static final String ROOT_PACKAGE = "lu.fenvedex.inventory";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";

    private Schema schema;
    private Entity inventoryOrder;
    private Entity inventoryItem;
    private Entity barcodeArticle;
    private Entity action;
    private Property inventoryOrderActionID;
    /**
     * Set by addInventoryItem and reused by addRelations, so the relation is built on exactly the
     * column defined there.
     */
    private Property inventoryItemInventoryOrderID;

    /**
     * Generates the DAO classes, including DaoMaster and DaoSession, for the
     * entities defined in init.
     */
    public static void main(String[] args) throws Exception {
        InventoryDaoGenerator dataBaseDaoGenerator = new InventoryDaoGenerator();
        dataBaseDaoGenerator.init();
        dataBaseDaoGenerator.addRelations();
        dataBaseDaoGenerator.generate();
    }

    public void init() {
        // Define a schema with the database version and the package of the generated classes
        // increment the database version number if you make some updates !
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        // Keep sections let hand-written code placed in the marked regions of generated entities
        // survive a rerun of this generator.
        schema.enableKeepSectionsByDefault();

        // Addition of several tables ( each addXxxx method defines one entity, which corresponds to a DB table )
        addAction(schema);
        addBarcodeArticle(schema);
        addInventoryItem(schema);
        addInventoryOrder(schema);
    }

    public void addAction(Schema schema) {
        action = schema.addEntity("Action");
        action.addIdProperty();
        action.addStringProperty("action").notNull();
        action.addStringProperty("designation").notNull();
    }

    public void addBarcodeArticle(Schema schema) {
        barcodeArticle = schema.addEntity("BarcodeArticle");
        barcodeArticle.addIdProperty();
        barcodeArticle.addStringProperty("article").notNull();
        barcodeArticle.addStringProperty("designation");
        barcodeArticle.addStringProperty("barcode");
        barcodeArticle.addIntProperty("quantityDecimalNumber").notNull();
    }

    public void addInventoryItem(Schema schema) {
        inventoryItem = schema.addEntity("InventoryItem");
        inventoryItem.addIdProperty();
        inventoryItem.addStringProperty("article").notNull();
        inventoryItem.addStringProperty("designation").notNull();
        inventoryItem.addStringProperty("comment");
        inventoryItem.addStringProperty("barcode");
        inventoryItem.addFloatProperty("quantity");
        inventoryItem.addIntProperty("quantityDecimalNumber").notNull();
        inventoryItem.addDateProperty("date").notNull();
        // Not null, so every item must belong to an order; the index speeds the lookup that an
        // order's item list runs on this column.
        inventoryItemInventoryOrderID = inventoryItem.addLongProperty("inventoryOrderID").index().notNull().getProperty();
    }

    public void addInventoryOrder(Schema schema) {
        inventoryOrder = schema.addEntity("InventoryOrder");
        inventoryOrder.addIdProperty();
        inventoryOrder.addStringProperty("description");
        inventoryOrder.addDateProperty("date").notNull();
        // Unlike the item's order link, this column is nullable, so an order may exist without an
        // action.
        inventoryOrderActionID = inventoryOrder.addLongProperty("actionID").index().getProperty();
    }

    public void addRelations() {
        // Gives each InventoryOrder a list of the items whose inventoryOrderID equals its id.
        inventoryOrder.addToMany(inventoryItem, inventoryItemInventoryOrderID);
        inventoryOrder.addToOne(action, inventoryOrderActionID);
    }

    public void generate() throws Exception {
        new DaoGenerator().generateAll(schema, FOLDER);
    }
}
