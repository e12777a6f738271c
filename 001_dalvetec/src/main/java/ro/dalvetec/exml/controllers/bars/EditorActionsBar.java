package ro.dalvetec.exml.controllers.bars;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;

/**
 * A toolbar of the main window that shows the actions of some categories that the selected
 * editor made (the Transformation toolbar: the transformation scenarios of the document); built
 * again each time another editor is selected.
 */
public class EditorActionsBar extends EditorManagerAdapter {

  /**
   * The name of the toolbar (an ID of {@link ro.dalvetec.exml.MainFrameComponentsConstants}).
   */
  private final String name;

  /**
   * The categories of the actions shown.
   */
  private final List<String> categories;

  /**
   * The editors whose selected one the toolbar follows.
   */
  private final DitaMapEditorManager editorManager;

  /**
   * The toolbar.
   */
  private final LoggingToolBar toolBar = new LoggingToolBar(LoggingToolBar.HORIZONTAL, new JComponent[0]);

  /**
   * Creates the toolbar; it follows the editor selected in the editor manager.
   *
   * @param name The name of the toolbar.
   * @param editorManager The editors of the window.
   * @param categories The categories of the actions shown.
   */
  public EditorActionsBar(String name, DitaMapEditorManager editorManager, String... categories) {
    this.name = name;
    this.categories = Arrays.asList(categories);
    this.editorManager = editorManager;
    toolBar.setName(name);
    editorManager.addEditorManagerListener(this);
    fill(editorManager.getSelectedEditor());
  }

  /**
   * @return The toolbar.
   */
  public LoggingToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Another editor was selected: the toolbar shows its actions.
   *
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorSelected(ro.dalvetec.exml.editor.EditorPageHost)
   */
  @Override
  public void editorSelected(EditorPageHost pageHost) {
    fill(pageHost);
  }

  /**
   * An editor was closed: the toolbar shows the actions of the one selected now.
   *
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorClosed(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorClosed(EditorHandle editorHandle) {
    fill(editorManager.getSelectedEditor());
  }

  /**
   * Puts the actions of the categories of the toolbar that an editor made in the toolbar.
   *
   * @param editor The editor, <code>null</code> for none: the toolbar is then empty.
   */
  private void fill(EditorPageHost editor) {
    ToolBarBuilder builder = new ToolBarBuilder(name);
    if (editor != null && !editor.isPlaceHolderEditor()) {
      for (ToolbarAction action : editor.getEditorActions()) {
        if (action != null && categories.contains(action.getCategory())) {
          builder.addAction(action);
        }
      }
    }
    toolBar.removeAll();
    for (JComponent component : builder.getComponents()) {
      toolBar.add(component);
    }
    toolBar.setVisible(builder.getItemCount() > 0);
    toolBar.revalidate();
    toolBar.repaint();
  }
}
