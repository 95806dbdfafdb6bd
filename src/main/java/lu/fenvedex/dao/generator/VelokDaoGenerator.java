/*
 * Builds the greenDAO schema for the velok module and writes the resulting sources into that
 * module's source folder. The schema has nine entities: missions, bike data, actions, statuses,
 * vendors, breakdowns, breakdown articles, breakdown statuses and history events. main calls init,
 * addRelations and generate in that order, and generate needs the schema that init creates.
 * addRelations declares nothing, so the entities carry no to-one or to-many links. Records such as
 * BreakDownArticle and HistoryEvent name missions, projects and vendors only through plain string
 * columns.
 */
package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class VelokDaoGenerator {
    /**
     * Version 1 of this schema; an SQLiteOpenHelper built from it runs its upgrade path only when
     * this number is higher than the version stored in an existing database.
     */
    private static final int VERSION = 1;
    /**
     * Relative path, so output lands in the velok module only when the generator runs from the
     * directory that contains it.
     */
    private static final String FOLDER = "./velok/src/main/java/";
    private static final String ROOT_PACKAGE = "lu.fenvedex.velok";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";
    private Schema schema;
    private Entity mission;
    private Entity bikeData;
    private Entity action;
    private Entity status;
    private Entity vendor;
    private Entity breakDown;
    private Entity breakDownArticle;
    private Entity breakDownStatus;
    private Entity historyEvent;

    public static void main(String[] args) throws Exception {
        VelokDaoGenerator generator = new VelokDaoGenerator();
        generator.init();
        generator.addRelations();
        generator.generate();
    }

    public void init() {
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        // Keep sections let hand-written code inside the generated entity classes survive
        // regeneration.
        schema.enableKeepSectionsByDefault();

        // Each add method stores its Entity in a field and adds it to the schema; none of them
        // depends on another, since no relations are declared.
        addMission(schema);
        addBikeData(schema);
        addAction(schema);
        addStatus(schema);
        addVendor(schema);
        addBreakDown(schema);
        addBreakDownArticle(schema);
        addHistoryEvent(schema);
        addBreakDownStatus(schema);
    }

    /**
     * Left empty, so greenDAO generates no relation accessors, and links between entities exist
     * only as matching string values.
     */
    public void addRelations() {
    }

    public void addMission(Schema schema) {
        mission = schema.addEntity("Mission");
        mission.addIdProperty();
        // BreakDownArticle and HistoryEvent have a missionReference column but no foreign key to
        // this entity, so the schema does not check that a mission with that reference exists.
        mission.addStringProperty("reference").notNull();
        mission.addStringProperty("project").notNull();
        mission.addStringProperty("status").notNull();
        mission.addStringProperty("vendor");
        mission.addDateProperty("date");
        mission.addStringProperty("buttonStatus");
        mission.addBooleanProperty("closed").notNull(); // status flag closed/open
        mission.addBooleanProperty("createSynced"); // flag , sync new mission
        mission.addBooleanProperty("closeSynced"); // flag , sync close mission
    }

    public void addBikeData(Schema schema) {
        bikeData = schema.addEntity("BikeData");
        bikeData.addIdProperty();
        bikeData.addStringProperty("project").notNull();
        bikeData.addStringProperty("designation");
        bikeData.addStringProperty("rfid").notNull();
        bikeData.addStringProperty("client").notNull();
    }

    public void addAction(Schema schema) {
        action = schema.addEntity("Action");
        action.addIdProperty();
        action.addStringProperty("status").notNull();
        action.addStringProperty("designation");
        action.addStringProperty("action");
        action.addStringProperty("icon");
        action.addStringProperty("color");
        action.addIntProperty("sort");
    }

    public void addVendor(Schema schema) {
        vendor = schema.addEntity("Vendor");
        vendor.addIdProperty();
        vendor.addStringProperty("vendor").notNull();
        vendor.addStringProperty("designation");
        vendor.addStringProperty("code");
        vendor.addStringProperty("password");
    }

    public void addStatus(Schema schema) {
        status = schema.addEntity("Status");
        status.addIdProperty();
        status.addStringProperty("status").notNull();
        status.addStringProperty("designation");
    }

    public void addBreakDown(Schema schema) {
        breakDown = schema.addEntity("BreakDown");
        breakDown.addIdProperty();
        breakDown.addStringProperty("groupe");
        breakDown.addStringProperty("designation");
        breakDown.addStringProperty("article");
        breakDown.addStringProperty("icon");
    }

    public void addBreakDownArticle(Schema schema) {
        breakDownArticle = schema.addEntity("BreakDownArticle");
        breakDownArticle.addIdProperty();
        breakDownArticle.addStringProperty("article").notNull();
        // Required along with article, so a BreakDownArticle cannot be stored without naming a
        // mission, yet the link stays a string rather than a key.
        breakDownArticle.addStringProperty("missionReference").notNull();
        breakDownArticle.addStringProperty("status");
        breakDownArticle.addStringProperty("project");
        breakDownArticle.addStringProperty("vendor");
        breakDownArticle.addDateProperty("date");
        breakDownArticle.addStringProperty("comment");
        // A nullable Boolean, so a stored row may hold null here as well as true or false; the
        // same holds for synced in HistoryEvent.
        breakDownArticle.addBooleanProperty("synced");
    }

    public void addHistoryEvent(Schema schema) {
        historyEvent = schema.addEntity("HistoryEvent");
        historyEvent.addIdProperty();
        historyEvent.addStringProperty("missionReference");
        historyEvent.addStringProperty("project");
        historyEvent.addStringProperty("article");
        historyEvent.addStringProperty("vendor");
        historyEvent.addStringProperty("status");
        historyEvent.addDateProperty("date");
        historyEvent.addBooleanProperty("synced");
    }

    public void addBreakDownStatus(Schema schema) {
        breakDownStatus = schema.addEntity("BreakDownStatus");
        breakDownStatus.addIdProperty();
        breakDownStatus.addStringProperty("code");
        breakDownStatus.addStringProperty("designation");
        breakDownStatus.addStringProperty("color");
        breakDownStatus.addStringProperty("icon");
        breakDownStatus.addIntProperty("sort");
    }

    public void generate() throws Exception {
        // Writes the entity classes, their DAOs, DaoMaster and DaoSession for every entity in the
        // schema into FOLDER under the lu.fenvedex.velok.dao package.
        new DaoGenerator().generateAll(schema, FOLDER);
    }
}
