package ro.dalvetec.exml.ant.core.project;

import javax.xml.transform.URIResolver;
import org.apache.tools.ant.helper.AntXMLContext;
import org.apache.tools.ant.input.DefaultInputHandler;
import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;

/**
 * The ant project.
 */
public class AntProject {
  /** The system id. */
  private String systemID;
  /** The resolver. */
  private URIResolver resolver;
  /** The core loader. */
  private ClassLoader coreLoader;
  /** The input handler. */
  private DefaultInputHandler inputHandler;
  /** The keep going mode. */
  private boolean keepGoingMode;
  /** The project handler. */
  private AntProjectHandler projectHandler;
  /** The input resolver. */
  private AntParserInputResolver inputResolver;
  /** The ant xmlcontext. */
  private AntXMLContext antXMLContext;
  /** The ant handlers factory. */
  private AntHandlersFactory antHandlersFactory;

  /**
   * Constructor.
   * @param systemID The system id.
   * @param resolver The resolver.
   */
  public AntProject(String systemID, URIResolver resolver) {
    this.systemID = systemID;
    this.resolver = resolver;
  }

  /**
   * Create handler.
   * @param initialSystemID The initial system id.
   * @return The handler.
   */
  protected AntProjectHandler createHandler(String initialSystemID) {
    // W6 TODO
    return null;
  }

  /**
   * Create handlers factory.
   * @return The handlers factory.
   */
  protected AntHandlersFactory createHandlersFactory() {
    // W6 TODO
    return null;
  }

  /**
   * Set property.
   * @param text The text.
   * @param text2 The text2.
   */
  public void setProperty(String text, String text2) {
    // W6 TODO
  }

  /**
   * Set core loader.
   * @param classLoader The class loader.
   */
  public void setCoreLoader(ClassLoader classLoader) {
    this.coreLoader = classLoader;
  }

  /**
   * Set input handler.
   * @param defaultInputHandler The default input handler.
   */
  public void setInputHandler(DefaultInputHandler defaultInputHandler) {
    this.inputHandler = defaultInputHandler;
  }

  /**
   * Fire build started.
   */
  public void fireBuildStarted() {
    // W6 TODO
  }

  /**
   * Set keep going mode.
   * @param flag The flag.
   */
  public void setKeepGoingMode(boolean flag) {
    this.keepGoingMode = flag;
  }

  /**
   * Add reference.
   * @param text The text.
   * @param helper The helper.
   */
  public void addReference(String text, AntProjectHelper helper) {
    // W6 TODO
  }

  /**
   * Init.
   */
  public void init() {
    // W6 TODO
  }

  /**
   * Set user property.
   * @param text The text.
   * @param text2 The text2.
   */
  public void setUserProperty(String text, String text2) {
    // W6 TODO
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
   * @return The ant xmlcontext.
   */
  public AntXMLContext getAntXMLContext() {
    return antXMLContext;
  }

  /**
   * Get ant handlers factory.
   * @return The ant handlers factory.
   */
  public AntHandlersFactory getAntHandlersFactory() {
    return antHandlersFactory;
  }
}
