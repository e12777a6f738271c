package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Resolves the key to an URL based on current key scope.
 */
public class KeyUrlResolverImpl implements KeyUrlResolver {

	/** The controller of the document. */
	private AuthorDocumentController authorController;
	/**
	 * Key scope context and base URL used by both resolving and reverse lookup; all three fields
	 * are null until setContext is called.
	 */
	private KeyScopeProvider keyRefContext;
	private URL baseUrl;

	/**
	 * Sets the key resolver context.
	 * @param authorController The controller.
	 * @param keyRefContext The key scope to resolve the key.
	 * @param baseUrl The base URL.
	 */
	public void setContext(AuthorDocumentController authorController, KeyScopeProvider keyRefContext, URL baseUrl) {
		this.authorController = authorController;
		this.keyRefContext = keyRefContext;
		this.baseUrl = baseUrl;
	}

	@Override
	public URL resolveKeyUrl(String keyValue) {
		URL returnValue = null;

		// Only resolve the key when the document controller is available.
		if (authorController != null) {
			KeyScope keyScope = null;
			AuthorDocument authorDocument = authorController.getAuthorDocumentNode();
			// The document's key scope is used only for AuthorDocumentImpl; otherwise null is
			// passed as the scope.
			if (authorDocument instanceof AuthorDocumentImpl) {
				keyScope = KeyInfoResolver.getKeyScope((AuthorDocumentImpl) authorDocument);
			}

			KeyInfo keyInfo = KeyInfoResolver.resolveKey(keyRefContext, keyValue, baseUrl, keyScope);
			if (keyInfo != null) {
				DitaUrlUtil.ResourceType resourceLocation = DitaElementUtil.getResourceType(keyInfo);

				// A URL is returned only for keys with an href whose resource type is a map, a
				// topic or unknown. Any other type resolves to null.
				if (keyInfo.getHrefValue() != null &&
						(resourceLocation == DitaUrlUtil.ResourceType.KEYDEF_TO_DITA_MAP_RESOURCE ||
								resourceLocation == DitaUrlUtil.ResourceType.KEYDEF_TO_DITA_TOPIC_RESOURCE ||
								resourceLocation == DitaUrlUtil.ResourceType.UNKNOWN)) {

					returnValue = keyInfo.getHrefLocation();
				}
			}
		}
		return returnValue;
	}

	@Override
	public String makeRelativePath(URL location) {
		// Reverse lookup: it finds a key whose definition points to the given location.
		return KeyInfoResolver.findKeyForUrl(keyRefContext, location, baseUrl);
	}

}
