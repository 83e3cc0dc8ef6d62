/*
 * A visitor for Files.walkFileTree that deletes each file as it is visited and each directory
 * after its entries are gone; the first IOException stops the walk and reaches the caller.
 */
package obtator.jclient.login;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/** Deletes a directory tree, the files first and each directory once it is empty. */
final class DeleteVisitor extends SimpleFileVisitor<Path> {
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.delete(file);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        // A failure while listing the directory is rethrown, so the walk stops instead of deleting
        // a directory that may still hold entries.
        if (exc != null) {
            throw exc;
        }
        // Files.delete fails here if any entry is left.
        Files.delete(dir);
        return FileVisitResult.CONTINUE;
    }
}
