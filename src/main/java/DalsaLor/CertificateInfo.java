package DalsaLor;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * An X.509 certificate read from DER, with its private key when it is used for signing.
 */
public class CertificateInfo {
    private X509Certificate _certificate;
    private KeyInfo _keyInfo = new KeyInfo();

    public CertificateInfo(byte[] encoded) {
        try {
            _certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception ex) {
            throw new PkiException(ex);
        }
    }

    public CertificateInfo(byte[] encoded, PrivateKey privateKey) {
        this(encoded);
        _keyInfo._privateKey = privateKey;
    }

    public KeyInfo getKeyInfo() {
        return _keyInfo;
    }

    public byte[] getEncoded() {
        try {
            return _certificate.getEncoded();
        } catch (Exception ex) {
            throw new PkiException(ex);
        }
    }

    public PublicKey getPublicKey() {
        return _certificate.getPublicKey();
    }

    public Vector getExtendedKeyUsages() {
        try {
            return _certificate.getExtendedKeyUsage() == null ? new Vector()
                    : new Vector(_certificate.getExtendedKeyUsage());
        } catch (Exception ex) {
            throw new PkiException(ex);
        }
    }

    public String getIssuer() {
        return _certificate.getIssuerX500Principal().getName();
    }

    public String getSubject() {
        return _certificate.getSubjectX500Principal().getName();
    }

    public static class KeyInfo {
        private PrivateKey _privateKey;

        public Object getPrivateKey() {
            return _privateKey;
        }
    }
}
