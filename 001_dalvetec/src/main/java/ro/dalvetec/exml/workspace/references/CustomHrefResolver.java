/*
 * Asks an extensions bundle to resolve an href for a node through its custom href hook, against
 * the document's XML base URL. The constructor builds a minimal AuthorAccess whose only supplied
 * part is an editor access that reports that base URL as the editor location; every other
 * collaborator is passed as null. Callers use their own resolution whenever the result is empty.
 */
package ro.dalvetec.exml.workspace.references;

import java.net.URL;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.impl.editor.page.author.access.AuthorEditorAccessImpl;

/**
 * Resolves hrefs with the custom href resolver of an extensions bundle.
 */
public class CustomHrefResolver {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CustomHrefResolver.class);
  /**
   * The document
   */
  private AuthorDocumentImpl document;
  /**
   * Accesses the extensions bundle.
   */
  private ExtensionsBundle bundle;

  /**
   * Access to the document.
   */
  private AuthorAccess authorAccess;

  public CustomHrefResolver(AuthorDocumentImpl document, ExtensionsBundle bundle) {
    this.document = document;
    this.bundle = bundle;
    
    EditorLocationAccess editorLocationAccess = new EditorLocationAccess();
    this.authorAccess = new AuthorAccessImpl(null, null, null, editorLocationAccess, null, null, null, null, null);
  }

  public Optional<String> resolveHref(AuthorNode node, String href) {
    Optional<String> result = Optional.empty();
    // A null href skips the bundle and returns empty.
    if (href != null) {
      try {
        URL resolvedUrl = bundle.resolveCustomHref(document.getXMLBaseURL(), node, href, authorAccess);
        // A null URL from the bundle means the href was not resolved, so the result stays empty.
        if (resolvedUrl != null) {
          result = Optional.of(resolvedUrl.toString());
        }
      } catch (Exception e) {
        LOG.error("Could not resolve url:" + href + " for node:" + node, e);
      }
    }
    return result;
  }
  
  /**
   * Editor access that only provides the location of the document.
   */
  public class EditorLocationAccess extends AuthorEditorAccessImpl {
    /**
     * This is an inner class, not a static one, so it can read the enclosing resolver's document;
     * every constructor argument is null.
     */
    public EditorLocationAccess() {
      super(null, null, null, null, null, null, null, null, null);
    }
    @Override
    public URL getEditorLocation() {
      // The URL is read at call time, so it follows the document's current XML base URL.
      return document.getXMLBaseURL();
    }
  }

}
