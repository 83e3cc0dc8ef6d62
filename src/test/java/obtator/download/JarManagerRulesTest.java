/*
 * Checks the jar downloader against one HTTP stub that serves a temporary directory for the whole
 * class, with the codebase set once. Before each test a fresh settings store with its own settings
 * directory is installed and an empty jars folder is created there. version gives the local name
 * expected for a served jar. download compares the downloader's state object before and after a
 * request: an unchanged object means nothing was queued and gives null, and a new one is waited on
 * for its result.
 */
package obtator.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.download.util.DownloadItem;
import obtator.download.util.DownloadResult;
import obtator.download.util.DownloadState;
import obtator.jclient.login.ConnectionSettings;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.StringUtils;
import testsupport.ProgramHarness;

/** The rules the jar download rests on: size and version (modification time) compare, old versions, failures. */
class JarManagerRulesTest {
    @TempDir
    static Path served;
    private static ProgramHarness.Stub http;
    private Path jars;

    @BeforeAll
    static void startServer() throws Exception {
        http = ProgramHarness.startStub("HttpStub", "0", served.toString());
        System.setProperty("codebase", "http://127.0.0.1:" + http.port + "/");
    }

    @AfterAll
    static void stopServer() {
        http.close();
    }

    @BeforeEach
    void settings(@TempDir Path settings) throws Exception {
        // A new store per test gives each test its own settings directory, so its jars folder
        // holds only the files that test writes.
        ConnectionSettings store = new ConnectionSettings();
        store.setSettingsDir(settings.toString());
        StringUtils.initSettings(store);
        SettingsAccess.setStore(store);
        jars = Files.createDirectories(settings.resolve("jars"));
    }

    private static String version(String name) throws Exception {
        // The stamp is the modification time truncated to whole seconds; for example, 5678 ms
        // gives a_5000.dat.
        return name + "_" + Files.getLastModifiedTime(served.resolve(name + ".jar")).toMillis() / 1000 * 1000 + ".dat";
    }

    private static DownloadResult download(String names) {
        DownloadState before = JarDownloader.getDownloadState();
        JarDownloader.downloadJars(names, false);
        DownloadState state = JarDownloader.getDownloadState();
        // Comparing by identity tells whether downloadJars started a new state, which happens only
        // when something was queued.
        return state == before ? null : state.awaitResult();
    }

    @Test
    void sameSizeAndVersionIsKeptOtherSizeIsFetchedAgain() throws Exception {
        Files.write(served.resolve("a.jar"), new byte[] {1, 2, 3});
        // The local copy has the expected name and the same 3-byte size but different content, so
        // content that stays unchanged proves it was not fetched again.
        Path local = Files.write(jars.resolve(version("a")), new byte[] {9, 9, 9});
        assertEquals(null, download("a.jar"), "an up-to-date jar is queued");
        assertEquals("[9, 9, 9]", java.util.Arrays.toString(Files.readAllBytes(local)));

        // Shrinking the copy to 1 byte makes the sizes differ, so it is fetched again and takes
        // the served bytes.
        Files.write(local, new byte[] {9});
        assertEquals(DownloadResult.SUCCEEDED, download("a.jar"));
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(Files.readAllBytes(local)));
    }

    @Test
    void newVersionReplacesOlderOnesOfTheSameJarOnly() throws Exception {
        Files.write(served.resolve("b.jar"), new byte[] {4, 5});
        // b_1000.dat is an older version of b, bb_1000.dat is another jar with a shared prefix and
        // b_1000.txt has another extension; only the first may be removed.
        Path old = Files.write(jars.resolve("b_1000.dat"), new byte[] {4});
        Path otherJar = Files.write(jars.resolve("bb_1000.dat"), new byte[] {4});
        Path otherKind = Files.write(jars.resolve("b_1000.txt"), new byte[] {4});
        assertEquals(DownloadResult.SUCCEEDED, download("b.jar"));
        assertFalse(Files.exists(old), "older version kept");
        assertTrue(Files.exists(otherJar) && Files.exists(otherKind), "other files removed");
        // The new version holds the 2 served bytes.
        assertEquals(2, Files.size(jars.resolve(version("b"))));
    }

    @Test
    void jarMissingOnServerFailsAndRetryFetchesItOnceThere() throws Exception {
        // c.jar is not served yet, so the first attempt fails.
        assertEquals(DownloadResult.FAILED, download("c.jar"));
        DownloadState state = JarDownloader.getDownloadState();
        // The action first serves the jar and then retries every item by its id, and the returned
        // result must be success.
        assertEquals(DownloadResult.SUCCEEDED, state.retryAfter(() -> {
            try {
                Files.write(served.resolve("c.jar"), new byte[] {7});
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            for (DownloadItem item : state.getItems()) {
                state.retry(item.getId());
            }
        }));
        // The retried file must exist under the name built from the served jar's modification
        // time.
        assertTrue(Files.exists(jars.resolve(version("c"))), "fetched on retry without its server stamp");
    }
}
