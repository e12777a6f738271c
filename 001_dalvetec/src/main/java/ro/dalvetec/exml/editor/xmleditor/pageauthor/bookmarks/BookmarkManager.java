package ro.dalvetec.exml.editor.xmleditor.pageauthor.bookmarks;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorLocation;
import ro.dalvetec.ecss.component.AuthorViewComponent;
import ro.dalvetec.ecss.component.rowheader.RowHeaderPanel;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.marks.BookmarksScrollPane;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.BreakpointMark;
import ro.dalvetec.ui.marks.PositionBookmark;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.util.ScenarioPropertySource;

/**
 * Manages the bookmarks for the author content.
 */
public class BookmarkManager extends BookmarksScrollPane {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BookmarkManager.class.getName());
  
  /**
   * Used to create a mark.
   */
  private final BreakPointCreator marksView;

  /**
   * Author component.
   */
  private final AuthorComponent4 controller;

  /**
   * Used to inform about document changes in the bookmarks area.
   */
  private MarkNotifier markNotifier;
  
  /**
   * Bookmark manager constructor.
   * 
   * @param controller The controller to be used when finding and setting position of the bookmarks.
   * @param marksView The view to use when painting the current selected mark.
   */
  public BookmarkManager(AuthorComponent4 controller, BreakPointCreator marksView) {
    this.controller = controller;
    this.marksView = marksView;
    this.markNotifier = new MarkNotifier(controller);
  }

  /**
   * Creates bookmark
   * 
   * @param name The name of the bookmark.
   * @param startOffset The offset of the bookmark.
   * 
   * @return The bookmark or null if one already exists at the same location or if an exception occurred.
   */
  @Override
  public BreakpointMark createBookMark(String name, int startOffset) {
    BreakpointMark breakpoint = null;
    try {
      boolean det = false;
      // Duplicates are detected only by exact offset equality. A second bookmark on the same line
      // at another offset is allowed.
      Iterator markers = marksLayer.getMarks().iterator();
      while (markers.hasNext()) {
        BreakpointMark mark = (BreakpointMark) markers.next();
        // If there is already a mark at the same position do not create a new one
        if (mark.getOffset() == startOffset) {
          det = true;
          break;
        }
      }
      if (!det) {
        // A Position follows later insertions and deletions, so the bookmark stays with its
        // content.
        Position pos = 
          controller.getController().getDocument().getContent().createPosition(startOffset);
        breakpoint = new PositionBookmark(marksLayer, name, pos, markNotifier);
        // The mark is registered with the manager before its controller is set.
        controller.getController().getDocument().getMarksManager().addMark(breakpoint);
        breakpoint.setBookmarkController(this);
      }
    } catch (BadLocationException ex) {
      // A bad offset is logged at debug level only, and null is returned.
      if (logger.isDebugEnabled())
        logger.debug(ex.toString(), ex);
    }
    return breakpoint;
  }
  
  /**
   * Moves the caret to the location of the bookmark.
   * 
   * @param name The name of the bookmark
   */
  @Override
  public void gotoBookMark(String name) {
    // An unknown name does nothing.
    BreakpointMark breakpointMark = findBookMark(name);
    if (breakpointMark != null) {
      controller.moveTo(breakpointMark.getOffset());
      controller.ensureCaretVisible();
      AuthorLocation location = 
        new AuthorLocation(controller.getHost());
      // Records the new caret location after the caret has been moved and made visible.
      ScenarioPropertySource.recordLocation(location);
    }
  }
  
  /**
   * Creates and sets the views on the controller.
   * 
   * @param headerView The header view.
   * @param xmlAuthorComponent The author component view.
   */
  public void installViews(JComponent headerView, AuthorViewComponent xmlAuthorComponent) {
    rowHeader = new RowHeaderPanel(headerView, xmlAuthorComponent);
    setRowHeaderView(rowHeader);
    setViewportView(xmlAuthorComponent);
    
    Color gutterColor;
    // A light platform theme gets a fixed gutter color; other themes use the text background
    // color.
    if (ThemeUtil.isPlatformTheme() && !ThemeUtil.isDarkTheme()) {
      gutterColor = new Color(240, 248, 255);
    } else {
      gutterColor = ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor());
    }
    
    // marksLayer is assigned here, and createBookMark reads it. The gutter is the bookmark icon
    // width plus 4 pixels.
    marksLayer = new BookmarkMarkLayer(controller, this, marksView, gutterColor, Icons.getIcon(
        "/images/" + "BookMark12.png").getIconWidth() + 4);
    setMarksLayer(marksLayer);
  }
}
