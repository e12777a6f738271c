package ro.dalvetec.exml.editor;

import java.awt.Adjustable;

import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import javax.swing.event.CaretListener;
import javax.xml.stream.Location;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.ElementLocatorProvider;
import ro.dalvetec.exml.editor.markers.MarkersManager;
import ro.dalvetec.exml.editor.projecteditingstate.MarkLocation;
import ro.dalvetec.ui.marks.BreakpointMark;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;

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
   * Creates a reader of the content of the page.
   *
   * @param trim <code>true</code> when the reader may give the content trimmed (the callers pass
   *          <code>true</code>).
   * @return The reader.
   */
  NonCloseableReader createReader(boolean trim);

  /**
   * Returns an action of the page.
   *
   * @param category The category of the action.
   * @param name Its name.
   * @return The action, <code>null</code> if the page has none of that name.
   */
  javax.swing.AbstractAction getAction(String category, String name);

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
   * Puts a bookmark back at a place of the page.
   *
   * @param bookName The name of the bookmark.
   * @param anchor Where the bookmark goes.
   */
  void restoreBookMark(String bookName, Anchor anchor);

  /**
   * Undos.
   */
  void undo();

  /**
   * Called when resources are dropped on the page from another view.
   *
   * @param urls The dropped resources.
   * @param touchedEditorInfo Where they were dropped.
   * @param action The drop action.
   */
  void urlsDropped(List<URL> urls, DropLocation touchedEditorInfo, int action);

  /**
   * Returns the help page id.
   */
  String getHelpPageID();

  /**
   * Loads the page.
   */
  void loadPage(URL location, Reader reader, PageLoadOptions options) throws IOException;

  /**
   * Tells whether modified since page changed.
   */
  boolean wasModifiedSincePageChanged();

  /**
   * Shows the location.
   */
  void showLocation(DocumentPositionedInfo position, boolean errorLocation, boolean requestFocus);

  /**
   * Called when the editor will be closed.
   */
  void editorWillBeClosed();

  /**
   * Called when the editor was closed.
   */
  void editorWasClosed();

  /**
   * Called when the editor was selected.
   */
  void editorWasSelected(boolean selectedThePage);

  /**
   * Saves the current position.
   */
  void saveCurrentPosition();

  /**
   * Restores the last saved position.
   */
  void restoreLastSavedPosition();

  /**
   * Called when the perspective changed.
   */
  void perspectiveChanged(int select);

  /**
   * Adds an editor page listener.
   */
  void addEditorPageListener(EditorPageListener l);

  /**
   * Returns the additional dockable viewer.
   */
  AdditionalDockableViewer getAdditionalDockableViewer(int viewerType);

  /**
   * Musts the reload.
   */
  boolean mustReload();

  /**
   * Sets the must reload.
   */
  void setMustReload(boolean reload);

  /**
   * Sets the modified since page changed.
   */
  void setModifiedSincePageChanged(boolean state);

  /**
   * Reverts.
   */
  void revert();

  /**
   * Returns the additional urls to check for change.
   */
  URL[] getAdditionalURLsToCheckForChange();

  /**
   * Returns the refresh support.
   */
  RefreshSupport getRefreshSupport();

  /**
   * Returns the all book marks locations.
   */
  Map<String, MarkLocation> getAllBookMarksLocations();

  /**
   * Creates a book mark.
   */
  BreakpointMark createBookMark(String name, int offset);

  /**
   * Returns the all book marks.
   */
  BreakpointMark[] getAllBookMarks();

  /**
   * Gotos the book mark.
   */
  void gotoBookMark(String name);

  /**
   * Tells whether it has book mark.
   */
  boolean hasBookMark(String name);

  /**
   * Removes an all book marks.
   */
  void removeAllBookMarks();

  /**
   * Removes a book mark.
   */
  void removeBookMark(String name);

  /**
   * Tells whether active page.
   */
  boolean isActivePage();

  /**
   * Returns the markers manager.
   */
  MarkersManager getMarkersManager();

  /**
   * Returns the fallback locator provider.
   */
  ElementLocatorProvider getFallbackLocatorProvider();

  /**
   * Returns the expansion state of the trees the page shows, kept while its document is edited
   * from outside the page and restored after.
   *
   * @return The state, <code>null</code> for a page that shows no expandable tree (the default).
   */
  default Object getExpansionModel() {
    return null;
  }

  /**
   * Expands the trees of the page again as {@link #getExpansionModel()} gave them; a page that
   * shows no expandable tree has nothing to restore (the default).
   *
   * @param expansionModel The state given by {@link #getExpansionModel()}, may be <code>null</code>.
   */
  default void restoreExpansionModel(Object expansionModel) {
  }

  /**
   * Adds a caret listener.
   */
  void addCaretListener(CaretListener l);

  /**
   * Removes a caret listener.
   */
  void removeCaretListener(CaretListener l);

  /**
   * Returns the caret offset.
   */
  int getCaretOffset();

  /**
   * Called when the document loaded.
   */
  void documentLoaded();

  /**
   * Reloads the content.
   */
  void reloadContent(Reader newContent, boolean keepCaretPosition);

  /**
   * Tells whether loaded.
   */
  boolean wasLoaded();

  /**
   * Adds a scroll listener.
   */
  void addScrollListener(AdjustmentListener listener, boolean vertical);

  /**
   * Removes a scroll listener.
   */
  void removeScrollListener(AdjustmentListener listener, boolean vertical);

  /**
   * Called when the urls dragged.
   */
  boolean urlsDragged(ComponentPoint where, int action);

  /**
   * Scrolls the cursor line to middle.
   */
  void scrollCursorLineToMiddle();

  /**
   * Stops the cell editing.
   */
  void stopCellEditing();

  /**
   * Clears the quick fixes.
   */
  void clearQuickFixes();

  /**
   * Returns the toolbar components container.
   */
  ToolBarBuilder getToolbarComponentsContainer(String category, List<String[]> menuConfig);

  /**
   * Sets the visible bookmark stripe.
   */
  void setVisibleBookmarkStripe(boolean addRemoveBookmarkStripe);

  /**
   * Sets the visible range ruller.
   */
  void setVisibleRangeRuller(boolean enabled);

  /**
   * Performs the refresh references.
   */
  void performRefreshReferences();

  /**
   * Returns the caret position.
   */
  Anchor getCaretPosition();

  /**
   * Moves the caret to an anchor of the page, see {@link #getCaretPosition()}.
   *
   * @param anchor The anchor.
   */
  void setCaretPosition(Anchor anchor);

  /**
   * Creates a book mark.
   */
  BreakpointMark createBookMark(String name);

  /**
   * Puts the properties of the page into a map, to be shown in the properties view.
   *
   * @param properties The properties, by name.
   */
  void putProperties(Map properties);

  /**
   * Returns the scroll bar of the page.
   *
   * @param vertical <code>true</code> for the vertical one.
   * @return The scroll bar.
   */
  Adjustable getAdjustable(boolean vertical);

  /**
   * Some URLs were dropped on the page.
   *
   * @param urls The URLs.
   * @param where Where they were dropped.
   * @param action The drop action.
   * @return <code>true</code> if the page handled the drop.
   */
  boolean urlsDropped(List<URL> urls, ComponentPoint where, int action);

  /**
   * @return The indenting options the content of the page is written with: those of the
   *         application (indent size, line width, tabs).
   */
  default ro.dalvetec.exml.editor.layout.EditorLayoutInfo getIndentOptions() {
    return new ro.dalvetec.exml.editor.layout.EditorLayoutInfo();
  }
}
