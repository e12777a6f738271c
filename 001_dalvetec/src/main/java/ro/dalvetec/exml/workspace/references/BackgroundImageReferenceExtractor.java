/*
 * Turns a node's CSS background-image into a STATIC_CONTENT reference with an absolute URI. The
 * constructor caches the document's style tree, and extract reads the node's computed styles from
 * it and resolves the image href against the document's system ID.
 */
package ro.dalvetec.exml.workspace.references;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.workspace.api.references.Reference;
import ro.dalvetec.exml.workspace.api.references.ReferenceExtractor;

/**
 * This reference extractor looks for "background-image".
 *
 */
public class BackgroundImageReferenceExtractor implements ReferenceExtractor {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(BackgroundImageReferenceExtractor.class);
  /**
   * The document
   */
  private AuthorDocumentImpl document;

  /**
   * Style description database.
   */
  private CssStyleTree styleDatabase;
  
  
  public BackgroundImageReferenceExtractor(AuthorDocumentImpl document) {
    this.document = document;
    this.styleDatabase = document.getStyleTree();
  }

  /**
   * Extract the href from a background-image property.
   * 
   * @param node The current node
   * @return The extracted {@link Reference} 
   */
  @Override
  public Optional<Reference> extract(ContainerNode node) {
    Styles styles = this.styleDatabase.getStyles(node);
    Optional<Reference> result = Optional.empty();

    // A node with no background image gives an empty result.
    if (styles.getBackgroundImage() != null) {
      String href = styles.getBackgroundImage().getHref();
      try {
        // The system ID is parsed as a URL and then turned into a URI so that URI.resolve can
        // apply relative-reference rules; system ID file:/d/a.xml with href img/b.png gives
        // file:/d/img/b.png.
        URI base = new URL(document.getSystemID()).toURI();
        URI uri = base.resolve(new URI(href));
        result = Optional.of(new Reference(Reference.Type.STATIC_CONTENT, uri.toString()));
      } catch (MalformedURLException | URISyntaxException e) {
        // A malformed system ID, or an href that is not a valid URI (one with unescaped spaces,
        // for example), is logged and the result stays empty.
        LOG.error("Cannot create the URL for the background image:" + href, e);
      }
    }

    return result;
  }


}
