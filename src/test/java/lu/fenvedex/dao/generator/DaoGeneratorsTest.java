/*
 * Runs each DAO generator's main in a child JVM inside a temporary folder and checks the generated
 * sources: the number of files in the target package, a marker interface on an entity, a table
 * name and the schema version.
 */
package lu.fenvedex.dao.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoGeneratorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a generator's main as its README command does, in a folder holding its FOLDER. */
    private File generate(Class<?> generator, String folder) throws Exception {
        File out = new File(tmp.getRoot(), folder);
        // The output folder must be new, since mkdirs returns false when it already exists; the
        // child's working directory is the temporary root, so the folder sits where the generator
        // expects it.
        assertTrue(out.mkdirs());
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), generator.getName())
                .directory(tmp.getRoot()).redirectErrorStream(true).start();
        // Stderr is merged into stdout and drained here before waitFor, so the child cannot block
        // on a full pipe, and its output appears in the test log.
        p.getInputStream().transferTo(System.out);
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void orderProposalSchemaIsWritten() throws Exception {
        File dao = new File(generate(OrderProposalDaoGenerator.class, "order-proposal/src/main/java"), "lu/fenvedex/order/proposal/dao");
        // Counts every entry in the package folder, so one extra or missing generated class breaks
        // the 22.
        assertEquals(22, dao.list().length);
        assertTrue(Files.readString(new File(dao, "Article.java").toPath()).contains("implements lu.fenvedex.dao.wiges.app.interfaces.HasArticle"));
        assertTrue(Files.readString(new File(dao, "OrderDao.java").toPath()).contains("TABLENAME = \"ClientOrder\""));
        assertTrue(Files.readString(new File(dao, "DaoMaster.java").toPath()).contains("SCHEMA_VERSION = 12"));
    }

    @Test
    public void wigesAppSchemaIsWritten() throws Exception {
        File dao = new File(generate(WigesAppDaoGenerator.class, "dao/src/main/java"), "lu/fenvedex/dao/wiges/app");
        assertEquals(8, dao.list().length);
        assertTrue(Files.readString(new File(dao, "Setting.java").toPath()).contains("implements lu.fenvedex.dao.wiges.app.interfaces.AppSetting"));
        assertTrue(Files.readString(new File(dao, "DaoMaster.java").toPath()).contains("SCHEMA_VERSION = 4"));
    }
}
