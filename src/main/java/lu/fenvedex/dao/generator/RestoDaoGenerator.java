package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * Builds the greenDAO schema for the resto-proposal module: four entities and no relations.
 */
public class RestoDaoGenerator {

    private static final int VERSION = 2;
    private static final String FOLDER = "./resto-proposal/src/main/java/"; // Directory path for files
    // You might want to write to output dir directly
    private static final String ROOT_PACKAGE = "lu.fenvedex.resto.proposal";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";

    private Schema schema;
    private Entity article;
    private Entity zone;
    private Entity vendor;

    /**
     * Generates the DAO classes, including DaoMaster and DaoSession, for the
     * entities defined in init.
     */
    public static void main(String[] args) throws Exception {
        RestoDaoGenerator dataBaseDaoGenerator = new RestoDaoGenerator();
        dataBaseDaoGenerator.init();
        dataBaseDaoGenerator.addRelations();
        dataBaseDaoGenerator.generate();
    }

    public void init() {
        // Define a schema with the database version and the package of the generated classes
        // increment the database version number if you make some updates !
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        schema.enableKeepSectionsByDefault();

        // Addition of several tables ( each addXxxx method defines one entity, which corresponds to a DB table )
        addArticleWithUnitPrice(schema);
        addZone(schema);
        addVendor(schema);
        addTable(schema);
    }

    public void addArticleWithUnitPrice(Schema schema) {
        article = schema.addEntity("ArticleWithUnitPrice");
        // This uses the same interface name as Article in the order-proposal schema, so this
        // module must also provide the interface, and the generated class must implement it.
        article.implementsInterface("lu.fenvedex.dao.wiges.app.interfaces.HasArticle");
        article.addIdProperty();
        article.addStringProperty("article").index().notNull();
        article.addStringProperty("fullName");
        article.addStringProperty("designation");
        article.addStringProperty("articleDesignation");
        article.addStringProperty("packagingForm").notNull();
        article.addStringProperty("packagingFormName");
        article.addIntProperty("quantityDecimalNumber");
        article.addStringProperty("family");
        article.addStringProperty("currency");
        article.addStringProperty("barcode");
        // Here the price is a column of the article itself rather than a separate ArticlePrice
        // table.
        article.addFloatProperty("unitPrice");
    }

    public void addZone(Schema schema) {
        zone = schema.addEntity("Zone");
        zone.addIdProperty();
        zone.addStringProperty("zoneKey").index().notNull();
        zone.addStringProperty("designation");
    }

    public void addVendor(Schema schema) {
        vendor = schema.addEntity("Vendor");
        vendor.addIdProperty();
        vendor.addStringProperty("vendor").index().notNull();
        vendor.addStringProperty("designation");
        vendor.addStringProperty("vendorAcronym");
    }

    /**
     * Once init returns, the vendor field points at the Table entity. The Vendor entity from
     * addVendor is then reachable only through the schema, and any relation built later from
     * vendor would attach to Table.
     */
    public void addTable(Schema schema) {
        // the Table entity is kept in the vendor field
        vendor = schema.addEntity("Table");
        vendor.addIdProperty();
        // Neither tableKey nor tableName is notNull or indexed, unlike the key columns of Zone and
        // Vendor.
        vendor.addStringProperty("tableKey");
        vendor.addStringProperty("tableName");
    }

    public void generate() throws Exception {
        new DaoGenerator().generateAll(schema, FOLDER);
    }

    /**
     * This is empty because none of the four entities holds a foreign key to another.
     */
    public void addRelations() {
    }
}
