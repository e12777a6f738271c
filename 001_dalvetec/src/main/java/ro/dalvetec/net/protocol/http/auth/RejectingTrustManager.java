/*
 * Trust manager that refuses every client and server certificate chain by throwing
 * CertificateException, whatever the chain or auth type, and reports no accepted issuers.
 */
package ro.dalvetec.net.protocol.http.auth;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager which rejects all certificates.
 */
public class RejectingTrustManager implements X509TrustManager {

	/**
	 * Empty array, so a trusted-issuer set built from it, as in CertificateFallbackVerifier, is
	 * empty.
	 */
	private final X509Certificate[] acceptedIssuers = {};
	
	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		throw new CertificateException();
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		throw new CertificateException();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.acceptedIssuers;
	}

}
