package ro.dalvetec.ecss.webapp.attributes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.URLStreamHandlerWithContextUtil;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Adds markup for links:
 * <ul>
 * <li>class = oxy-link for elements with link-url</li>
 * <li>class = oxy-has-link-tooltip for elements with link-url or hyperlink-activation-type</li>
 * <li>data-link-activation-trigger = link activation type</li>
 * <li>data-url = URL</li>
 * </ul>
 */
public class LinkResolver implements AttributeContributor {

	private final static Logger logger = LoggerFactory.getLogger(LinkResolver.class.getName());

  /**
   * Access to CSS styles.
   */
	private final CssStyleModel styleAccess;

	private final ExtensionsBundle bundle;
  /**
   * Author access.
   */
  private final AuthorAccess authorAccess;
  

	/**
   * URL stream handler plugins util class.
   */
  private final URLStreamHandlerWithContextUtil urlUtil;

	/**
	 * CSS class name added to the elements with a link URL.
	 */
	public static final String linkClass = "oxy-link";

  /**
   * CSS class name added to the elements that have a tooltip (i.e. link or activation type)
   */
	public static final String hasLinkTooltipClass = "oxy-has-link-tooltip";

	/**
	 * A data attribute that contains the link activation trigger.
	 */
  public static final String linkActivationTriggerAttr = "data-link-activation-trigger";
  
  /**
   * Constructor.
   * 
   * @param styleModel the style access
   * @param bundle extensions bundle
   * @param authorAccess author access point
   */
  public LinkResolver(CssStyleModel styleModel, ExtensionsBundle bundle, AuthorAccess authorAccess) {
		this.styleAccess = styleModel;
		this.bundle = bundle;
    this.authorAccess = authorAccess;
		this.urlUtil = URLStreamHandlerWithContextUtil.getInstance();
	}

	/**
	 * Resolve the given URL.
	 * 
	 * @param node DOM element
	 * @param url original url
	 * @return the resolved url
	 */
	public URL resolveLinkUrl(AuthorElementBaseInterface node, String url) {
		// A new resolver is built for each call, so the result always depends on the node passed
		// in.
		ElementUrlResolver resolver = new ElementUrlResolver(bundle, authorAccess, node);
		return resolver.resolve(url);
	}

  @Override
  public void decorateElement(AuthorElement node, Map<String, String> attributes, List<String> classes) {
    ElementUrlResolver resolver = new ElementUrlResolver(bundle, authorAccess, node);
    // The cast requires the element to be a ContainerNode, because the style model is queried with
    // it.
    addLinkAttributes((ContainerNode) node, resolver, attributes, classes);
  }
  
  @Override
  public void decorateNode(ProcessingInstructionNode node, Map<String, String> map, List<String> classes) {
    // Processing instructions resolve links only against their xml:base, so without one the link
    // class is still added but no data-url is written.
    addLinkAttributes(node, new XmlBaseUrlResolver(node), map, classes);
  }

  private void addLinkAttributes(ContainerNode node, UrlResolver urlResolver, Map<String, String> attributes, Collection<String> classes) {
    // The activation type is handled first and independently of the URL, so a node can get the
    // trigger attribute and tooltip class without being a link.
    final boolean hasHyperlinkActivationType = addActivationType(node, attributes);
    final String linkUrl = styleAccess.getStyles(node).getLinkURL();
    if (linkUrl != null) {
      // The link class is added even when the URL cannot be resolved; only data-url and
      // data-external depend on a resolved URL.
      classes.add(linkClass);

      URL resolved = urlResolver.resolve(linkUrl);
      if (resolved != null) {
        addUrlAttribute(attributes, resolved);
        addExternalAttribute(node, attributes, resolved);
      }
    }
    if (hasHyperlinkActivationType || linkUrl != null) {
      classes.add(hasLinkTooltipClass);
    }
  }

	private boolean addActivationType(ContainerNode node, Map<String, String> attrs) {
		String activationType = styleAccess.getStyles(node).getHyperlinkActivationType();
		boolean has = activationType != null;
		if (has) {
			attrs.put(linkActivationTriggerAttr, activationType);
		}
		return has;
	}

	private void addUrlAttribute(Map<String, String> attrs, URL resolved) {
	  String strippedUrl = getStrippedUrl(resolved);
		attrs.put("data-url", strippedUrl);
	}
	
  private static void addExternalAttribute(AuthorNode node, Map<String, String> attrs, URL resolved) {
    URL base = node.getXMLBaseURL();

    if (isExternal(base, resolved)) {
      attrs.put("data-external", "true");
    }
  }
	
  /**
   * Gets the stripped URL.
   * 
   * The Context DITA Map URL parameter, if present, is stripped as well.
   * 
   * @param resolved One resolved URL.
   * 
   * @return the stripped URL.
   */
  public String getStrippedUrl(URL resolved) {
    // Get the stripped external form of the URL.
    String strippedUrl = urlUtil.toStrippedExternalForm(resolved);
    
    // Get the 'Context DITA Map' URL.
    String mapURLAsString = URLUtil.getURLParameterValue(resolved, "KeyscopeContextMapURL");
    // The context map URL sits encoded inside the link's parameters. It is stripped separately and
    // swapped back in by matching its encoded form; if that text is not found, the parameter stays
    // as it was.
    if(mapURLAsString != null) {
      try {
        // Strip the URL.
        URL mapURL = new URL(mapURLAsString);
        String strippedMapURL = urlUtil.toStrippedExternalForm(mapURL);
        // Replace it in the stripped URL.
        strippedUrl = strippedUrl.replace("KeyscopeContextMapURL=" + URLUtil.encodeURIComponent(mapURL.toExternalForm()),
            "KeyscopeContextMapURL=" + URLUtil.encodeURIComponent(strippedMapURL));
      } catch (MalformedURLException e) {
        // A malformed map URL only leaves that parameter unstripped. Passwords are filtered out of
        // the logged value.
        logger.debug("URL of the Context DITA Map is not wellformed: " 
            + URLUtil.filterPasswords(mapURLAsString), e);
      }
    }
    return strippedUrl;    
  }

	/**
	 * Determine if the destination is external to the given target.
	 * 
	 * @param baseUrl
	 *          absolute base URL
	 * @param targetUrl
	 *          absolute URL for the target of a link
	 * @return true if external
	 */
	public static boolean isExternal(URL baseUrl, URL targetUrl) {
		boolean external = MimeTypeUtil.isExternalTo(baseUrl, targetUrl);

		String urlProt = targetUrl.getProtocol();
		if ("http".equals(urlProt) || "https".equals(urlProt)) {
			String baseProtocol = baseUrl.getProtocol();
			if (!"http".equals(baseProtocol) && !"https".equals(baseProtocol)) {
				external = true;
			} else if (targetUrl.getPath().endsWith("/")) {
				external = true;
			}
		}
		return external;
	}
}
