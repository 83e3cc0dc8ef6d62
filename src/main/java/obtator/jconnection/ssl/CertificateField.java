package obtator.jconnection.ssl;

import obtator.trader.common.tag.Tag;

/** A row of the certificate viewer: the key read from the certificate and its label. */
public class CertificateField {
    private final Object key;
    private final Tag label;

    public CertificateField(Object key, Tag label) {
        this.key = key;
        this.label = label;
    }

    public Object getKey() {
        return key;
    }

    public String getLabel() {
        return label.translate();
    }
}
