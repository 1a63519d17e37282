package DalsaLor;

/**
 * Entry of a key store.
 */
public class CertificateEntry {
}
