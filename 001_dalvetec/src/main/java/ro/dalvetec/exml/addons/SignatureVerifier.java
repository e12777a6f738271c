/*
 * Holds the outcome of checking an addon archive's signature, its name and the code signers found
 * in it, and validates each signer's certificate path against the Java runtime's cacerts trust
 * store. verify walks the signers, and verifyChain builds PKIX parameters for one of them and runs
 * the platform certificate path validator. The static helpers map a validation failure to a
 * severity and a message, treating a missing trust anchor apart from other reasons.
 */
package ro.dalvetec.exml.addons;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.CodeSigner;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXReason;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureVerifier {

	private static final Logger logger = LoggerFactory.getLogger(SignatureVerifier.class.getName());

	private SignatureStatus status;

	private String name;

	private Set<CodeSigner> signers;


	public SignatureVerifier(SignatureStatus status, String name, Set<CodeSigner> signers) {
		this.status = status;
		this.name = name;
		this.signers = signers;
	}

	public SignatureStatus getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public Set<Certificate> getCertificates2(){
		Set<Certificate> certs = new LinkedHashSet<Certificate>();
		// Certificates from all signers are merged into one insertion-ordered set, so a
		// certificate shared by several chains appears once.
		for(CodeSigner cs : signers){
			certs.addAll(cs.getSignerCertPath().getCertificates());
		}
		return certs;
	}

	public void verify() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, InvalidAlgorithmParameterException,
	CertPathValidatorException {
		//For each signer check if we trust any of them.
		for (CodeSigner codeSigner : signers) {
			// The first chain that fails throws out of the loop, so verify returns normally only
			// when every signer validates, and at once for an empty signer set.
			verifyChain(codeSigner);
		}
	}

	/**
	 * 
	 * Verify the chain.
	 *
	 * @param codeSigner
	 *
	 * @throws KeyStoreException                     If any KeyStore errors occur.
	 * @throws IOException                           If any IO errors occur.
	 * @throws NoSuchAlgorithmException              If the CA is using an unknown algorithm.
	 * @throws CertificateException                  If any Certificate error occur.
	 * @throws FileNotFoundException                 If cacerts not found in JRE.
	 * @throws InvalidAlgorithmParameterException
	 * @throws CertPathValidatorException
	 * 	
	 */
	private void verifyChain(final CodeSigner codeSigner) throws KeyStoreException, IOException, NoSuchAlgorithmException,
	CertificateException, FileNotFoundException, InvalidAlgorithmParameterException, CertPathValidatorException {
		// Load default Keystore.
		KeyStore trustStore = null;
		FileInputStream fis = null;

		// Only the literal suffix is converted to the platform separator; the java.home part is
		// used as the property gives it.
		String defaultKeystoreFileStr = System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar);

		trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		fis = new FileInputStream(defaultKeystoreFileStr);

		try {
			// A null password loads the store without checking its integrity, which is enough for
			// reading its certificates.
			trustStore.load(fis, null);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				logger.debug("Could not close close input stream.", e);
			}
		}

		PKIXParameters params = new PKIXParameters(trustStore);
		// Revocation lists and OCSP responders are not consulted.
		params.setRevocationEnabled(false);

		if (codeSigner.getTimestamp() != null) {
			// With a timestamp, the chain is judged at signing time, so a certificate that expired
			// after signing still validates.
			params.setDate(codeSigner.getTimestamp().getTimestamp());
		}

		CertPathValidator cpv =	CertPathValidator.getInstance(CertPathValidator.getDefaultType());
		cpv.validate(codeSigner.getSignerCertPath(), params);

	}

	public static Severity2 getSeverity(CertPathValidatorException e) {
		// A missing trust anchor, such as an unknown root, is only a warning; every other reason
		// is an error.
		if(e.getReason() == PKIXReason.NO_TRUST_ANCHOR){
			return Severity2.WARNING;
		}
		return Severity2.ERROR;
	}

	public static final String describeFailure(CertPathValidatorException cause){
		if(cause.getReason() == PKIXReason.NO_TRUST_ANCHOR){
			return "The jar contains entries with an invalid certificate chain. Reason: " + cause.getMessage();
		}
		return "The certificate is not trusted. " + cause.getMessage();
	}

	public static enum SignatureStatus {
		NOT_SIGNED, INVALID_SIGNATURE, VALID_SIGNATURE, BROKEN_ARCHIVE
	}

	public static enum Severity2 {
		WARNING, ERROR
	}

}
