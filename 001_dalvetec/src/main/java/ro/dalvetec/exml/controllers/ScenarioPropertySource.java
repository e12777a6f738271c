package ro.dalvetec.exml.controllers;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The Find Action window of the "Find_action" action: the {@link ActionFinderDialog} (the
 * actions of the application's menus, filtered by name, the selected one run), loaded with the
 * actions of the moment and then shown.
 */
public class ScenarioPropertySource {
  /** The action finder window. */
  private final ActionFinderDialog dialog;

  /**
   * Constructor.
   * @param dialog The action finder window.
   */
  private ScenarioPropertySource(ActionFinderDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Reads the actions of the menus again, keeping the last chosen one selected.
   */
  public void load() {
    dialog.refreshActions();
  }

  /**
   * Shows or hides the window.
   * @param flag <code>true</code> to show it.
   */
  public void show(boolean flag) {
    dialog.setFinderVisible(flag);
  }

  /**
   * Create.
   * @param editorManager The editors.
   * @param flag <code>true</code> for a standalone window with its title bar (as when the Java
   *     Access Bridge is on), <code>false</code> for a popup-like one.
   * @return The action finder, to load.
   */
  public static ScenarioPropertySource create(DitaMapEditorManager editorManager, boolean flag) {
    return new ScenarioPropertySource(ActionFinderDialog.getDialog(editorManager, flag));
  }
}
