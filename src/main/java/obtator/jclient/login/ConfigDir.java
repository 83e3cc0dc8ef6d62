package obtator.jclient.login;

import java.io.File;

/** A candidate settings directory. */
public class ConfigDir {
    private final String path;

    public ConfigDir(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    /** The directory as an absolute path. */
    public String getDirectory() {
        return new File(this.path).getAbsolutePath();
    }

    public static ConfigDir[] prepend(ConfigDir first, ConfigDir[] others) {
        ConfigDir[] result = new ConfigDir[others.length + 1];
        result[0] = first;
        System.arraycopy(others, 0, result, 1, others.length);
        return result;
    }

    /** The entry with the same directory as wanted, or the first entry when none matches. */
    public static ConfigDir select(ConfigDir[] dirs, ConfigDir wanted) {
        for (ConfigDir dir : dirs) {
            if (dir.getDirectory().equals(wanted.getDirectory())) {
                return dir;
            }
        }
        return dirs.length > 0 ? dirs[0] : null;
    }

    @Override
    public String toString() {
        return this.path;
    }
}
