package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.ScrollPaneConstants;

import ro.dalvetec.ui.theme.ThemeManager;

/**
 * The parent class of anything that contains cards.  It draws a grid of cards, 
 * and lays it out in between prev and next buttons for navigation.  
 */
public abstract class CardGridPanel extends NavigableScrollPanel {
  
  /**
   * Store these accessible sizes for others to read.
   */
  public static final int MIN_COLUMNS = 2;
  public static final int MAX_COLUMNS = 3;
  public static final int GAP_SIZE = 5;
  
  /**
   * Stores all the available room. The content panel shouldn't exceed this.
   */
  private Dimension viewSize = null;
  
  /**
   * The actual height of cards. This is the preferred one, before we make
   * adjustments for the scroll bar.
   */
  private int rowHeight;
  
  /**
   * Number of visible columns. It gets set in fitColumns().
   */
  private int columnCount;
  
  /**
   * Constructor
   * @param items The things to display in the grid.
   */
  protected CardGridPanel(final List<JComponent> items) {
    super(true, true, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED,
        ThemeManager.getInstance().isDarkTheme() ? EventStyle.SCROLL_TRACK : EventStyle.BG_GRAY);

    //The content panel more or less does layout all on its own
    ContentPanel p = new ContentPanel(items);
    setContentView(p);
    
    //Find the row height from the look. The column count is to be decided
    //in the fitColumns() method, called subsequently.
    installHoverListeners();
    // items must not be empty. The first item's height is used as the height of every row.
    rowHeight = items.get(0).getPreferredSize().height;
    
    //Defaults to three columns.  The rowHeight height is scroll bar
    //adjusted; when the scroll bar disappears,
    //the blank space below the cards will have to be taken into account.
    Dimension d = new Dimension(210 * MAX_COLUMNS - scrollPane.getVerticalScrollBar().getPreferredSize().width, rowHeight);        
    // Pinning all four sizes stops the parent layout from stretching or shrinking the scroll pane.
    scrollPane.setPreferredSize(d);
    scrollPane.setMinimumSize(d);
    scrollPane.setMaximumSize(d);
    scrollPane.setSize(d);

    // Until fitColumns runs, this excludes the navigation buttons.
    viewSize = d;
  }
  
  /**
   * Updates the content to reflect the new list of components.
   * @param items The things to display in the grid.
   */
  public void setItems(final List<JComponent> items) {
    // rowHeight and columnCount are kept, so new items are expected to match the first list's card
    // height.
    ContentPanel p = new ContentPanel(items);
    setContentView(p);
  }
  
  /**
   * Returns the actual desired size of this component. Needed to resize it
   * to something other than its preferred size
   * @return The desired size
   */
  public Dimension getViewSize(){
    return viewSize;
  }
  
  /**
   * Calculate number of columns
   * @param pageWidth Viewable page width pixels.
   */
  public void fitColumns(final int pageWidth) {
    //Make sure there's room to draw the buttons
    int proposedWidth = pageWidth - prevButton.getPreferredSize().width - nextButton.getPreferredSize().width;
    // A 700 px page with 30 px buttons gives 640/210 = 3. A 400 px page gives 1, which is clamped
    // up to 2.
    int newCols = proposedWidth / 210;
    newCols = Math.max(MIN_COLUMNS,newCols);
    newCols = Math.min(MAX_COLUMNS, newCols);
    columnCount = newCols;
  
    //set the size of the scroll pane
    int viewportWidth = columnCount * 210;
    // The horizontal bar's height is added so the bar sits below the cards instead of covering
    // them.
    Dimension d = new Dimension(viewportWidth, rowHeight + scrollPane.getHorizontalScrollBar().getPreferredSize().height);
    
    //make sure there's room for the panel -> fits in evenly with the scrollbar below the rows
    scrollPane.setPreferredSize(d);
    scrollPane.setMinimumSize(d);
    scrollPane.setMaximumSize(d);
    scrollPane.setSize(d);
    
    //what will be passed back to the calling function
    viewSize = new Dimension(d.width+prevButton.getPreferredSize().width+nextButton.getPreferredSize().width, d.height);
  }

  /**
   * Specialized class to aid in filling the Viewport with a grid.
   * It handles its own scrolling, to serve as the main view in the scrollpane.
   */
  private class ContentPanel extends JPanel implements Scrollable {

    /**
     * Constructor. Basically just fills the viewport.
     * @param items The components to draw in the grid
     */
    public ContentPanel(final List<JComponent> items) {
      // The no-argument GridLayout puts all items in one row, so extra cards scroll horizontally.
      super(new GridLayout());
      this.setOpaque(false);
      for (JComponent c: items) {
        this.add(c);
      }      
      
      //This is an approximation. The viewport lays out cards in multiple 
      //columns depending on how wide the viewport is.  This panel is totally
      //unaware of it, unfortunately.
      if (!items.isEmpty()) {
        // Five 200 px cards give 5 * 210 = 1050 px wide.
        Dimension d = new Dimension(items.size() * (items.get(0).getPreferredSize().width + EventStyle.GAP), 
            items.get(0).getPreferredSize().height);
        setPreferredSize(d);
        setMaximumSize(d);
        setMinimumSize(d);
      }
    }
    
    @Override
    public Dimension getPreferredScrollableViewportSize() {
      // columnCount is 0 until fitColumns runs, which gives a width of 0.
      return new Dimension(columnCount * 210, rowHeight + scrollPane.getHorizontalScrollBar().getPreferredSize().height);
    }
    

    @Override
    public int getScrollableUnitIncrement(final Rectangle visibleRect,
        final int orientation, final int direction) {
      //TODO: include padding to make the increments look bigger?
      return 210;
    }

    @Override
    public int getScrollableBlockIncrement(final Rectangle visibleRect,
        final int orientation, final int direction) {
      return 210;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
      Container p = getParent();
      if (p instanceof JViewport) {
        JViewport v = (JViewport)p;
        // The content stretches to fill the viewport only when it is narrower. Otherwise it keeps
        // its width and scrolls.
        return v.getWidth() > getPreferredSize().width;
      }
      return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
      Container p = getParent();
      if (p instanceof JViewport) {
        JViewport v = (JViewport)p;
        return v.getHeight() > getPreferredSize().height;
      }
      return false;
    }
  }
}
