package com.obroto.internal.tls.cert;

import java.security.cert.X509Certificate;

/**
 * Finds the certificate that issued a given certificate.
 */
public interface IssuerCertificateFinder {
    /**
     * Returns the certificate whose subject is c's issuer and whose key verifies c's signature, or
     * null if there is none.
     */
    X509Certificate findIssuer(X509Certificate c);
}
