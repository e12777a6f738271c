package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import ro.dalvetec.exml.EditorSettings;

/**
 * An enumeration type representing the runtime environment
 * for which the current extensions are to be loaded.
 * 
 * It also may be used to provide a label for configuration
 * to use in order to separate the configuration details.
 * 
 *
 */
public enum RuntimeEnvironment {
  /**
   * The web application. This means that the current execution
   * context for extensions is possible to be in a web container.
   */
  WEBAPP("webapp"),
  /**
   * A configuration label representing the eclipse runtime.
   * 
   */
  ECLIPSE("eclipse"),
  /**
   * The standalone application.
   */
  STANDALONE("standalone");

  
  //  The label for the current context.
  String label;
  
  /**
   * A private constructor for this type.
   * @param label The string label (for configurations).
   */
  private RuntimeEnvironment(String label){
    this.label = label;
  }
  
  /**
   * Gets the label.
   * @return the label.
   */
  public String getLabel(){
    return label;
  }
  
  /**
   * Detects the current environment for which
   * the extensions are to load.
   * @return the current runtime environment context.
   */
  public static RuntimeEnvironment detect(){
    RuntimeEnvironment value = RuntimeEnvironment.STANDALONE;
    // Eclipse is checked first, so it wins if both checks report true. STANDALONE applies when
    // neither does.
    if(EditorSettings.isEclipsePlugin()){
      value = RuntimeEnvironment.ECLIPSE;
    } else if(EditorSettings.isWebApp()){
      value = RuntimeEnvironment.WEBAPP;
    }
    return value;
  }
}
