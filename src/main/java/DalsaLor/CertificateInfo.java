/*
 * Wraps an X.509 certificate parsed from DER by the platform's CertificateFactory. It exposes the
 * certificate's encoding, public key, issuer, subject and extended key usages, and holds a private
 * key when one is passed at construction. Parse and encoding failures come out as PkiException.
 */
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
    private X509Certificate certificate;
    private KeyInfo keyInfo = new KeyInfo();

    public CertificateInfo(byte[] encoded) {
        try {
            // Any parse failure, including bad DER, is rethrown as PkiException, so construction
            // fails instead of leaving certificate null.
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception ex) {
            throw new PkiException(ex);
        }
    }

    public CertificateInfo(byte[] encoded, PrivateKey privateKey) {
        this(encoded);
        keyInfo.privateKey = privateKey;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public byte[] getEncoded() {
        try {
            return certificate.getEncoded();
        } catch (Exception ex) {
            throw new PkiException(ex);
        }
    }

    public PublicKey getPublicKey() {
        return certificate.getPublicKey();
    }

    public Vector getExtendedKeyUsages() {
        try {
            // getExtendedKeyUsage returns null when the extension is absent, and an empty Vector
            // is returned in that case. Otherwise the OID strings are copied into a new Vector.
            return certificate.getExtendedKeyUsage() == null ? new Vector()
                    : new Vector(certificate.getExtendedKeyUsage());
        } catch (Exception ex) {
            throw new PkiException(ex);
        }
    }

    public String getIssuer() {
        // getName() gives the name in RFC 2253 form.
        return certificate.getIssuerX500Principal().getName();
    }

    public String getSubject() {
        return certificate.getSubjectX500Principal().getName();
    }

    public static class KeyInfo {
        private PrivateKey privateKey;

        public Object getPrivateKey() {
            return privateKey;
        }
    }
}
