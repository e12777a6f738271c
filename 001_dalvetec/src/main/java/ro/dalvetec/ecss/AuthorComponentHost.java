package ro.dalvetec.ecss;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorComponentSupport;
import ro.dalvetec.ecss.component.AuthorSelectionModel;
import ro.dalvetec.ecss.component.editor.AuthorEditor;
import ro.dalvetec.ecss.component.editor.EditorLayout;
import ro.dalvetec.ecss.component.editor.heavy.HeavyEditorCache;
import ro.dalvetec.ecss.component.highlight2.HighlightInteraction;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.images.ImageCache;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.AttributedString;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.WhitespaceRenderer;

/**
 * Contract between the Author editing component and its hosting view. It adds node insertion,
 * layout refresh and repaint, read-only and editable state, overlays, image cache, selection,
 * caret and focus operations to HostComponentBase and AuthorComponentSupport. canInsertNodes takes
 * the same node array and offset as insertNodes, so an insertion can be checked with the same
 * arguments first.
 */
public interface AuthorComponentHost extends HostComponentBase, AuthorComponentSupport {
  /**
   * Insert a partial (formatted) content.
   * @param children The child nodes to insert.
   * @param offset The offset.
   */
  public void insertNodes(ElementNode[] children, int offset, boolean maintainTrailingSpace);

  /**
   * Refresh the layout.
   */
  public void refreshLayout();

  /**
   * Make the view readonly or not.
   */
  public void setReadOnly(boolean readOnly);

  /**
   * @return Returns <code>true</code> if the view is readonly.
   */
  public boolean isReadOnly();

  /**
   * Set the editing mode on this view.
   */
  public void setEditable(boolean editable);

  /**
   * Support method: Returns the image cache used in current document.
   */
  public ImageCache getImages();

  /**
   * Show the overlay.
   */
  public void showOverlay(String className, String id, String msg, String icon,
      Rectangle pos, boolean errorFormat);

  /**
   * @return The editor currently in use.
   */
  public AuthorEditor getEditor();

  /**
   * @return The layout root.
   */
  public EditorLayout getLayout();

  /**
   * Repaint the current view.
   */
  public void repaintView();

  /**
   * Create a new target text area.
   */
  public WhitespaceRenderer createTextLayout(AttributedString string);

  /**
   * Clear the editor selection.
   */
  public void clearSelection();

  /**
   * Inform the editor that is has received focus.
   */
  public void focusEditor();

  /**
   * @return The active CaretHandler.
   */
  public HighlightInteraction getCaretHandler();

  /**
   * @return the cache contaning this editor, or the parent editor.
   */
  public HeavyEditorCache getHighlighter();

  /**
   * Checks if the given nodes can be inserted.
   */
  public boolean canInsertNodes(ElementNode[] nodes, int posOffset,
      boolean maintainString);
  
  /**
   * Return the selection model.
   */
  public AuthorSelectionModel getSelectionModel();
  /**
   * @return The visual editing component the host shows.
   */
  public AuthorComponent4 getAuthorViewport();
}
