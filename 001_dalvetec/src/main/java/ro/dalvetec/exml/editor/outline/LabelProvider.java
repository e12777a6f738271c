package ro.dalvetec.exml.editor.outline;

/**
 * Interface for classes that provide a label.
 * 
 */
public interface LabelProvider {

  /**
   * Get the label.
   * 
   * @return The label.
   */
  public String getLabel();
  

  /**
   * Returns the target namespace of the schema the labels are of.
   *
   * @return The namespace, empty for no namespace.
   */
  public String getTargetNamespace();
}
