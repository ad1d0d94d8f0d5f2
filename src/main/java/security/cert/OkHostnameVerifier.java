/*
 * Checks that a TLS peer's certificate is valid for the host being connected to, using only its
 * subject alternative names. verify takes the first peer certificate. verifyCertificate sends
 * IP-literal hosts to a case-insensitive match against IP address entries and all other hosts to
 * matchHostname against DNS name entries. getSubjectAltNamesOfType extracts one entry type and
 * treats a parse error or a missing extension as no names.
 */
package security.cert;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class OkHostnameVerifier implements HostnameVerifier {
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    private OkHostnameVerifier() {
    }

    /**
     * IP address entries (type 7) come before DNS name entries (type 2) in the combined list.
     */
    public static List getSubjectAltNames(X509Certificate x509Certificate) {
        List subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 7);
        List subjectAltNamesOfType2 = getSubjectAltNamesOfType(x509Certificate, 2);
        ArrayList arrayList = new ArrayList(subjectAltNamesOfType.size() + subjectAltNamesOfType2.size());
        arrayList.addAll(subjectAltNamesOfType);
        arrayList.addAll(subjectAltNamesOfType2);
        return arrayList;
    }

    /**
     * Each entry from getSubjectAlternativeNames is a list whose first item is the integer
     * GeneralName type and whose second item is the value. Entries that are too short, of another
     * type or with a null value are skipped. Returns the shared immutable empty list when parsing
     * fails or the extension is absent.
     */
    private static List getSubjectAltNamesOfType(X509Certificate x509Certificate, int type) {
        Collection<List<?>> subjectAlternativeNames;
        ArrayList arrayList = new ArrayList();
        try {
            subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            return Collections.EMPTY_LIST;
        }
        if (subjectAlternativeNames == null) {
            return Collections.EMPTY_LIST;
        }
        for (List<?> list : subjectAlternativeNames) {
            if (list != null && list.size() >= 2) {
                Integer entryType = (Integer) list.get(0);
                if (entryType == null || entryType.intValue() != type) {
                    continue;
                } else {
                    String altName = (String) list.get(1);
                    if (altName != null) {
                        arrayList.add(altName);
                    }
                }
            }
        }
        return arrayList;
    }

    private boolean verifyDnsNames(String hostname, X509Certificate x509Certificate) {
        // The host is lowercased here because matchHostname lowercases only the pattern; any other
        // caller of matchHostname must lowercase the host as well.
        String lowerCase = hostname.toLowerCase(Locale.US);
        List subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 2);
        for (int i = 0; i < subjectAltNamesOfType.size(); i++) {
            if (matchHostname(lowerCase, (String) subjectAltNamesOfType.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyIpAddresses(String ipAddress, X509Certificate x509Certificate) {
        List subjectAltNamesOfType = getSubjectAltNamesOfType(x509Certificate, 7);
        int size = subjectAltNamesOfType.size();
        for (int i = 0; i < size; i++) {
            if (ipAddress.equalsIgnoreCase((String) subjectAltNamesOfType.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyCertificate(String host, X509Certificate x509Certificate) {
        return Util.canParseAsIpAddress(host) ? verifyIpAddresses(host, x509Certificate) : verifyDnsNames(host, x509Certificate);
    }

    public boolean matchHostname(String hostname, String pattern) {
        // Rejects a null or empty value, a leading dot or a trailing double dot on either side.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..") && pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            StringBuilder hostBuilder = new StringBuilder();
            hostBuilder.append(hostname);
            String suffix = ".";
            // Both sides get a trailing dot, so "example.com" and "example.com." compare equal.
            hostBuilder.append(hostname.endsWith(suffix) ? "" : ".");
            String absoluteHostname = hostBuilder.toString();
            StringBuilder patternBuilder = new StringBuilder();
            patternBuilder.append(pattern);
            if (pattern.endsWith(suffix)) {
                suffix = "";
            }
            patternBuilder.append(suffix);
            String lowerCase = patternBuilder.toString().toLowerCase(Locale.US);
            if (!lowerCase.contains("*")) {
                return absoluteHostname.equals(lowerCase);
            }
            // 42 is '*'. A wildcard pattern must start with "*.", contain no other asterisk, be no
            // longer than the host and not be "*." alone, so "*.example.com" never matches
            // "example.com", whose absolute form is shorter.
            if (!lowerCase.startsWith("*.") || lowerCase.indexOf(42, 1) != -1 || absoluteHostname.length() < lowerCase.length() || "*.".equals(lowerCase)) {
                return false;
            }
            String substring = lowerCase.substring(1);
            if (!absoluteHostname.endsWith(substring)) {
                return false;
            }
            // length counts the characters the asterisk covers. For the suffix ".example.com.",
            // the host "a.example.com." gives 1 with no dot before it, so it matches;
            // "a.b.example.com." gives 3 with a dot at index 1, so it does not.
            int length = absoluteHostname.length() - substring.length();
            // The wildcard may only cover a single label
            return length <= 0 || absoluteHostname.lastIndexOf(46, length + -1) == -1;
        }
        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // The first peer certificate is the server's own; a SSLPeerUnverifiedException, which
            // is an SSLException, makes the check return false instead of throwing.
            return verifyCertificate(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
