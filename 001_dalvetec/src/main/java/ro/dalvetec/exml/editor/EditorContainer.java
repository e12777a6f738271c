package ro.dalvetec.exml.editor;

import javax.swing.event.ChangeListener;

import javax.swing.Icon;

import javax.swing.JComponent;

/**
 * The editor container.
 */
public interface EditorContainer {

  /**
   * Returns the host component.
   */
  JComponent getHostComponent();

  /**
   * Loads the layout.
   */
  void loadLayout();

  /**
   * Removes an item.
   */
  void remove(EditorPageHost pageHost);

  /**
   * Removes the tab of an editor, the same as {@link #remove(EditorPageHost)}.
   *
   * @param pageHost The editor.
   */
  default void removeEditor(EditorPageHost pageHost) {
    remove(pageHost);
  }

  /**
   * @return The editor of the selected tab, <code>null</code> when there is none.
   */
  EditorPageHost getSelectedTabEditor();

  /**
   * Selects the tab of an editor.
   *
   * @param pageHost The editor; nothing changes when it has no tab here.
   */
  void selectTab(EditorPageHost pageHost);

  /**
   * Adds a listener told when the user selects the tab of an editor.
   *
   * @param listener The listener.
   */
  void addPaneListener(EditorPaneListener listener);

  /**
   * Turns the telling of the tab selection changes to the change listeners on or off.
   *
   * @param enabled <code>true</code> to tell the listeners.
   */
  void setListenersEnabled(boolean enabled);

  /**
   * Shows or hides the tabs of the container.
   *
   * @param visible <code>true</code> to show them.
   */
  void setVisible(boolean visible);

  /**
   * Adds a tab that shows an editor.
   *
   * @param contentType The content type of the edited document.
   * @param title The title of the tab.
   * @param icon The icon of the tab.
   * @param editorPageHost The editor.
   * @param tooltip The tooltip of the tab.
   */
  void addTab(String contentType, String title, Icon icon, EditorPageHost editorPageHost, String tooltip);

  /**
   * Shows again the title of the tab of an editor: its name, marked while the document is
   * modified.
   *
   * @param editorPageHost The editor.
   */
  void updateTab(EditorPageHost editorPageHost);

  /**
   * Adds a listener of the selected tab.
   */
  void addChangeListener(ChangeListener listener);

  /**
   * Removes a change listener.
   */
  void removeChangeListener(ChangeListener tabChangeListener);

  /**
   * Sets the allow detaching editors.
   */
  void setAllowDetachingEditors(boolean allowDetachingEditors);

  /**
   * Sets the show editor tabs.
   */
  void setShowEditorTabs(boolean showInCurrentPerspective);

  /**
   * Adds a listener of the tabs added to and removed from the container.
   */
  void addContainerListener(java.awt.event.ContainerListener listener);

  /**
   * Removes a listener of the tabs added to and removed from the container.
   */
  void removeContainerListener(java.awt.event.ContainerListener listener);
}
