package ro.dalvetec.ecss.extensions;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Makes the Author extensions that a document type (framework) names in its Author extension, from
 * its class path: its reference resolver, its extension state listener, and the link text
 * resolver one of them gives.
 */
public class AuthorExtensionState {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorExtensionState.class.getName());

  /** The document type. */
  private final DocumentTypePO documentType;

  /** The location of the document the extensions are made for. */
  private final URL documentURL;

  /**
   * Constructor.
   *
   * @param documentType The document type.
   * @param documentURL The location of the document the extensions are made for.
   */
  public AuthorExtensionState(DocumentTypePO documentType, URL documentURL) {
    this.documentType = documentType;
    this.documentURL = documentURL;
  }

  /**
   * @return The extension state listener the document type names, <code>null</code> when it names
   *         none or it cannot be loaded.
   */
  public AuthorExtensionStateListener createAuthorExtensionStateListener() {
    AuthorExtensionPO extension = documentType.getAuthorExtension();
    return extension != null
        ? load(extension.getAuthorExtensionStateListenerClassName(), AuthorExtensionStateListener.class) : null;
  }

  /**
   * @return The reference resolver the document type names, <code>null</code> when it names none
   *         or it cannot be loaded.
   */
  public AuthorReferenceResolver createAuthorReferenceResolver() {
    AuthorExtensionPO extension = documentType.getAuthorExtension();
    return extension != null
        ? load(extension.getReferencesResolverClassName(), AuthorReferenceResolver.class) : null;
  }

  /**
   * @return The link text resolver of the document type: its extension state listener or its
   *         reference resolver, when one of them resolves link texts; <code>null</code> otherwise.
   */
  public LinkTextResolver createLinkTextResolver() {
    Object listener = createAuthorExtensionStateListener();
    if (listener instanceof LinkTextResolver) {
      return (LinkTextResolver) listener;
    }
    Object resolver = createAuthorReferenceResolver();
    return resolver instanceof LinkTextResolver ? (LinkTextResolver) resolver : null;
  }

  /**
   * @param className The name of an extension class, may be <code>null</code>.
   * @param type The type the extension must have.
   * @return The extension, loaded from the class path of the document type; <code>null</code>
   *         for no name, a class that cannot be loaded, or one of another type.
   */
  private <T> T load(String className, Class<T> type) {
    if (className == null || className.trim().isEmpty()) {
      return null;
    }
    try {
      Object extension = ExtensionLoader.getExtension(className, documentType.getClasspath());
      return type.isInstance(extension) ? type.cast(extension) : null;
    } catch (Exception e) {
      logger.warn("Cannot load the extension " + className + " for " + documentURL + ": " + e.getMessage(), e);
      return null;
    }
  }
}
