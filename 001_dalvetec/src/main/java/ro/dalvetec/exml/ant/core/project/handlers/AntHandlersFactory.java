package ro.dalvetec.exml.ant.core.project.handlers;

import org.xml.sax.ContentHandler;
import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * The ant handlers factory.
 */
public class AntHandlersFactory {
  /**
   * Create content handler.
   * @param project The project.
   * @param projectHandler The project handler.
   * @param original The original.
   * @return The content handler.
   */
  public AntContentHandler createContentHandler(AntProject project, AntProjectHandler projectHandler, ContentHandler... original) {
    // W6 TODO
    return null;
  }

  /**
   * Create entity resolver.
   * @param projectHandler The project handler.
   * @param rootHandler The root handler.
   * @return The entity resolver.
   */
  public Object createEntityResolver(AntProjectHandler projectHandler, RootHandler rootHandler) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Create error handler.
   * @param projectHandler The project handler.
   * @param rootHandler The root handler.
   * @return The error handler.
   */
  public Object createErrorHandler(AntProjectHandler projectHandler, RootHandler rootHandler) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Create dtd handler.
   * @param projectHandler The project handler.
   * @param rootHandler The root handler.
   * @return The dtd handler.
   */
  public Object createDtdHandler(AntProjectHandler projectHandler, RootHandler rootHandler) { /*W6?*/
    // W6 TODO
    return null;
  }
}
