/*
 * Loads a private key and its X.509 certificate from a keystore, using either values given by the
 * caller or the editor's stored options. The no-argument constructor reads five option keys and
 * passes them to the full constructor. That constructor expands editor variables in the file path,
 * opens and loads the store, picks an alias, and reads the certificate and the key. Any failure
 * while loading is wrapped in a SignatureSetupException with a translated message. The two getters
 * then expose the loaded values, which stay null when the alias has no matching entry.
 */
package ro.dalvetec.exml.editor.xmleditor.signature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import ro.dalvetec.basic.io.IOStreamUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
* Holds certificate data.
*/

public class KeyStoreCertificate{
	
	// The PrivateKey obtained from the keystore
	private PrivateKey privateKey = null;
	
	// The X509 Certificate from the keystore
	private X509Certificate certificate = null;
	
	/**
	* The JKS keystore type.
	*/
	public final static String KEYSTORE_TYPE_JKS = "JKS";
	
	/**
	* The Pkcs12 keystore type.
	*/
	public final static String KEYSTORE_TYPE_PKCS12 = "PKCS12";
	
	/**
	* Constructor.
	*/
	public KeyStoreCertificate() throws SignatureSetupException {
		this(Options.getInstance().getStringProperty("certificates.keystore.type"),
			Options.getInstance().getStringProperty("certificates.keystore.file"),
			Options.getInstance().getPasswordProperty("certificates.keystore.password"),
			Options.getInstance().getPasswordProperty("certificates.private.key.password"),
			Options.getInstance().getStringProperty("certificates.certificate.alias"));
	}
	
	/**
	* Constructor.
	* 
	* @param keystoreType the key store type: JKS or PKCS12
	* @param keystoreFile Contains the private key and the associated public
	* key in the form of X.509 certificates.
	* @param keystorePassword Each keystore is associated with a password.
	* This password must be provided in order to obtain access to the
	* private keys and certificates in that keystore.
	* @param privateKeyPassword Each private key in a keystore can be
	* protected with a different password. This password must be
	* provided to access a particular private key.
	* @param alias Both a private key and its associated public-key
	* certificate are stored in one keystore entry. Such an 
	* entry is accessed with an Alias.
	* 
	* @throws SignatureSetupException If the certificate or the private key cannot be obtained.
	*/
	public KeyStoreCertificate(String keystoreType, String keystoreFile,
		String keystorePassword, String privateKeyPassword,
		String alias) throws SignatureSetupException {
		
		// The path opened below is the expanded one, so a keystore file given with editor
		// variables resolves against the current editor context; no base is passed.
		String keyStore = EditorVariables.expandEditorVariablesAsFilePath(keystoreFile,
			null);
		try {
			KeyStore store = KeyStore.getInstance(keystoreType);
			InputStream in = new FileInputStream(keyStore);
			try {
				// The stream is closed in the finally block whether load succeeds or throws. A
				// null keystorePassword makes toCharArray throw, which the catch below reports as
				// a setup failure.
				store.load(in, keystorePassword.toCharArray());
			} finally {
				IOStreamUtil.closeQuietly(in);
			}

			// Check for first alias.
			if (alias.trim().length() == 0){
				// A blank alias means "use the first alias the store enumerates". If the store has
				// no entries, the alias stays blank and the lookups below return null, so both
				// getters later return null.
				Enumeration aliases = store.aliases();
				if(aliases.hasMoreElements()){
				  alias = (String)aliases.nextElement();
				}
			}
			// If the entry holds a certificate that is not X.509, the cast throws, and that is
			// reported as a setup failure like any other error.
			certificate = (X509Certificate)store.getCertificate(alias);
			// the "PKCS12" always use the keyStorePassword.
			// If no key password is defined, use the keystore password instead.
			if ("PKCS12".equals(keystoreType) || (privateKeyPassword == null) ||
				(privateKeyPassword.length() == 0)){
				// For example, a PKCS12 store with key password "k" and store password "s" reads
				// its key with "s". A JKS store with an empty key password also falls back to "s".
				privateKeyPassword = keystorePassword;
			}
			privateKey = (PrivateKey)store.getKey(alias, privateKeyPassword.toCharArray());
		} catch(Exception exc){
			// Every exception from the steps above ends here, including a missing file, a wrong
			// password or a null alias. It becomes one translated message, with the original
			// exception kept as its cause.
			Translator translator = I18nSupport.getTranslator();
			SignatureSetupException sse = new SignatureSetupException(translator.getString("Could_not_obtain_the_certificate")
               		+ "\n" + translator.getString("You_can_configure_a_certificate"));
			sse.initCause(exc);
			throw sse;
		}
	}
	
	/**
	* @return The private key.
	*/
	public PrivateKey getPrivateKey(){
		return privateKey;
	}
	
	/**
	* @return A signing certificate.
	*/
	public X509Certificate getCertificate(){
		return certificate;
	}
	
}
