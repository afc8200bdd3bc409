/*
 * Groups the given X.509 certificates by subject name once, in the constructor, and answers issuer
 * lookups from that map. A lookup uses the certificate's issuer name to select the candidates with
 * that subject, then returns the first one whose public key verifies the certificate's signature.
 */
package com.obroto.internal.tls.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * An index for finding the issuer certificate from a single certificate.
 */
public final class CertificateIndex implements IssuerCertificateFinder {
    /**
     * Several certificates may share a subject, so each name maps to a list kept in argument
     * order.
     */
    private final Map<X500Principal, List<X509Certificate>> certificatesBySubject
            = new LinkedHashMap<>();

    public CertificateIndex(X509Certificate... certificates) {
        for (X509Certificate certificate : certificates) {
            X500Principal subject = certificate.getSubjectX500Principal();
            List<X509Certificate> subjectCertificates = certificatesBySubject.get(subject);
            if (subjectCertificates == null) {
                subjectCertificates = new ArrayList<>(1);
                certificatesBySubject.put(subject, subjectCertificates);
            }
            subjectCertificates.add(certificate);
        }
    }

    @Override
    public X509Certificate findIssuer(X509Certificate c) {
        final X500Principal issuer = c.getIssuerX500Principal();

        List<X509Certificate> subjectCertificates = certificatesBySubject.get(issuer);
        if (subjectCertificates == null) {
            return null;
        }

        // A matching name only narrows the choice. The signature check decides, and the earliest
        // candidate that verifies wins.
        for (X509Certificate caCert : subjectCertificates) {
            PublicKey publicKey = caCert.getPublicKey();
            try {
                // Any failure from verify counts as "not this issuer" and the loop moves on. Null
                // is returned when no candidate verifies.
                c.verify(publicKey);
                return caCert;
            } catch (Exception ignored) {
            }
        }

        return null;
    }
}
