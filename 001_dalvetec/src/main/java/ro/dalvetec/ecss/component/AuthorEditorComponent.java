package ro.dalvetec.ecss.component;

import java.awt.Dimension;
import java.awt.Font;
import ro.dalvetec.ecss.layout.CountersEngine;

/**
 * The author editor component.
 */
public interface AuthorEditorComponent {
  /**
   * Add component listener.
   */
  void addComponentListener(Object value);

  /**
   * Gets the controller.
   */
  Object getController();

  /**
   * Gets the counter manager.
   */
  CountersEngine getCounterManager();

  /**
   * Gets the size.
   */
  Dimension getSize();

  /**
   * Install handlers.
   */
  void installHandlers(Object value, Object value2);

  /**
   * Sets the focus cycle root.
   */
  void setFocusCycleRoot(boolean flag);

  /**
   * Sets the focus traversal keys enabled.
   */
  void setFocusTraversalKeysEnabled(boolean flag);

  /**
   * Sets the font.
   */
  void setFont(Font font);

  /**
   * Sets the tags font.
   */
  void setTagsFont(Font font, boolean flag);
}
