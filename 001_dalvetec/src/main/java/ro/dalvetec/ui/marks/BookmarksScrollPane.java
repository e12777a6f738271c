package ro.dalvetec.ui.marks;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * The scroll pane of an editor that has bookmarks: the layer of the marks stands beside the
 * view. Subclasses create the bookmarks and move to them.
 */
public abstract class BookmarksScrollPane extends JScrollPane implements BookmarkManager {

  /**
   * The layer of the marks, or <code>null</code> before it is set.
   */
  protected MarksLayer marksLayer;

  /**
   * The row header, or <code>null</code>.
   */
  protected JComponent rowHeader;

  /**
   * @param layer The layer of the marks.
   */
  public void setMarksLayer(MarksLayer layer) {
    this.marksLayer = layer;
  }

  /**
   * @return The layer of the marks, or <code>null</code>.
   */
  public MarksLayer getMarksLayer() {
    return marksLayer;
  }

  /**
   * @param name The name of a bookmark.
   * @return The bookmark, <code>null</code> when there is none of that name.
   */
  public BreakpointMark findBookMark(String name) {
    for (BreakpointMark m : getAllBookMarks()) {
      if (m.getName() != null && m.getName().equals(name)) {
        return m;
      }
    }
    return null;
  }

  @Override
  public BreakpointMark[] getAllBookMarks() {
    if (marksLayer == null) {
      return new BreakpointMark[0];
    }
    List marks = marksLayer.getMarks();
    BreakpointMark[] result = new BreakpointMark[marks.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (BreakpointMark) marks.get(i);
    }
    return result;
  }

  @Override
  public boolean hasBookMark(String name) {
    return findBookMark(name) != null;
  }

  @Override
  public void removeBookMark(String name) {
    BreakpointMark m = findBookMark(name);
    if (m != null) {
      marksLayer.removeMark(m);
    }
  }

  @Override
  public void removeAllBookMarks() {
    if (marksLayer != null) {
      marksLayer.removeAllMarks();
    }
  }
}
