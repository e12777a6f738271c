package ro.dalvetec.ecss.component.ui.context;

import java.awt.Component;
import javax.swing.JRootPane;
import ro.dalvetec.ecss.component.AuthorComponent4;

/**
 * The author cc owner.
 */
public interface AuthorCCOwner {
  /**
   * Gets the author viewport.
   */
  AuthorComponent4 getAuthorViewport();

  /**
   * Gets the component.
   */
  Component getComponent();

  /**
   * Gets the root pane.
   */
  JRootPane getRootPane();

  /**
   * Gets the text.
   */
  String getText();

  /**
   * Gets the visible rect.
   */
  java.awt.Rectangle getVisibleRect();

  /**
   * Request focus.
   */
  void requestFocus();
}
