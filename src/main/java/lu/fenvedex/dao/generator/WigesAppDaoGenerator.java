/*
 * Builds the greenDAO schema for the shared dao module and generates it into the
 * lu.fenvedex.dao.wiges.app package, where the DaoSession and SyncRequestCall classes below live.
 * The schema holds two name/value setting entities and one SyncRequestCall entity. main runs init,
 * addRelations and generate in that order. addRelations declares nothing, so the three tables
 * stand alone.
 */
package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class WigesAppDaoGenerator {
    private static final int VERSION = 4;
    private static final String FOLDER = "./dao/src/main/java/";
    private static final String ROOT_PACKAGE = "lu.fenvedex.dao";
    /**
     * Public, unlike the other constants, so code outside this class can refer to the package the
     * sources are generated into.
     */
    public static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".wiges.app";
    private Schema schema;
    private Entity setting;
    private Entity remoteSetting;
    private Entity syncRequestCall;

    public static void main(String[] args) throws Exception {
        WigesAppDaoGenerator generator = new WigesAppDaoGenerator();
        generator.init();
        generator.addRelations();
        generator.generate();
    }

    public void init() {
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        schema.enableKeepSectionsByDefault();

        addSetting(schema);
        addRemoteSetting(schema);
        addSyncRequestCall(schema);
    }

    public void addSetting(Schema schema) {
        setting = schema.addEntity("Setting");
        // The generated Setting class declares that it implements this interface, which is named
        // only by a string that the generator does not check. The interface must therefore exist
        // in that package for the generated code to compile.
        setting.implementsInterface("lu.fenvedex.dao.wiges.app.interfaces.AppSetting");
        setting.addIdProperty();
        setting.addStringProperty("name").notNull();
        setting.addStringProperty("value").notNull();
    }

    public void addRemoteSetting(Schema schema) {
        remoteSetting = schema.addEntity("RemoteSetting");
        // RemoteSetting gets the same not-null name and value columns and the same interface as
        // Setting. Code written against the interface can handle either type, while each keeps its
        // own table.
        remoteSetting.implementsInterface("lu.fenvedex.dao.wiges.app.interfaces.AppSetting");
        remoteSetting.addIdProperty();
        remoteSetting.addStringProperty("name").notNull();
        remoteSetting.addStringProperty("value").notNull();
    }

    public void addSyncRequestCall(Schema schema) {
        syncRequestCall = schema.addEntity("SyncRequestCall");
        syncRequestCall.addIdProperty();
        // uuid is the only required column besides the id; the SyncRequestCall class below
        // documents it as not-null to match.
        syncRequestCall.addStringProperty("uuid").notNull();
        syncRequestCall.addStringProperty("method");
        syncRequestCall.addStringProperty("sha1");
        syncRequestCall.addStringProperty("payload");
        syncRequestCall.addStringProperty("urn");
        syncRequestCall.addStringProperty("status");
        syncRequestCall.addIntProperty("count");
        syncRequestCall.addIntProperty("responseCode");
        syncRequestCall.addStringProperty("httpError");
        syncRequestCall.addStringProperty("response");
        syncRequestCall.addStringProperty("sha1Response");
    }

    public void generate() throws Exception {
        new DaoGenerator().generateAll(schema, FOLDER);
    }

    public void addRelations() {
    }
}
