package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.component.ui.context.InsertionHandler;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.exml.view.HostComponentBase;

/**
 * The host of a visual editing component: the view it is shown in, which also inserts the
 * elements chosen from its menus and keeps the editor's settings.
 */
public interface AuthorEditorHost extends HostComponentBase {
  /**
   * @return Inserts what the user chooses relative to a node of the view.
   */
  InsertionHandler getInsertionHandler();

  /**
   * @return The editor's settings: the style sheet they give the documents shown.
   */
  StyleSheetProvider getEditorSettings();
}
