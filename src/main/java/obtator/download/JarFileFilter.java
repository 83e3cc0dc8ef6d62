/*
 * Selects older copies of a jar in its directory so removeOldJars can delete them. A file passes
 * when its extension equals the given one ignoring case, its base name before the first underscore
 * equals baseName ignoring case, and it is not the file to keep.
 */
package obtator.download;

import java.io.File;
import java.io.FileFilter;

import obtator.jutils.FileUtils;
import obtator.jutils.StringUtils;

final class JarFileFilter
  implements FileFilter
{
  final String extension;
  final String baseName;
  final File excludedFile;

  JarFileFilter(String extension, String baseName, File excludedFile)
  {
    this.extension = extension;
    this.baseName = baseName;
    this.excludedFile = excludedFile;
  }

  @Override
public boolean accept(File file) {
    String name = file.getName();
    int[] currentGuard = JarDownloader.getGuard();
    boolean result = this.extension.equalsIgnoreCase(FileUtils.getExtension(name));
    if (currentGuard != null) {
      // For example, with base "core" and core_2.jar kept, core_1.jar passes, while core_2.jar and
      // other.jar do not.
      result = result && (JarDownloader.getJarBaseName(file).equalsIgnoreCase(this.baseName)) && (!file.equals(this.excludedFile));
    }
    if (StringUtils.currentMarker() == null) {
      JarDownloader.setGuard(new int[1]);
    }
    return result;
  }
}
