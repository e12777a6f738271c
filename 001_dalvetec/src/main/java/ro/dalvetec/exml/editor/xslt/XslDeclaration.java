package ro.dalvetec.exml.editor.xslt;

/**
 * Declaration type for the XSL.
 */
public interface XslDeclaration extends XslDeclarationKind {
  /**
   * Determine the component priority
   * 
   * @return the component priority
   */
  public int getPriority();
  /**
   * Check if the component has a name.
   * 
   * @return true when the component as a name
   */
  public boolean isNamed();
  /**
   * Is is a built in item like functions or modes?
   * 
   * @return true when the component is a built-in
   */
  public boolean isBuiltIn();

}
