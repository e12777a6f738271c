package ro.dalvetec.ecss.extensions;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The author extension state.
 */
public class AuthorExtensionState {
  /** The document type po. */
  private DocumentTypePO documentTypePO;

  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public AuthorExtensionState(DocumentTypePO documentTypePO, URL uRL) {
    this.documentTypePO = documentTypePO;
    this.uRL = uRL;
  }

  /**
   * Create author extension state listener.
   */
  public AuthorExtensionStateListener createAuthorExtensionStateListener() {
    return null;
  }

  /**
   * Create author reference resolver.
   */
  public AuthorReferenceResolver createAuthorReferenceResolver() {
    return null;
  }

  /**
   * Create link text resolver.
   */
  public LinkTextResolver createLinkTextResolver() {
    return null;
  }

  /**
   * Gets the style guide url.
   */
  public static URL getStyleGuideURL(DocumentTypePO documentTypePO) {
    return null;
  }
}
