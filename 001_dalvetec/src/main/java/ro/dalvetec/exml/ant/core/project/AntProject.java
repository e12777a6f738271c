package ro.dalvetec.exml.ant.core.project;

import javax.xml.transform.URIResolver;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.helper.AntXMLContext;

import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;

/**
 * An Ant project read by {@link AntProjectHelper}: it knows where its build file and the files
 * it imports come from, reports the problems of the parse to its project handler and makes the
 * SAX handlers of the parse through its handlers factory. Subclasses change the handler and the
 * factory.
 */
public class AntProject extends Project {
  /** The reference under which the helper keeps the parsing context. */
  private static final String REFID_CONTEXT = "ant.parsing.context";
  /** Gets the problems of the parse and knows the file being parsed. */
  private final AntProjectHandler projectHandler;
  /** Resolves the build file and the imported files to parser inputs. */
  private final AntParserInputResolver inputResolver;
  /** Makes the SAX handlers of the parse. */
  private final AntHandlersFactory antHandlersFactory;

  /**
   * Constructor.
   * @param systemID The system ID of the build file.
   * @param resolver Resolves the imported files, may be <code>null</code>.
   */
  public AntProject(String systemID, URIResolver resolver) {
    projectHandler = createHandler(systemID);
    inputResolver = new AntParserInputResolver(resolver);
    antHandlersFactory = createHandlersFactory();
  }

  /**
   * Create handler.
   * @param initialSystemID The system ID of the build file.
   * @return The handler that gets the problems of the parse.
   */
  protected AntProjectHandler createHandler(String initialSystemID) {
    return new AntProjectHandler(initialSystemID);
  }

  /**
   * Create handlers factory.
   * @return The factory of the SAX handlers of the parse.
   */
  protected AntHandlersFactory createHandlersFactory() {
    return new AntHandlersFactory();
  }

  /**
   * Get project handler.
   * @return The project handler.
   */
  public AntProjectHandler getProjectHandler() {
    return projectHandler;
  }

  /**
   * Get input resolver.
   * @return The input resolver.
   */
  public AntParserInputResolver getInputResolver() {
    return inputResolver;
  }

  /**
   * Get ant xmlcontext.
   * @return The parsing context the helper keeps in the project, <code>null</code> before the
   *         parse starts.
   */
  public AntXMLContext getAntXMLContext() {
    return (AntXMLContext) getReference(REFID_CONTEXT);
  }

  /**
   * Get ant handlers factory.
   * @return The ant handlers factory.
   */
  public AntHandlersFactory getAntHandlersFactory() {
    return antHandlersFactory;
  }
}
