package ro.dalvetec.exml.workspace.references;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.references.Reference;
import ro.dalvetec.exml.workspace.api.references.ReferenceExtractor;

/**
 * This reference extractor looks for "href".
 *
 */
public class LinkReferenceExtractor implements ReferenceExtractor {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(LinkReferenceExtractor.class);
  /**
   * Style description database.
   */
  private CssStyleTree styleDatabase;
  /**
   * The current document.
   */
  private AuthorDocumentImpl document;
  /**
   * The custom href resolver.
   */
  private CustomHrefResolver customHrefResolver;

  /**
   * Pattern for removing URL fragments.
   */
  private static final Pattern FRAGMENT_PATTERN = Pattern.compile("#[^\\s]+");
  
  public LinkReferenceExtractor(AuthorDocumentImpl document, ExtensionsBundle extensions) {
    this.styleDatabase = document.getStyleTree();
    this.document = document;
    this.customHrefResolver = new CustomHrefResolver(document, extensions);
  }

  /**
   * Resolve the href (with the help of custom href resolver).
   * 
   * @param node The current node.
   * @return The url of the link
   */
  private String resolveLink(AuthorNode node) {
    // The link URL may be null; resolveUrl turns that into "".
    String url = styleDatabase.getStyles((CssNode) node).getLinkURL();
    // This resolves against the node's effective base URL, which honours xml:base.
    String linkUrl = resolveUrl(node.getXMLBaseURL(), url);
    if (!linkUrl.isEmpty()) {
      // The custom resolver gets the raw href, fragment included, and its answer wins. If it gives
      // nothing, the fragment-free resolved URL is used.
      return customHrefResolver.resolveHref(node, url).orElse(linkUrl);
    } else {
      return "";
    }
  }
  
  /**
   * Resolve the href.
   * 
   * @param base The the base of the URL
   * @param url The href of the URL
   * @return The <code>String</code> representation of the URL
   */
  private static String resolveUrl(URL base, String url) {
    String resolvedUrl = "";
    if (url != null) {
      // Filter fragment.
      resolvedUrl = FRAGMENT_PATTERN.matcher(url).replaceAll("");
      if (resolvedUrl.isEmpty()) {
        // Passwords are filtered out of the URL before it is logged.
        LOG.debug("FILTERED URL:" + URLUtil.filterPasswords("" + url));
      } else {
        try {
          resolvedUrl = new URL(base, resolvedUrl).toString();
        } catch (MalformedURLException e) {
          // On failure, the fragment-free but unresolved string is returned, not "".
          LOG.error("Could not extract path. base:" + base + " url:" + url);
        }
      }
    }
    return resolvedUrl;
  }

  /**
   * Resolve the href.
   * 
   * @param node The current node
   * @return The extracted {@link Reference} 
   */
  @Override
  public Optional<Reference> extract(ContainerNode node) {
    Optional<Reference> result = Optional.empty();
    
    // Pseudo nodes are tried in order, and the first non-empty link wins. A null array gives an
    // empty result.
    CssNode[] pseudoNodes = styleDatabase.getPseudoNodes(node);
    if (pseudoNodes != null) {
      result = Arrays.stream(pseudoNodes)
          .map(this::resolveLink)
          .filter(uri -> !uri.isEmpty())
          .findFirst()
          .map(uri -> new Reference(Reference.Type.LINK, uri));
    }

    return result;
  }

}
