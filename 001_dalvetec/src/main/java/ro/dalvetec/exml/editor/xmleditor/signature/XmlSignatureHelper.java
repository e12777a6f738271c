/*
 * Signs, verifies and canonicalizes XML with the Apache XML Security library. Each operation first
 * initializes the library and parses its input with a namespace-aware builder.
 * createSignedDocument builds either an enveloped signature inside the parsed source or a detached
 * signature in a new document. It assembles its transform chain from the enveloped option, an
 * optional XPath filter and the canonicalization choice. serializeSignedDocument wraps it and
 * returns the result as text. verifyDocument checks the first ds:Signature using the embedded
 * certificate or key, and falls back to the configured keystore certificate when the signature
 * carries no KeyInfo.
 */
package ro.dalvetec.exml.editor.xmleditor.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.content.x509.XMLX509Certificate;
import org.apache.xml.security.keys.content.x509.XMLX509SubjectName;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.XPathContainer;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xml.security.utils.resolver.implementations.ResolverFragment;
import org.apache.xml.security.utils.resolver.implementations.ResolverLocalFilesystem;
import org.apache.xml.security.utils.resolver.implementations.ResolverXPointer;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.XPathContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.serialize.HtmlSerializerBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.xpath.XPathException2;
import ro.dalvetec.xml.xpath.XPathEvaluator;
import ro.dalvetec.xml.xpath.XPathNamespaceResolver;
import ro.dalvetec.xml.xpath.XPathResult;

/**
 * Creates, verifies and canonicalizes XML digital signatures.
 */
public class XmlSignatureHelper {

    /**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(XmlSignatureHelper.class.getName());
    
    /**
	 * Cached reference to the translator instance.
	 */
	private final static Translator translator = I18nSupport.getTranslator();
    
    /**
     * No canonicalization constant.
     */
    public final static String NO_C14N_MARKER = "NO_C14N"; 
    
