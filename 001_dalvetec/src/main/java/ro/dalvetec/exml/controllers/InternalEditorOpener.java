package ro.dalvetec.exml.controllers;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * Opens a resource in the main editor area of the application (not in the system application
 * its type is associated with).
 */
public class InternalEditorOpener {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(InternalEditorOpener.class.getName());

  /**
   * Opens a resource in an editor; a failure is shown to the user.
   *
   * @param url The URL of the resource.
   * @param editingSession The editing session whose editors open it.
   */
  public static void open(String url, ProjectEditingSession editingSession) {
    try {
      editingSession.getMainEditorManager().open(new URL(url));
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      ApplicationContext.getInstance().showErrorMessage(e);
    }
  }
}
