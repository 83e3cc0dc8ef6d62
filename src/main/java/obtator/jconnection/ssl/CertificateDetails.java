package obtator.jconnection.ssl;

/** Reads named values of a certificate or of a distinguished name. */
public interface CertificateDetails<K, V> {
    V extract(Object key);

    default V get(Object key) {
        return extract(key);
    }
}