    /**
     * This method generates a document with digital signature inside.
     * 
     * 
     * @param is Source XML file to be signed.
     * @param xcanon The canonicalization algorithm to be used. If "NO_C14N" value is passed
     * no canonicalization transform is added to the reference.
     * @param xpath XPath expression for signature.
     * @param xreferenceId Reference ID for signing.
     * @param keyStoreCertificate Holds certificate data.
     * @param signatureMethod The signature algorith.
     * @param parseSource If 'true' the source is parsed and the signature is enveloped in it,
     * otherwise a new document holding only the signature is created.
     * @param includeKeyInfo If 'true' KeyInfo is added to the signature.
     * @param url The URL pointing to the source. This will be used to create
     * relative URI to the source in order to create the signature.
     * @return the newly signed document
     */
    public static Document createSignedDocument(InputSource is, String xcanon, String xpath, 
        String xreferenceId, KeyStoreCertificate keyStoreCertificate, String signatureMethod,
        boolean parseSource, boolean includeKeyInfo, URL url) 
    throws ParserConfigurationException, SAXException, IOException, 
    XMLSecurityException, SignatureSetupException {
		
		// Obtain the certificate from the KeyStore.
		X509Certificate cert = keyStoreCertificate.getCertificate();
		PrivateKey priv = keyStoreCertificate.getPrivateKey();
        // Both values must be present. Either can be null when the keystore alias had no matching
        // entry, and then the method ends by throwing a setup exception instead of signing.
        if ((cert != null) && (priv != null)) {
			org.apache.xml.security.Init.init();
			DocumentBuilder db = ParserCreator.newDocumentBuilderNS();
			
			// baseURI stays empty for an enveloped signature. For a detached one it is the
			// caller's URL, and the library resolves the reference URIs built below against it.
			String baseURI = "";
			Document doc = null;
			if (parseSource) {
			    doc = db.parse(is);
			} else {
			    // In detached mode the source is not parsed here. The empty document will hold
			    // only the Signature element, as its root.
			    doc = db.newDocument();
			    // The baseURI is provided explicitly
			    baseURI = url.toString();
			}
			
			// The marker only controls which transforms are added. SignedInfo still needs a real
			// algorithm, so it falls back to inclusive C14N without comments.
			String c14n = NO_C14N_MARKER.equals(xcanon) ? 
			        Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS : xcanon;
			XMLSignature sig = new XMLSignature(doc, baseURI,
                    signatureMethod, c14n);

			if (parseSource) {
			    // Enveloped: the Signature becomes the last child of the source root element.
			    // Detached: it becomes the document element itself.
			    doc.getDocumentElement().appendChild(sig.getElement());
			} else {
			    doc.appendChild(sig.getElement());			    
			}
			
			Transforms transforms = new Transforms(doc);
			
			//
			// Add the enveloped signature transform only if the source was parsed
			//
			if (parseSource) {
				// Without this transform, the digest of an enveloped signature would include the
				// Signature element, whose content changes once the value is written.
				transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
			}
			
			if (xpath != null && xpath.trim().length() > 0) {
				XPathContainer xpathContainer = new XPathContainer(doc);				

				Document doc2 = doc;
				// In detached mode the source was not parsed earlier. It is parsed now only to
				// collect the namespace declarations the XPath expression may use.
				if (! parseSource) {
				    doc2 = db.parse(is);
				}
				XPathContext ctx = new XPathContext();
				Map namespaceMap = XPathNamespaceResolver.collectNamespaces(
				        new DOMSource(doc2), ctx);
				
				namespaceMap = XPathNamespaceResolver.getPrefixToNamespaceMapping(namespaceMap, new String[0]);

				// Each prefix to namespace pair from the source is declared on the XPath
				// container, so prefixed names in the expression resolve when the transform runs.
				for (Iterator it = namespaceMap.keySet().iterator(); it
						.hasNext();) {
					String nsPrefix = (String) it.next();
					String nsNamespace = (String) namespaceMap.get(nsPrefix);
					xpathContainer.setXPathNamespaceContext(nsPrefix, nsNamespace);
				}

				// ds is declared after the source prefixes, so it maps to the signature namespace
				// even if the source binds ds to another URI.
				xpathContainer.setXPathNamespaceContext("ds",
						Constants.SignatureSpecNS);
				
				xpathContainer.setXPath(xpath);
				
				// The XPath filter runs after the enveloped transform, so it selects from a node
				// set that already excludes this signature.
				transforms.addTransform(Transforms.TRANSFORM_XPATH,
						xpathContainer.getElementPlusReturns());
				if (LOG.isDebugEnabled()) {
					LOG.debug("Xpath nr. of nodes : "
							+ xpathContainer.getElementPlusReturns()
									.getLength());
				}
			}
			
			// NO canonicalization transform is added if so user required
			if (! xcanon.equals(NO_C14N_MARKER)) {
			    // Canonicalization is added last, so it serializes the already filtered node set.
			    // With NO_C14N and no other transforms, the list stays empty.
			    transforms.addTransform(xcanon);
			}
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("ID : " + xreferenceId + " Sysid : "
						+ URLUtil.filterPasswords(is.getSystemId()));
			}
			
			String relSysID = "";
			// relSysID stays empty for an enveloped signature, so the reference covers the
			// containing document. In detached mode it is the source location made relative to
			// url.
			if (! parseSource) {
			    // Create relative URI reference from the systemID of the 
			    // InputSource and the given URL
			    relSysID = URLUtil.makeRelative(url, new URL(is.getSystemId()), 
			            true, false);
			}
			
			if (LOG.isDebugEnabled()) {
			    LOG.debug("Rel sys id: " + relSysID);
			}
			
			
			// The digest follows the signature method; for example, rsa-sha256 gives the sha256
			// digest. The ECDSA methods fall back to SHA-1.
			String digestAlgo = getDigestAlgorithm(signatureMethod);
			if (xreferenceId != null && xreferenceId.trim().length() > 0) {
				// With an ID the reference is a fragment: "#id" in the enveloped case, or for
				// example "data.xml#id" when detached. An empty transform list is passed as null
				// rather than as an empty list.
				sig.addDocument(
				        (parseSource ? "" : relSysID) + "#" + xreferenceId, 
				        transforms.getLength() == 0 ? null : transforms, digestAlgo);
			} else {
				sig.addDocument(relSysID, 
				        transforms.getLength() == 0 ? null : transforms, digestAlgo);
			}
			
			if (includeKeyInfo) {
				// KeyInfo gets the subject name, the full certificate and the public key, so
				// verifyDocument can check such a signature without the keystore.
				X509Data xd = new X509Data(doc);
				xd.add(new XMLX509SubjectName(doc, cert));
				xd.add(new XMLX509Certificate(doc, cert));
				sig.getKeyInfo().add(xd);
				sig.addKeyInfo(cert.getPublicKey());
			}
			
			// Register the location of the resources for signing
			sig.addResourceResolver(new ResolverFragment());
			// The resolvers let the library fetch the referenced content: same-document fragments,
			// local files for detached references, and XPointer expressions.
			sig.addResourceResolver(new ResolverLocalFilesystem());
			sig.addResourceResolver(new ResolverXPointer());
			// Signing computes the reference digests and the signature value inside doc, so the
			// returned document already contains them.
			sig.sign(priv);

			return doc;
		} else {
			// Reached when the certificate or key is null. The message is the same one
			// KeyStoreCertificate uses when loading fails.
			throw new SignatureSetupException(
					translator.getString("Could_not_obtain_the_certificate")
							+ "\n"
							+ translator.getString("You_can_configure_a_certificate"));
		}
	}
    
    /**
     * Verifies the specified XML document.
     * 
     * @param xin The xmlInput source.
     * @return Detailed information about the verification result.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     * @throws XMLSecurityException
     * @throws TransformerException
     */
    public static DocumentPositionedInfo verifyDocument(InputSource xin) 
    throws ParserConfigurationException, SAXException, IOException, 
    XMLSecurityException, TransformerException {	
    	return verifyDocument(xin, true);
    }
    
    /**
     * Verifies the specified XML document.
     * 
     * @param xin The xmlInput source.
     * @param useC14XSt Flag passed to the XMLSignature constructor.
     * 
     * @return Detailed information about the verification result.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     * @throws XMLSecurityException
     * @throws TransformerException
     */
    public static DocumentPositionedInfo verifyDocument(InputSource xin, 
            boolean useC14XSt) 
    throws ParserConfigurationException, SAXException, IOException, 
    XMLSecurityException, TransformerException {
    	// Verify the signature	
        DocumentPositionedInfo documentPositionedInfo = null;
        org.apache.xml.security.Init.init();
    	DocumentBuilder db = ParserCreator.newDocumentBuilderNS();
    	Document doc = db.parse(xin);
    	// A standalone element declaring only the ds prefix serves as the namespace context, so
    	// the XPath can name the Signature element by its namespace.
    	org.w3c.dom.Element nscontext = doc.createElementNS(null, "namespaceContext");
    	nscontext.setAttributeNS("http://www.w3.org/2000/xmlns/", 
    	        "xmlns:ds", Constants.SignatureSpecNS);
    	// Only the first Signature in document order is checked; any others are ignored.
    	Element sigElement = (Element) XPathAPI.selectSingleNode(
    	        doc, "//ds:Signature[1]", nscontext);
    	if (sigElement != null) {
    	    // The input's system id is the base URI, so a detached signature's relative reference
    	    // is resolved from the signature file's location.
    	    XMLSignature sig = new XMLSignature(sigElement, xin.getSystemId(), useC14XSt);
    	
    		boolean signingVerified = false;
    		
            // Register the location of the resources for signing
            sig.addResourceResolver(new ResolverFragment());
            sig.addResourceResolver(new ResolverLocalFilesystem());
            sig.addResourceResolver(new ResolverXPointer());
    		
    		// Verify with the certificate or the public key.
    		PublicKey pk = null;
    		X509Certificate cert = null;
    		
    		KeyInfo ki = sig.getKeyInfo();
    		// Without KeyInfo, the certificate comes from the keystore configured in the options.
    		// A setup failure or a missing certificate becomes an error result rather than an
    		// exception.
    		if (ki == null) {
    			// If no KeyInfo is present, use the configured certificate
    			try {
	    			KeyStoreCertificate keyStoreCertificate = new KeyStoreCertificate();
	    			cert = keyStoreCertificate.getCertificate();
			        if (cert == null) {
			        	return new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
			        			translator.getString("Could_not_obtain_the_certificate")
			                       	+ "\n" + translator.getString("You_can_configure_a_certificate"));
			        }
    			} catch (SignatureSetupException sse) {
    				return
    					new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, sse.getMessage());
    			}
    		} else {
	    		// The certificate is preferred. The public key is read only when KeyInfo holds no
	    		// certificate.
	    		cert = ki.getX509Certificate();
	    		if (cert == null) {
	    			pk = ki.getPublicKey();
	    		}
    		}
    		
    		if (cert != null) {
    			// checkSignatureValue also validates the references, so a changed signed content
    			// or a wrong key both lead to the same mismatch message.
    			signingVerified = sig.checkSignatureValue(cert);
    			if (signingVerified) {
    			    // The success message starts with a newline and puts the signer subject and
    			    // the issuer names on separate lines.
    			    StringBuffer message = new StringBuffer();
                    message.
                    append("\n").
    				append(translator.getString("Signer")).
                	append(" : ").
                	append(cert.getSubjectDN()).
                	append("\n").
                	append(translator.getString("Issuer")).
                	append(" : ").
                	append(cert.getIssuerDN());
                	return
					new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, message.toString()
				        );
                } else {
                	return
					new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
					        translator.getString("Signature_hash_does_not_match_signed_content")
					        );
                	}
    		} else if (pk != null) {
    			signingVerified = sig.checkSignatureValue(pk);
    			if (signingVerified) {
                	// A key-only success has an empty message, since no signer identity is
                	// available.
                	return
					new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, ""
                			);
                } else {
                	return 
					new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
					        translator.getString("Signature_hash_does_not_match_signed_content")
					        );
                	}
    		} else if (ki != null) {
                // KeyInfo was present but gave neither a certificate nor a public key.
                return new DocumentPositionedInfo(
                        DocumentPositionedInfo.SEVERITY_ERROR,
						translator.getString("Invalid_or_missing_public_key"));
    		}
    	}
    	else {
    		documentPositionedInfo = new DocumentPositionedInfo(
    				DocumentPositionedInfo.SEVERITY_ERROR,
    				"Could not find the 'Signature' element from the '" +
    				Constants.SignatureSpecNS + "' namespace.");
    	}
    	// Only the missing-Signature case reaches this line; every path that found a Signature has
    	// already returned.
    	return documentPositionedInfo;
    }
    
    /**
     * Canonicalize the supplied document. 
     * If an XPath is specified only the selected document's portion is canonicalized.
     * 
     * @param inputSource The document to canonicalize.
     * @param xcanon The canonicalization algorithm.
     * @param xpath The XPath expression.
     * @return The canonicalized version of the document (or the selected portion) under the
     * requested canonicalization algorithm. 
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     * @throws InvalidCanonicalizerException
     * @throws CanonicalizationException
     * @throws XPathException2
     */
    public static byte[] canonicalize(InputSource inputSource, 
    		String xcanon, String xpath) 
    throws ParserConfigurationException, SAXException, IOException, 
    InvalidCanonicalizerException, CanonicalizationException, 
    XPathException2 {
    	byte[] retVal = null;
    	// A null input source gives a null result rather than an exception.
    	if (inputSource != null) {
			// Initialize the XMLSecurity API
			org.apache.xml.security.Init.init();
	
			DocumentBuilder db = ParserCreator.newDocumentBuilderNS();
			Document doc = db.parse(inputSource);
			XMLUtils.circumventBug2650(doc);
			
			// An unknown algorithm URI, including the NO_C14N marker, makes getInstance throw
			// InvalidCanonicalizerException.
			Canonicalizer cn = Canonicalizer.getInstance(xcanon);
			ByteArrayOutputStream canonData = new ByteArrayOutputStream();
			
			if (xpath != null && xpath.trim().length() > 0) {
				XPathResult xpr = XPathEvaluator.evaluate(
						xpath, null, new DOMSource(doc),
						1, false, null);
				// Node-set canonicalization outputs only the selected nodes, not their subtrees.
				// For example, //item gives the item tags without their text unless the expression
				// also selects it.
				Set nodeSet = new HashSet(xpr.getNodes());
				// An XPath that selects nothing is reported as an error rather than returning
				// empty output.
				if (nodeSet.isEmpty()) {
				    throw new XPathException2(
				            translator.getString("No_XPath_result"));
				}
				cn.canonicalizeXPathNodeSet(nodeSet, canonData);
			} else {
				// Without an XPath, the whole document, including its root, is canonicalized.
				cn.canonicalizeSubtree(doc, canonData);
			}
			retVal = canonData.toByteArray();
		}
    	return retVal;
    }

	/**
	 * This method generates a document with digital signature inside
	 * and returns it serialized.
	 * 
	 * @param inputSource Source XML file to be signed.
     * @param xcanon The canonicalization algorithm.
	 * @param xpath XPath expression for signature.
	 * @param xreferenceId Reference ID for signing.
	 * @param keyStoreCertificate Holds certificate data.
	 * @param signatureMethod The signature algorith.
     * @param parseSource If 'true' the source is parsed and the signature is enveloped in it.
     * @param includeKeyInfo If 'true' KeyInfo is added to the signature.
	 * 
	 * @return The writer holding the serialized signed document.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws XMLSecurityException
	 * @throws SignatureSetupException
	 */
	public static Writer serializeSignedDocument(InputSource inputSource,
			String xcanon, String xpath, String xreferenceId,
			KeyStoreCertificate keyStoreCertificate, String signatureMethod,
            boolean parseSource, boolean includeKeyInfo) 
    throws ParserConfigurationException, SAXException, IOException, 
    XMLSecurityException, SignatureSetupException {
		
		// In detached mode the URL is built from the input's own system id, which must therefore
		// parse as a URL. The base URI and the relative reference are then computed against the
		// source location.
		Document document =
			createSignedDocument(inputSource, xcanon, xpath, xreferenceId, 
			        keyStoreCertificate, signatureMethod, parseSource, 
                    includeKeyInfo, parseSource ? null : new URL(inputSource.getSystemId()));
		
		// The serializer writes into an in-memory StringWriter, and the caller receives the whole
		// signed document as text.
		HtmlSerializerBase serializer = new HtmlSerializerBase();
		StringWriter writer = new StringWriter();
		serializer.setWriter(writer);
		serializer.serialize(document);

		return writer;
	} 

	/**
	 * Get the list of supported signature algorithms. The algorithms are
	 * specified by their URI's.
	 * 
	 * @return The URIs of the supported signature algorithms.
	 */
	public static String[] getSupportedSignatureAlgorithms() {
        // Of these, only the four RSA methods have a matching digest in getDigestAlgorithm.
        // Signatures made with the ECDSA methods use a SHA-1 reference digest.
        return new String[] {
			"http://www.w3.org/2000/09/xmldsig#rsa-sha1",
			"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
    		"http://www.w3.org/2001/04/xmldsig-more#rsa-sha384",
			"http://www.w3.org/2001/04/xmldsig-more#rsa-sha512",
            
			"http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1",
			"http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256",
			"http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384",
			"http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512",
			};
	}
	
	/**
	 * Get the digest algorithm for specified signature. The method supports
	 * "http://www.w3.org/2000/09/xmldsig#rsa-sha1" (returns 'http://www.w3.org/2000/09/xmldsig#sha1'), 
	 * "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256" (returns 'http://www.w3.org/2001/04/xmlenc#sha256'),
	 * "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384" (returns 'http://www.w3.org/2001/04/xmldsig-more#sha384')
	 * and "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512" (returns 'http://www.w3.org/2001/04/xmlenc#sha512').
	 * For all other algorithms the method falls back to the default
	 * one, which is 'http://www.w3.org/2000/09/xmldsig#sha1'. 
	 * 
	 * @param signatureMethod The signature method specified as algorithm URI.
	 * @return The digets URI.
	 */
	public static String getDigestAlgorithm(String signatureMethod) {
	    // SHA-1 is the result for null and for any method not matched below, such as the ECDSA
	    // ones.
	    String digestAlgorithmURI = "http://www.w3.org/2000/09/xmldsig#sha1";
	    if ("http://www.w3.org/2000/09/xmldsig#rsa-sha1".equals(signatureMethod)) {
	        digestAlgorithmURI = "http://www.w3.org/2000/09/xmldsig#sha1";
	    } else if ("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256".equals(signatureMethod)) {
            digestAlgorithmURI = "http://www.w3.org/2001/04/xmlenc#sha256"; 
	    } else if ("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384".equals(signatureMethod)) {
	        digestAlgorithmURI = "http://www.w3.org/2001/04/xmldsig-more#sha384"; 
	    } else if ("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512".equals(signatureMethod)) {
            digestAlgorithmURI = "http://www.w3.org/2001/04/xmlenc#sha512"; 
	    }
	    return digestAlgorithmURI;
	}
	
}
