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
   * Sets the listeners enabled.
   */
  void setListenersEnabled(boolean flag);

  /**
   * Sets the visible.
   */
  void setVisible(boolean flag);

  /**
   * Adds a tab.
   */
  void addTab(String text, String text2, Icon icon, EditorPageHost editorPageHost, String text3);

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
