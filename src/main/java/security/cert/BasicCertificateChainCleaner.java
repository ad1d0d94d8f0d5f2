/*
 * Rebuilds a verified certificate chain from the certificates a server presented, starting at the
 * first one. clean repeatedly asks the TrustRootIndex for a trusted certificate that signed the
 * last certificate in the result. If there is none, it searches the remaining presented
 * certificates for the signer with isSignedBy. Presented certificates that are never used are
 * dropped, and the result ends either at a self-signed trusted certificate or at the last link
 * found after some trusted certificate was appended.
 */
package security.cert;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    private final TrustRootIndex rootIndex;

    public BasicCertificateChainCleaner(TrustRootIndex rootIndex) {
        this.rootIndex = rootIndex;
    }

    /**
     * True only when the first certificate's issuer name equals the second's subject name and its
     * signature verifies with the second's public key; any verification failure yields false.
     */
    private boolean isSignedBy(X509Certificate x509Certificate, X509Certificate x509Certificate2) {
        if (!x509Certificate.getIssuerDN().equals(x509Certificate2.getSubjectDN())) {
            return false;
        }
        try {
            x509Certificate.verify(x509Certificate2.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public List clean(List list, String hostname) throws SSLPeerUnverifiedException {
        // A working copy lets matched certificates be removed without touching the caller's list;
        // an empty list makes removeFirst throw NoSuchElementException.
        ArrayDeque arrayDeque = new ArrayDeque(list);
        ArrayList arrayList = new ArrayList();
        arrayList.add((Certificate) arrayDeque.removeFirst());
        boolean foundTrustedCertificate = false;
        // Follows issuers from the leaf upwards, giving up after 9 links
        chain:
        for (int i = 0; i < 9; i++) {
            X509Certificate x509Certificate = (X509Certificate) arrayList.get(arrayList.size() - 1);
            X509Certificate trustedCert = this.rootIndex.findByIssuerAndSignature(x509Certificate);
            if (trustedCert == null) {
                // With no trusted signer, take the first remaining presented certificate that
                // signed this one, remove it so it cannot be used twice, and go round again.
                Iterator iterator = arrayDeque.iterator();
                while (iterator.hasNext()) {
                    X509Certificate x509Certificate2 = (X509Certificate) iterator.next();
                    if (isSignedBy(x509Certificate, x509Certificate2)) {
                        iterator.remove();
                        arrayList.add(x509Certificate2);
                        continue chain;
                    }
                }
                // A trusted certificate that is not self-signed was already appended, so the chain
                // built so far is accepted.
                if (foundTrustedCertificate) {
                    return arrayList;
                }
                throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + x509Certificate);
            }
            // When the leaf itself is the trusted certificate it is not added a second time.
            if (arrayList.size() > 1 || !x509Certificate.equals(trustedCert)) {
                arrayList.add(trustedCert);
            }
            // A self-signed trusted certificate is a root, so the chain is complete.
            if (isSignedBy(trustedCert, trustedCert)) {
                return arrayList;
            }
            foundTrustedCertificate = true;
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + arrayList);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return (other instanceof BasicCertificateChainCleaner) && ((BasicCertificateChainCleaner) other).rootIndex.equals(this.rootIndex);
    }

    @Override
    public int hashCode() {
        return this.rootIndex.hashCode();
    }
}
