package ro.dalvetec.exml.controllers;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

import ro.dalvetec.ui.application.action.AppAction;

/**
 * The find action set.
 */
public class FindActionSet {
  /** The find in files action. */
  private AppAction findInFilesAction;
  /** The find next action. */
  private AppAction findNextAction;
  /** The search action. */
  private AppAction searchAction;

  /**
   * Get find in files action.
   * @return The find in files action.
   */
  public AppAction getFindInFilesAction() {
    return findInFilesAction;
  }

  /**
   * Get find next action.
   * @return The find next action.
   */
  public AppAction getFindNextAction() {
    return findNextAction;
  }

  /**
   * Get search action.
   * @return The search action.
   */
  public AppAction getSearchAction() {
    return searchAction;
  }
  /** The editor manager. */
  private DitaMapEditorManager editorManager;

  /**
   * Constructor.
   * @param editorManager The editor manager.
   */
  public FindActionSet(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }
}
