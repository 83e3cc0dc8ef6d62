/*
 * Deletes old log files from one directory, choosing them by file-name prefix and extension for
 * the requested log types and by their last-modified time. The main and audit entry points each
 * fix a seven-day window, then delegate to the general routine. Those two entry points log an
 * IOException and return instead of propagating it. The general routine lists only the directory's
 * direct entries, keeps regular files matching any requested type, and deletes those modified
 * before a cutoff at local midnight.
 */
package obtator.jutils.logging;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogPurger
{
    // Class Members (Readonly)
    private static final Logger logger = LogManager.getLogger(LogPurger.class);

    private LogPurger() { /* constructor */ }


    // Class Methods

    public static void purgeMainLogs(
        final Path dir, final boolean tws, final boolean isEncryptedIbController)
    {
        LogFileType type;

        // The two flags select one of four types: encrypted or plain, crossed with TWS or gateway.
        if (isEncryptedIbController)
        {
            if (tws)

                type = LogFileType.TWS_ENCRYPTED;

            else

                type = LogFileType.GATEWAY_ENCRYPTED;
        }
        else
        {
            if (tws)

                type = LogFileType.TWS;

            else

                type = LogFileType.GATEWAY;
        }

        try
        {
            purgeLogType(dir, type, 7);
        }
        catch (IOException e)
        {
            // Log a message and continue
            logger.error("Error purging main logs [tws={},encrypted={}].", tws, isEncryptedIbController, e);
        }
    }


    public static void purgeAuditLogs(final Path dir)
    {
        try
        {
            purgeLogType(dir, LogFileType.AUDIT_ENCRYPTED, 7);
        }
        catch (IOException e)
        {
            // Log a message and continue
            logger.error("Error purging encrypted audit logs.", e);
        }
    }


    public static void purgeLogType(final Path dir, final LogFileType logFileType, final int maxDays)
        throws IOException
    {
        purgeLogTypes(dir, EnumSet.of(logFileType), maxDays);
    }


    public static void purgeLogTypes(final Path dir, final EnumSet<LogFileType> logFileTypes, final int maxDays)
        throws IOException
    {
        // Sanity Check
        Objects.requireNonNull(dir, "dir is null");
        // An empty set passes this check, but it leaves the combined predicate null, which
        // Stream.filter rejects with NullPointerException.
        Objects.requireNonNull(logFileTypes, "logFileType is null");

        if (maxDays < 1)

            throw new IllegalArgumentException(String.format(
                    "Invalid number of days: %d (< 1)", maxDays));

        logger.debug("Deleting logs created >= {} day(s) ago [logFileTypes={}]...",
            maxDays, logFileTypes);

        List<Path> candidates;
        // Only the names and extensions of files are matched here; the date in a name plays no
        // part, as age comes from the last-modified time.
        try (Stream<Path> entries = Files.list(dir))
        {
            candidates = entries
                .filter(anyTypeMatcher(logFileTypes)).collect(Collectors.toList());
        }

        logger.debug("Checking timestamps [count={},filenames={}]...",
            candidates.size(), candidates);

        //@formatter:off
        final long threshold = LocalDate.now()
            .atStartOfDay().atZone(ZoneId.systemDefault()).minusDays(maxDays - 1)
            .toInstant().toEpochMilli();
        //@formatter:on

        for (Path curPath : candidates)
        {
            // A failure on one file is logged and skipped, so the remaining candidates are still
            // processed.
            try
            {
                if (

                    Files.getLastModifiedTime(curPath).to(TimeUnit.MILLISECONDS) < threshold

                )
                {
                    logger.debug("Deleting '{}'...", curPath.toAbsolutePath());

                    Files.delete(curPath);
                }
            }
            catch (IOException ignored)
            {
                logger.catching(ignored);
            }
        }
    }


    private static Predicate<Path> typeMatcher(final LogFileType logFileType)
    {
        return path -> (isLogFile(logFileType, path));
    }


    private static Predicate<Path> anyTypeMatcher(final EnumSet<LogFileType> logFileTypes)
    {
        // Builds one predicate by OR-ing the per-type matchers, starting from the first type
        // found.
        Predicate<Path> members = null;

        for (LogFileType type : logFileTypes)

            members = (members == null) ? typeMatcher(type) : members.or(typeMatcher(type));

        return members;
    }


    private static boolean isLogFile(final LogFileType logFileType, final Path path)
    {
        // A file passes when it is regular and its name both starts with the type's prefix and
        // ends with its extension.
        return (
            Files.isRegularFile(path) && path.getFileName().toString().startsWith(logFileType.logPrefix()) &&

                path.getFileName().toString().endsWith(logFileType.logExtension()));
    }
}
