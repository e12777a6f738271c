package ro.dalvetec.exml.controllers;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The internal editor opener.
 */
public class InternalEditorOpener {
  /**
   * Open.
   * @param text The text.
   * @param editingSession The editing session.
   */
  public static void open(String text, ProjectEditingSession editingSession) {
    // W6 TODO
  }
}
