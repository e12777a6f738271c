package ro.dalvetec.exml.editor;

import javax.swing.JComponent;

/**
 * A view an editor page adds to the workspace beside itself, such as its outline: the page looks
 * it up by its type, and the workspace docks its component and tells it when it shows.
 */
public interface AdditionalDockableViewer {

  /**
   * Returns the type of the viewer, the position the page looks its viewers up by.
   *
   * @return The type, {@link #getViewPriority()} by default.
   */
  default int getViewerType() {
    return getViewPriority();
  }

  /**
   * Brings the viewer forward: by default it takes the focus.
   */
  default void activate() {
    requestFocusOnView();
  }

  /**
   * Returns the component docked in the workspace.
   *
   * @return The component, {@link #getComponent()} by default.
   */
  default JComponent getViewerComponent() {
    return getComponent();
  }

  /**
   * Returns the component of the viewer.
   *
   * @return The viewer itself when it is a component, else <code>null</code>.
   */
  default JComponent getComponent() {
    return this instanceof JComponent ? (JComponent) this : null;
  }

  /**
   * Tells the viewer whether it shows; viewers that keep nothing up to date while hidden ignore it.
   *
   * @param isVisible <code>true</code> when it shows.
   */
  default void setViewerActive(boolean isVisible) {
  }

  /**
   * Gives the focus to the viewer, {@link #requestFocusOnView()} by default.
   */
  default void focusViewer() {
    requestFocusOnView();
  }

  /**
   * Returns the priority of the viewer among the viewers docked in the same place.
   *
   * @return The priority, 0 by default.
   */
  default int getViewPriority() {
    return 0;
  }

  /**
   * Gives the focus to the component of the viewer.
   */
  default void requestFocusOnView() {
    JComponent component = getViewerComponent();
    if (component != null) {
      component.requestFocusInWindow();
    }
  }

  /**
   * Shows the content again; viewers that follow their page by themselves ignore it.
   */
  default void refresh() {
  }

  /**
   * Called when the viewer is closed; viewers that hold nothing to release ignore it.
   *
   * @param isLayoutActionInProgress <code>true</code> when it closes because the layout changes.
   */
  default void onClosed(boolean isLayoutActionInProgress) {
  }
}
