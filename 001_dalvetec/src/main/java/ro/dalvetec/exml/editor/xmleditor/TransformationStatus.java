package ro.dalvetec.exml.editor.xmleditor;

import javax.swing.Icon;

/**
 * 
 * Defines the status of a transformation.
 * 
 */
public interface TransformationStatus {
  /**
   * Check if the transformation is running.
   * 
   * @return True if the transformation is still running.
   */
  public boolean isRunning();


  /**
   * Get the transformation name. 
   * 
   * @return The transformation name.
   */
  public String getName();

  /**
   * Get the icon corresponding to the status.
   * 
   * @return The icon corresponding to the status.
   */
  public Icon getIcon();

  /**
   * Cancel the transformation.
   */
  public void cancel();
}
