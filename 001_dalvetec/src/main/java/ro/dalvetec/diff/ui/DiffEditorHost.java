package ro.dalvetec.diff.ui;

import java.net.URL;

import ro.dalvetec.diff.ui.files.PageHistory;

/**
 * A comparison panel that hosts diff editors: it gives the editor in use, the history of the
 * visited pages, and opens URLs in the editor in use.
 */
public interface DiffEditorHost {

  /**
   * @return The editor in use.
   */
  DiffEditorInterface getCurrentEditor();

  /**
   * @return The history of the visited pages.
   */
  PageHistory getPageHistory();

  /**
   * Opens an URL in the editor in use.
   * 
   * @param url The URL, <code>null</code> to empty the editor.
   * @param selectDefaultPage <code>true</code> to show the default page.
   */
  void openURL(URL url, boolean selectDefaultPage);
}
