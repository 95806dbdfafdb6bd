/*
 * Builds the greenDAO schema for the utility-reader module and writes the resulting entity and DAO
 * sources into that module's source folder. main runs three steps in a fixed order. init creates
 * the schema and its six entities, storing each Entity and the two TourItem key properties in
 * fields. addRelations reads those fields to link TourItem to TourDocument and TourDocumentState,
 * and generate hands the finished schema to DaoGenerator. Calling addRelations or generate before
 * init fails on fields that are still null.
 */
package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

public class UtilityReaderDaoGenerator {
    /**
     * Schema version handed to the generated database code; an SQLiteOpenHelper built from it runs
     * its upgrade path when this number is higher than the version stored in an existing database.
     */
    private static final int VERSION = 5;
    /**
     * Relative path, so the sources land in the right place only when the generator runs from the
     * directory that contains the utility-reader module.
     */
    private static final String FOLDER = "./utility-reader/src/main/java/";
    private static final String ROOT_PACKAGE = "lu.fenvedex.utility.reader";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";
    private Schema schema;
    private Entity tour;
    private Entity tourItem;
    private Entity tourDocument;
    private Entity tourDocumentState;
    private Entity usageState;
    private Entity typeReleve;
    /**
     * Kept from addTourItem so that addRelations can pass these exact Property objects as the
     * foreign keys of the two to-one relations.
     */
    private Property tourItemTourDocumentID;
    private Property tourItemTourDocumentStateID;

    public static void main(String[] args) throws Exception {
        UtilityReaderDaoGenerator generator = new UtilityReaderDaoGenerator();
        generator.init();
        generator.addRelations();
        generator.generate();
    }

    public void init() {
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        // Generated entity classes get keep sections, so hand-written code placed inside them
        // survives the next generation run.
        schema.enableKeepSectionsByDefault();

        // Only entities are added here, and TourDocumentState is added after TourItem; relations
        // wait for addRelations because a relation needs both of its entities to exist.
        addTour(schema);
        addTourDocument(schema);
        addTourItem(schema);
        addTourDocumentState(schema);
        addUsageState(schema);
        addTypeReleve(schema);
    }

    public void addTour(Schema schema) {
        tour = schema.addEntity("Tour");
        tour.addIdProperty();
        tour.addStringProperty("tour").notNull();
        tour.addStringProperty("designation").notNull();
    }

    public void addTourDocument(Schema schema) {
        tourDocument = schema.addEntity("TourDocument");
        tourDocument.addIdProperty();
        tourDocument.addStringProperty("documentColor");
        tourDocument.addStringProperty("document").notNull();
        tourDocument.addStringProperty("nrDocument").notNull();
        tourDocument.addStringProperty("state");
        tourDocument.addStringProperty("tour");
        tourDocument.addStringProperty("project");
        tourDocument.addStringProperty("projectDesignation");
        tourDocument.addStringProperty("quantityUnit");
        tourDocument.addStringProperty("client").notNull();
        tourDocument.addStringProperty("lastReads");
        tourDocument.addStringProperty("fullName").notNull();
        tourDocument.addStringProperty("street");
        tourDocument.addStringProperty("zip");
        tourDocument.addStringProperty("city");
        tourDocument.addStringProperty("effectiveDate");
        tourDocument.addStringProperty("line");
        tourDocument.addStringProperty("hint");
        tourDocument.addIntProperty("counterBefore");
        tourDocument.addIntProperty("counterAfter");
    }

    public void addTourItem(Schema schema) {
        tourItem = schema.addEntity("TourItem");
        tourItem.addIdProperty();
        // Required and indexed, so every TourItem row must point at a TourDocument, and the index
        // serves queries that select the items of one document by this column.
        tourItemTourDocumentID = tourItem.addLongProperty("tourDocumentID").index().notNull().getProperty();
        // Nullable, so a TourItem may have no TourDocumentState; the to-one relation then resolves
        // to null.
        tourItemTourDocumentStateID = tourItem.addLongProperty("tourDocumentStateID").getProperty();
        tourItem.addStringProperty("usageState");
        tourItem.addStringProperty("typeReleve");
        tourItem.addStringProperty("tourDocumentKey");
        tourItem.addStringProperty("comment");
        tourItem.addFloatProperty("quantity");
        tourItem.addDateProperty("date");
    }

    public void addTourDocumentState(Schema schema) {
        tourDocumentState = schema.addEntity("TourDocumentState");
        tourDocumentState.addIdProperty();
        tourDocumentState.addStringProperty("category").notNull();
        tourDocumentState.addStringProperty("state").notNull();
        tourDocumentState.addStringProperty("designation").notNull();
        tourDocumentState.addIntProperty("rowNumber").notNull();
    }

    public void addUsageState(Schema schema) {
        usageState = schema.addEntity("UsageState");
        usageState.addIdProperty();
        usageState.addStringProperty("designation").notNull();
        usageState.addStringProperty("state");
    }

    public void addTypeReleve(Schema schema) {
        typeReleve = schema.addEntity("TypeReleve");
        typeReleve.addIdProperty();
        typeReleve.addStringProperty("ddlb");
        typeReleve.addStringProperty("dataValue");
        typeReleve.addStringProperty("langue");
        typeReleve.addStringProperty("displayValue");
        typeReleve.addStringProperty("noOrdre");
    }

    public void addRelations() {
        // Each call gives TourItem a to-one accessor that loads the target entity by the key
        // stored in the given property; both properties come from addTourItem, so init must have
        // run.
        tourItem.addToOne(tourDocument, tourItemTourDocumentID);
        tourItem.addToOne(tourDocumentState, tourItemTourDocumentStateID);
    }

    public void generate() throws Exception {
        new DaoGenerator().generateAll(schema, FOLDER);
    }
}
