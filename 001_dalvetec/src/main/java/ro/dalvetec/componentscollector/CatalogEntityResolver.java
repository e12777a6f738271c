package ro.dalvetec.componentscollector;

import java.net.URL;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * An entity resolver that uses XML catalogs to resolve the entity IDs.
 */
public class  CatalogEntityResolver implements InputSourceResolver {

	/**
	 * @see ro.dalvetec.componentscollector.InputSourceResolver#resolve(java.lang.String,
	 *      java.lang.String, java.net.URL)
	 */
	@Override
  public InputSource resolve(String publicId, String systemID, URL contextURL) {
		// Returns null when publicId is null. Otherwise, if no catalog entry matches, the result
		// falls back to publicId resolved against the context URL, or to publicId as is when there
		// is no context.
		InputSource inputSource = null;
		if(publicId != null) {
			// compute the absolute file URL
			if(contextURL != null) {
				// resolve against the context URL
				inputSource = new InputSource(URLUtil.makeAbsolute(contextURL.toString(), publicId));
			} else {
				inputSource = new InputSource(publicId);
			}

			// resolve through the XML catalog
			InputSource catalogResolve = CatalogResolverFactory.getEntityResolver().resolveEntity(null, publicId.toString());
			// A catalog entity match is returned at once; the URI lookup below runs only when
			// there is none.
			if (catalogResolve != null) {
				return catalogResolve;
			}else {
				// Any failure of the URI lookup keeps the context-based input source.
				try {
					// resolve it as a URI through the catalog
					String resolvedURI = CatalogResolverFactory.getResourceURIResolver().resolveURI(
							publicId.toString(), contextURL != null ? contextURL.toString() : null);

					if(resolvedURI != null) {
						inputSource = new InputSource(resolvedURI);
					}
				} catch (Exception e) {
					// Not resolvable as a URI, ignore.
				}
			}
		}
		return inputSource;
	}
}
