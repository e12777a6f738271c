package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.exml.view.HostComponentBase;

/**
 * The host of a visual editing component: the view it is shown in, which also inserts the
 * elements chosen from its menus and keeps the editor's settings.
 */
public interface AuthorEditorHost extends HostComponentBase {
  /**
   * Gets the insertion handler.
   */
  Object getInsertionHandler();

  /**
   * @return The editor's settings: the style sheet they give the documents shown.
   */
  StyleSheetProvider getEditorSettings();
}
