package ro.dalvetec.exml.controllers;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.find.editor.EditorFindTarget;
import ro.dalvetec.find.editor.FindNavigator;

/**
 * The find dialog of the selected editor: loads the text of the editor selected when it is
 * loaded and shows the Find/Replace dialog over it.
 */
public class ScenarioPropertySource {
  /** The editors. */
  private final DitaMapEditorManager editorManager;
  /** The text searched, <code>null</code> until loaded or when no editor text is selected. */
  private EditorFindTarget target;

  /**
   * Constructor.
   * @param editorManager The editors.
   */
  private ScenarioPropertySource(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * Loads the text of the selected editor (none when no editor with a text page is selected).
   */
  public void load() {
    target = FindActionSet.createTarget(editorManager);
  }

  /**
   * Shows or not the Find/Replace dialog over the loaded text; with no text loaded nothing is shown.
   * @param flag <code>true</code> to show it.
   */
  public void show(boolean flag) {
    if (flag && target != null) {
      FindNavigator.navigateTo(target);
    }
  }

  /**
   * Create.
   * @param editorManager The editors.
   * @param flag Whether the Java Access Bridge is on: the Find/Replace dialog is a plain dialog
   *     that assistive technologies read either way.
   * @return The find dialog of the selected editor, to load.
   */
  public static ScenarioPropertySource create(DitaMapEditorManager editorManager, boolean flag) {
    return new ScenarioPropertySource(editorManager);
  }
}
