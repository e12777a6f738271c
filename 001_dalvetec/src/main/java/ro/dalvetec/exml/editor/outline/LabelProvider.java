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
  
}
