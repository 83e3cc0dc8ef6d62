package obtator.jutils.logging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.InvalidKeyException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: old log files purged, encrypted logs written and read back. */
class LoggingTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    void purgeDeletesOnlyOldFilesOfTheType(@TempDir Path dir) throws Exception {
        Path oldTws = aged(dir.resolve("tws.20200101.log"), 10);
        Path newTws = aged(dir.resolve("tws.today.log"), 0);
        Path oldLauncher = aged(dir.resolve("launcher.20200101.log"), 10);
        Path oldEncrypted = aged(dir.resolve("tws.x" + EncryptedLogs.ENCRYPTED_EXTENSION), 10);

        LogPurger.purgeMainLogs(dir, true, false);

        assertFalse(Files.exists(oldTws));
        assertTrue(Files.exists(newTws) && Files.exists(oldLauncher) && Files.exists(oldEncrypted));
        assertThrows(IllegalArgumentException.class, () -> LogPurger.purgeLogType(dir, LogFileType.TWS, 0));
    }

    @Test
    void encryptedLogRoundTripAndListing(@TempDir Path dir) throws Exception {
        File file = EncryptedLogs.createLogFile(dir.toFile(), LogFileType.TWS_ENCRYPTED, "k1");
        String text = "first line\nsecond line \u00e9\n";
        try (OutputStream out = EncryptedLogs.encryptStream(new FileOutputStream(file), KEY)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).contains("first line"));

        StringWriter read = new StringWriter();
        EncryptedLogs.decryptToWriter(file, KEY, read);
        assertEquals(text, read.toString());

        assertArrayEquals(new File[] {file}, EncryptedLogs.listTodayLogFiles(dir.toFile(), LogFileType.TWS_ENCRYPTED, "k1"));
        assertEquals(0, EncryptedLogs.listTodayLogFiles(dir.toFile(), LogFileType.TWS_ENCRYPTED, "k2").length);
        assertEquals(0, EncryptedLogs.listTodayLogFiles(dir.toFile(), LogFileType.GATEWAY_ENCRYPTED, "k1").length);
        // a second file in the same second gets its own name
        assertFalse(file.equals(EncryptedLogs.createLogFile(dir.toFile(), LogFileType.TWS_ENCRYPTED, "k1")));
    }

    @Test
    void wrongKeyIsRejected(@TempDir Path dir) throws Exception {
        File file = EncryptedLogs.createLogFile(dir.toFile(), LogFileType.AUDIT_ENCRYPTED, "k1");
        try (OutputStream out = EncryptedLogs.encryptStream(new FileOutputStream(file), KEY)) {
            out.write("secret".getBytes(StandardCharsets.UTF_8));
        }
        assertThrows(LoggingException.class,
            () -> EncryptedLogs.decryptToWriter(file, "fedcba9876543210".getBytes(StandardCharsets.US_ASCII), new StringWriter()));
        assertThrows(InvalidKeyException.class, () -> EncryptedLogs.encryptStream(OutputStream.nullOutputStream(), new byte[8]));
    }

    private static Path aged(Path file, int days) throws Exception {
        Files.writeString(file, "x");
        Files.setLastModifiedTime(file, FileTime.from(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days), TimeUnit.MILLISECONDS));
        return file;
    }
}
