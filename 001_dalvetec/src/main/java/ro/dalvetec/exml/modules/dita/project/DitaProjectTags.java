package ro.dalvetec.exml.modules.dita.project;

/**
 * Names used in DITA-OT project files. Element names are matched against local names in the
 * project namespace; a context with IDREF refers to another context instead of defining one.
 */
public class DitaProjectTags {

  /**
   * Context project parent tag
   */
  public static final String CONTEXT_PROJECT_PARENT = "contextProjectParent";
  
  /**
   * Context id tag
   */
  public static final String CONTEXT_ID = "contextID";
  
  /**
   * Context name tag
   */
  public static final String CONTEXT_NAME = "contextName";
  
  /**
   * Context ditaval tag
   */
  public static final String CONTEXT_DITAVALS = "contextDitavals";
  
  /**
   * Context type tag
   */
  public static final String CONTEXT_TYPE = "contextType";

  /**
   * Local deliverable name tag
   */
  public static final String DELIVERABLE_NAME= "deliverableName";
  
  /**
   * Local deliverable id tag
   */
  public static final String DELIVERABLE_ID= "deliverableID";

  /**
   * Tag separator
   */
  public static final String SEPARATOR = ";";
  
  /**
   * Name attribute
   */
  static final String NAME = "name";

  /**
   * Idref attribute
   */
  static final String IDREF = "idref";

  /**
   * Context element
   */
  static final String CONTEXT = "context";

  /**
   * Ditaval element
   */
  static final String DITAVAL = "ditaval";

  /**
   * Input element
   */
  static final String INPUT = "input";
  
  /**
   * Deliverable element
   */
  static final String DELIVERABLE = "deliverable";

  /**
   * Include element
   */
  static final String INCLUDE = "include";

  /**
   * Param element
   */
  static final String PARAM = "param";

  /**
   * Prevent instantiation
   */
  private DitaProjectTags() {
  }

}
