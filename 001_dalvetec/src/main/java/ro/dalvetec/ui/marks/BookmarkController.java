package ro.dalvetec.ui.marks;

/**
 * Creates, finds and removes the bookmarks of an editor, known by their names.
 */
public interface BookmarkController {

  /**
   * Creates a bookmark.
   *
   * @param name The name of the bookmark.
   * @param offset Where it stands in the document.
   * @return The bookmark, <code>null</code> when none was made (one stands there already).
   */
  BreakpointMark createBookMark(String name, int offset);

  /**
   * @return The bookmarks.
   */
  BreakpointMark[] getAllBookMarks();

  /**
   * Moves the caret to a bookmark.
   *
   * @param name The name of the bookmark.
   */
  void gotoBookMark(String name);

  /**
   * @param name The name of a bookmark.
   * @return <code>true</code> if there is a bookmark of that name.
   */
  boolean hasBookMark(String name);

  /**
   * Removes all the bookmarks.
   */
  void removeAllBookMarks();

  /**
   * @param name The name of the bookmark to remove.
   */
  void removeBookMark(String name);
}
