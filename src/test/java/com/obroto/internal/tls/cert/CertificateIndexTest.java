package com.obroto.internal.tls.cert;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public class CertificateIndexTest {

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    @SuppressWarnings("deprecation")
    private static X509Certificate certificate(String subject, PublicKey key, String issuer, PrivateKey signer) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(new X500Principal(issuer));
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        generator.setPublicKey(key);
        generator.setSignatureAlgorithm("SHA256withECDSA");
        return generator.generate(signer);
    }

    @Test
    public void findsTheIssuerBySubjectAndSignatureAndRefusesAWrongSignature() throws Exception {
        KeyPair root = keys();
        KeyPair impostor = keys();
        KeyPair leaf = keys();
        X509Certificate rootCertificate = certificate("CN=Root", root.getPublic(), "CN=Root", root.getPrivate());
        X509Certificate impostorCertificate = certificate("CN=Root", impostor.getPublic(), "CN=Root", impostor.getPrivate());
        X509Certificate otherCertificate = certificate("CN=Other", leaf.getPublic(), "CN=Other", leaf.getPrivate());
        X509Certificate leafCertificate = certificate("CN=Leaf", leaf.getPublic(), "CN=Root", root.getPrivate());

        // two certificates with the issuer's subject: only the one whose key verifies the signature
        assertSame(rootCertificate, new CertificateIndex(impostorCertificate, otherCertificate, rootCertificate).findIssuer(leafCertificate));
        assertNull(new CertificateIndex(impostorCertificate, otherCertificate).findIssuer(leafCertificate));
        assertNull(new CertificateIndex(otherCertificate).findIssuer(leafCertificate));
        assertSame(rootCertificate, new CertificateIndex(rootCertificate).findIssuer(rootCertificate));
    }
}
