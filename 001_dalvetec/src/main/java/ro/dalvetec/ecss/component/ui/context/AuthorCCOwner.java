package ro.dalvetec.ecss.component.ui.context;

import java.awt.Component;
import java.awt.event.AdjustmentListener;
import javax.swing.JRootPane;
import ro.dalvetec.ecss.component.AuthorComponent4;

/**
 * The author cc owner.
 */
public interface AuthorCCOwner {
  /**
   * Adds a listener to the scroll bars of the owner's view.
   *
   * @param listener Told of the scrolling, as a completion popup that closes when the view
   * scrolls.
   */
  void addScrollAdjustmentListener(AdjustmentListener listener);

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
