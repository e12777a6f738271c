package ro.dalvetec.exml.editor;

import javax.swing.JComponent;

/**
 * The additional dockable viewer.
 */
public interface AdditionalDockableViewer {

  /**
   * Activates.
   */
  void activate();

  /**
   * Returns the viewer component.
   */
  JComponent getViewerComponent();

  /**
   * Returns the type of the viewer, the position the page looks its viewers up by.
   *
   * @return The type.
   */
  int getViewerType();

  /**
   * Sets the viewer active.
   */
  void setViewerActive(boolean isVisible);

  /**
   * Focuses the viewer.
   */
  void focusViewer();
}
