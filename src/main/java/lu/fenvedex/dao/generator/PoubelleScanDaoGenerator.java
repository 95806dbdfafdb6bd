package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * Builds the greenDAO schema for the poubelle-scan module: two standalone entities and no
 * relations.
 */
public class PoubelleScanDaoGenerator {

    private static final int VERSION = 1;
    private static final String FOLDER = "./poubelle-scan/src/main/java/"; // Directory path for files
    // You might want to write to output dir directly
    private static final String ROOT_PACKAGE = "lu.fenvedex.poubelle.scan";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";

    private Schema schema;
    private Entity error;
    private Entity poubelleData;

    /**
     * Generates the DAO classes, including DaoMaster and DaoSession, for the
     * entities defined in init.
     */
    public static void main(String[] args) throws Exception {
        PoubelleScanDaoGenerator dataBaseDaoGenerator = new PoubelleScanDaoGenerator();
        dataBaseDaoGenerator.init();
        // There is no addRelations step, since neither entity refers to the other.
        dataBaseDaoGenerator.generate();
    }

    public void init() {
        // Define a schema with the database version and the package of the generated classes
        // increment the database version number if you make some updates !
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        schema.enableKeepSectionsByDefault();

        // Addition of several tables ( each addXxxx method defines one entity, which corresponds to a DB table )
        addError(schema);
        addPoubelleData(schema);
    }

    public void addError(Schema schema) {
        // The generated class Error lives in lu.fenvedex.poubelle.scan.dao. Inside that package it
        // hides java.lang.Error, so code there must spell out java.lang.Error to mean the JVM
        // type.
        error = schema.addEntity("Error");
        error.addIdProperty();
        error.addStringProperty("barcode").notNull();
        error.addStringProperty("rfid").notNull();
        // time is a string column, not a date, so the database compares it as text.
        error.addStringProperty("time").notNull();
    }

    public void addPoubelleData(Schema schema) {
        poubelleData = schema.addEntity("PoubelleData");
        poubelleData.addIdProperty();
        // barcode is the only required field here; every other field may be null in the generated
        // entity.
        poubelleData.addStringProperty("barcode").notNull();
        poubelleData.addStringProperty("document");
        poubelleData.addStringProperty("nrDocument");
        poubelleData.addStringProperty("rfid");
        poubelleData.addStringProperty("owner");
        poubelleData.addStringProperty("street");
        poubelleData.addStringProperty("zip");
        poubelleData.addStringProperty("city");
        poubelleData.addStringProperty("nrPosition");
        poubelleData.addStringProperty("article");
        poubelleData.addStringProperty("articleDesignation");
        poubelleData.addStringProperty("projet");
        poubelleData.addStringProperty("resident");
        poubelleData.addStringProperty("residentName");
        poubelleData.addStringProperty("documentColor");
    }

    public void generate() throws Exception {
        new DaoGenerator().generateAll(schema, FOLDER);
    }
}
