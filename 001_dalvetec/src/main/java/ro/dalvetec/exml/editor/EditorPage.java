package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.List;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;

/**
 * The editor page.
 */
public interface EditorPage {

  /**
   * Tells whether it can redo.
   */
  boolean canRedo();

  /**
   * Tells whether it can undo.
   */
  boolean canUndo();

  /**
   * Creates a reader.
   */
  NonCloseableReader createReader(boolean flag);

  /**
   * Returns the action.
   */
  Object getAction(String text, String text2);

  /**
   * Returns the page access.
   */
  WSEditorPage getPageAccess();

  /**
   * Returns the page id.
   */
  String getPageID();

  /**
   * Returns the parent editor.
   */
  XmlEditor getParentEditor();

  /**
   * Redos.
   */
  void redo();

  /**
   * Requests the focus in page.
   */
  void requestFocusInPage();

  /**
   * Restores the book mark.
   */
  void restoreBookMark(String text, Anchor anchor);

  /**
   * Undos.
   */
  void undo();

  /**
   * Urlses the dropped.
   */
  void urlsDropped(List<URL> urls, DropLocation touchedEditorInfo, int value);
}
