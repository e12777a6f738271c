package ro.dalvetec.exml.workspace.internal.access;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;

/**
 * The workspace access to an editor: a {@link DefaultWSEditor} over the editor, the one that
 * reloads its content and the one that runs its scenarios.
 */
public class EditorAccess extends DefaultWSEditor {

  /**
   * Constructor.
   * @param editor The editor.
   * @param editor2 The editor that reloads the content.
   * @param editor3 The editor that runs the scenarios, used only when it is a
   * {@link ScenarioInvoker}.
   */
  public EditorAccess(EditorPageHost editor, EditorPageHost editor2, EditorPageHost editor3) {
    super(editor, editor2, editor3 instanceof ScenarioInvoker ? (ScenarioInvoker) editor3 : null);
  }
}
