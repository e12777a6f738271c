package ro.dalvetec.exml.editor.component;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A named, namespaced component found in a document, with its location.
 */
public interface Component2 {

  /**
   * Values returned by getScope.
   */
  public static final int SCOPE_LOCAL = 1;

  public static final int SCOPE_GLOBAL = 2;

  /**
   * Get the namespace to which belongs the component.
   * @return The namespace.
   */
  String getNamespace();

  /**
   * Get the name.
   * @return The name.
   */
  String getName5();

  /**
   * Get the scope.
   *
   * @return The scope.
   */
  int getScope();
  
  /**
   * Get the component type.
   * @return The component type.
   */
  String getType();
  
  /**
   * The path to the component inside the local document.
   *
   * @return The path as int array.
   */
  public int[] getLocalDefPath();
  
  /**
   * Get the system ID.
   * 
   * @return The system ID.
   */
  public String getSystemId();
  
  /**
   * @return <code>true</code> if the component is identified.
   */
  public boolean isIdentified();
  
  /**
   * Get the position information.
   * 
   * @return The position information about the component.
   */
  public DocumentPositionedInfo getPositionInfo();
  
  /**
   * @return True if is extended component.
   */
  public boolean isExtended();
}
