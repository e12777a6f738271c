package ro.dalvetec.net.protocol.http.auth;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

/**
 * Host name verifier which, when the default verification fails, also accepts
 * sessions whose own peer certificate is one of the trusted issuers.
 */
final class CertificateFallbackVerifier implements HostnameVerifier {

  private Set<X509Certificate> trustedIssuers;
  private final DefaultHostnameVerifier delegateVerifier;
 
  CertificateFallbackVerifier(DefaultHostnameVerifier delegateVerifier, X509TrustManager trustManager) {
    this.delegateVerifier = delegateVerifier;
    // The issuers are copied once here, so later changes in the trust manager are not seen.
    trustedIssuers = new HashSet<>(Arrays.asList(trustManager.getAcceptedIssuers()));
  }
  
  @Override
  public boolean verify(String host, SSLSession session) {
    // The default check runs first; the fallback is consulted only when it fails.
    boolean result = delegateVerifier.verify(host, session);
    
    if (!result) {
      // -----------------------------------------------------------------------------------
      // The verification did not pass. Check if the peer's own certificate is a 
      // trusted issuer.
      // -----------------------------------------------------------------------------------
      try {
        Certificate[] peerCertificates = session.getPeerCertificates();
        
        // Only the leaf certificate at index 0 is compared, and certificate equality compares
        // encoded forms.
        if (peerCertificates != null && peerCertificates.length > 0
            && trustedIssuers.contains(peerCertificates[0])) {
          result = true;
        }
      } catch (SSLPeerUnverifiedException e) {
        /* Don't care. This means its not verified as usual */
      }
    }
    
    // Stays false when the peer is unverified or its leaf certificate is not an accepted issuer.
    return result;
  }
}
