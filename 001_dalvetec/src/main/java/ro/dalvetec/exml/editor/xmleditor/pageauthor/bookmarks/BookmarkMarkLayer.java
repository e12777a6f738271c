package ro.dalvetec.exml.editor.xmleditor.pageauthor.bookmarks;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.gutter.GutterOffsets;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorNodeListener;
import ro.dalvetec.ui.marks.BookmarkController;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.BreakpointMark;
import ro.dalvetec.ui.marks.MarksLayer;

/**
 * Author bookmark layer.
 */
public class BookmarkMarkLayer extends MarksLayer {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BookmarkMarkLayer.class.getName());
  
  /**
   * Controller for the author component.
   */
  private final AuthorComponent4 controller;

  /**
   * Counter used to name the bookmarks created by clicking the gutter.
   */
  private int bookmarkCounter = 100;

  /**
   * Current document.
   */
  private AuthorDocumentImpl currentDocument;

  /**
   * Constructor
   * 
   * @param controller The controller.
   * @param bookmarkController The bookmark controller.
   * @param markCreator The mark creator.
   * @param gutterColor Used to paint the gutter area.
   * @param gutterWidth Width of the gutter.
   */
  public BookmarkMarkLayer(final AuthorComponent4 controller, BookmarkController bookmarkController, BreakPointCreator markCreator, Color gutterColor, int gutterWidth) {
    super(bookmarkController, markCreator, gutterColor, gutterWidth);
    this.controller = controller;

    // The layer is registered on the document open now, if any. The listener below moves it to
    // each new document.
    currentDocument = controller.getController().getDocument();
    if (currentDocument != null) {
      currentDocument.getMarksManager().addMarksLayer(this);
    }
    controller.getController().addDocumentListener(new AuthorNodeListener() {
      
      @Override
      public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
        // Detach from the old document's marks manager first, so the layer is never registered
        // with two documents.
        if (currentDocument != null) {
          currentDocument.getMarksManager().removeMarksLayer(BookmarkMarkLayer.this);
        }
        
        // Set the current document.
        currentDocument = controller.getController().getDocument();
        currentDocument.getMarksManager().addMarksLayer(BookmarkMarkLayer.this);
        
        // Force new content rendering of content
        refreshLayer(0);
      }
    });
  }

  /**
   * @see MarksLayer#markChanged(BreakpointMark)
   */
  @Override
  protected void markChanged(BreakpointMark breakpoint) {
    refreshLayer(0);
  }
  
  /**
   * Obtain the list with break marks.
   * 
   * @return The list with break marks.
   */
  @Override
  public List getMarks() {
    // Returns a new list each call, keeping only marks that acceptsMark allows (here, every
    // non-null mark).
    List marks = currentDocument.getMarksManager().getMarks();
    List filteredMarks = new ArrayList();
    for (Object mark : marks) {
      BreakpointMark breakpointMark = (BreakpointMark) mark;
      if (acceptsMark(breakpointMark)) {
        filteredMarks.add(breakpointMark);
      }
    }
    return filteredMarks;
  }

  /**
   * @see MarksLayer#acceptsMark(BreakpointMark)
   */
  @Override
  protected boolean acceptsMark(BreakpointMark breakpointMark) {
    return breakpointMark != null;
  }

  /**
   * Delete the breakpoint.
   * 
   * @param breakpoint The breakpoint.
   */
  @Override
  public void removeMark(BreakpointMark breakpoint) {
    currentDocument.getMarksManager().removeMark(breakpoint);
  }

  /**
   * Delete all breakpoints.
   */
  @Override
  public void removeAllMarks() {
    // Iterates a separate filtered copy, so removing marks from the manager does not disturb the
    // loop.
    List integersList = getMarks();
    for (int i = 0; i < integersList.size(); i++) {
      Object object = integersList.get(i);
      currentDocument.getMarksManager().removeMark((BreakpointMark) object);
    }
  }

  /**
   * Paints the layer.
   * 
   * @param graphics The graphics to be used when we paint the gutter area.
   * @param rectangle The shape of the gutter.
   */
  @Override
  public void paintLayer(Graphics graphics, Rectangle rectangle) {
    List integersList = getMarks();
    for (int i = 0; i < integersList.size(); i++) {
      BreakpointMark breakpointMark = (BreakpointMark) integersList.get(i);
      if (acceptsMark(breakpointMark)) {
        // The mark's vertical position comes from its document offset. The horizontal extent is
        // the gutter rectangle's.
        ro.dalvetec.exml.view.graphics.Rectangle r = controller.modelToView(breakpointMark.getOffset());
        breakpointMark.paint(graphics, new Rectangle(rectangle.x, r.y, rectangle.width, r.height));
      }
    }
  }

  /**
   * Get the mark placed on the line that contains the given offset.
   * 
   * @param offset The offset in the document.
   * @return The current mark or null.
   */
  private BreakpointMark findMarkAt(int offset) {
    BreakpointMark breakpoint= null;
    List marks = getMarks();
    for (int i = 0; i < marks.size(); i++) {
      BreakpointMark breakpointMark = (BreakpointMark) marks.get(i);
      if (acceptsMark(breakpointMark)) {
        // The line bounds are inclusive on both ends. A mark at either the line start or line end
        // offset counts, and the first match in list order wins.
        int characterPositionAtGutterPointForThePageView = 
          controller.getLineStartOffset(offset);
        int characterPositionAtGutterPointForThePageViewEnd = 
          controller.getLineEndOffset(offset);
        if (characterPositionAtGutterPointForThePageView <= breakpointMark.getOffset() &&
            breakpointMark.getOffset() <= characterPositionAtGutterPointForThePageViewEnd) {
          breakpoint = breakpointMark;
          break;
        }
      }
    }
    return breakpoint;
  }

  /**
   * @see MarksLayer#handleGutterClick(JComponent, int, int, boolean)
   */
  @Override
  public boolean handleGutterClick(JComponent gutter, int x, int y, boolean popup) {
    boolean isOk = false;
    // Clicks below the root box are ignored and return false, with no caret move and no new
    // bookmark.
    if (y <= controller.getRootBox().getHeight()) {
      // If the click was made after end of document body, do no try to determine the offset
      // inside document.
      int offset = controller.viewToModel(0, y).getOffset();
      int charOffset = GutterOffsets.getOffsetAtGutterPoint(controller, y, offset);
      BreakpointMark breakpointMark = findMarkAt(charOffset);
      if (breakpointMark != null) {
        if (logger.isDebugEnabled()) {
          logger.debug("Found mark: " + breakpointMark + " for y " + y + " is popup: " + popup);
        }
        if (popup) {
          breakpointMark.showPopup(gutter, x, y);
        } else {
          breakpointMark.handleClick();
        }
        isOk = true;
      } else {
        // When no offset maps to the click, the caret stays put and the new bookmark goes at the
        // current caret.
        if (charOffset != -1) {
          controller.moveTo(charOffset);
        }
        BreakpointMark breakpointMark2 = null;
        // A configured factory replaces the counter-named bookmark.
        if (anyNameMarkFactory != null) {
          breakpointMark2 = anyNameMarkFactory.createAnyNameMark();
        } else {
          // The counter increments even when createBookMark returns null, so names can skip
          // values.
          breakpointMark2 = bookmarkController.createBookMark(String.valueOf(bookmarkCounter ++), controller.getCaretOffset());
        }
        // True only when a bookmark was actually created.
        isOk = breakpointMark2 != null;
      }
    }
    
    return isOk;
  }

  /**
   * @see MarksLayer#getLayerType()
   */
  @Override
  public int getLayerType() {
    return layerType;
  }

  /**
   * @see MarksLayer#getCursor(int, int)
   */
  @Override
  public Cursor getCursor(int x, int y) {
    // Uses the raw view-to-model offset, without the GutterOffsets mapping used for clicks.
    BreakpointMark breakpointMark = findMarkAt(controller.viewToModel(0, y).getOffset());
    if (breakpointMark != null) {
      return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }
    return super.getCursor(x, y);
  }
}
