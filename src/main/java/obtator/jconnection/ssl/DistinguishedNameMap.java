package obtator.jconnection.ssl;

import java.util.Map;

/** The attributes of a distinguished name (CN, O, OU ...) by type. */
final class DistinguishedNameMap implements CertificateDetails<String, String> {
    private final Map<String, String> contents;

    DistinguishedNameMap(Map<String, String> contents) {
        this.contents = contents;
    }

    @Override
    public String extract(Object key) {
        return contents.get(key);
    }
}
