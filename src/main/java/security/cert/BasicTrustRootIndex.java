/*
 * Indexes trusted certificates by subject name so that a certificate's trusted signer can be found
 * from its issuer name. The constructor groups the certificates into one set per subject.
 * findByIssuerAndSignature looks up the set for a certificate's issuer and returns the first
 * member whose public key verifies its signature.
 */
package security.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class BasicTrustRootIndex implements TrustRootIndex {
    /**
     * Maps each subject X500Principal to a set of certificates; an equal certificate passed twice
     * is stored only once in its set.
     */
    private final Map certificatesBySubject = new LinkedHashMap();

    public BasicTrustRootIndex(X509Certificate... certificates) {
        for (X509Certificate x509Certificate : certificates) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Set set = (Set) this.certificatesBySubject.get(subjectX500Principal);
            if (set == null) {
                // Several trusted certificates can share one subject name. Insertion order decides
                // which of them findByIssuerAndSignature tries first.
                set = new LinkedHashSet(1);
                this.certificatesBySubject.put(subjectX500Principal, set);
            }
            set.add(x509Certificate);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate x509Certificate) {
        Set<X509Certificate> set = (Set) this.certificatesBySubject.get(x509Certificate.getIssuerX500Principal());
        // No trusted certificate has a subject equal to this issuer.
        if (set == null) {
            return null;
        }
        for (X509Certificate x509Certificate2 : set) {
            PublicKey publicKey = x509Certificate2.getPublicKey();
            // Any exception from verify, not just a signature mismatch, moves on to the next
            // candidate; null is returned if none verifies.
            try {
                x509Certificate.verify(publicKey);
                return x509Certificate2;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Two indexes are equal when they map the same subjects to equal sets of certificates.
        return (other instanceof BasicTrustRootIndex) && ((BasicTrustRootIndex) other).certificatesBySubject.equals(this.certificatesBySubject);
    }

    @Override
    public int hashCode() {
        return this.certificatesBySubject.hashCode();
    }
}
