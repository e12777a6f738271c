package ro.dalvetec.ecss.component;

import java.awt.Dimension;
import java.awt.Font;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.layout.CountersEngine;
import ro.dalvetec.exml.view.HostComponentBase;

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

  /**
   * @return <code>true</code> if a range of the document is selected.
   */
  boolean hasSelection();

  /**
   * @return The selected range of the document, serialized as XML.
   * @throws BadLocationException When the selection is outside the document.
   */
  String getSelectionAsXml() throws BadLocationException;

  /**
   * @return The host that shows the editor.
   */
  HostComponentBase getHost();

  /**
   * Selects the whole document.
   */
  void selectAll();
}
