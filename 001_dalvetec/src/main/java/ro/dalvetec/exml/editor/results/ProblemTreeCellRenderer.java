package ro.dalvetec.exml.editor.results;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.TextUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.TreeCellRendererBase;

/**
 * Renders the entries in the problems tree.
 * 
 */
public class ProblemTreeCellRenderer extends TreeCellRendererBase {
  
  /**
   * If the entry is selected in the tree.
   */
  private boolean selected;
  
  /**
   * The x coordinate for the highlight rectangle
   */
  private int highlightX;
  
  /**
   * The width of the highlight rectangle
   */
  private int highlightWidth;
  
  
  /**
   * Color used to highlight the text selected in the editor
   */
  private static Color HIGHLIGHT_COLOR = new Color(220,220,220);
  
  /**
   * Create a new ProblemTreeCellRenderer.
   */
  public ProblemTreeCellRenderer() {
    // Turns off Swing's HTML rendering so messages that start with markup-like text are shown
    // literally.
    putClientProperty("html.disable", Boolean.TRUE);
  }
  
  /**
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
    // Kept for paintComponent, which skips the grey highlight on selected rows so the selection
    // background stays visible.
    this.selected = selected;
    
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    
    //Check if the row is the current visible
    boolean isVisible = tree.isVisible(tree.getPathForRow(row));
    if (isVisible) {
      if(value instanceof String){
        // Parent node
        setText((String)value);
        setIcon(Icons.getIcon("/images/SystemID12.gif"));
        // A value of -1 means no highlight. paintComponent draws only when both values are above
        // -1.
        highlightX = -1;
        highlightWidth = -1;
      } else if(value instanceof DocumentPositionedInfo){
        DocumentPositionedInfo dpi = (DocumentPositionedInfo)value;
        int[] highlightBounds = ProblemHighlightUtil.getHighlightBounds(dpi, getFontMetrics(getFont()));
        highlightX = highlightBounds[0];
        highlightWidth = highlightBounds[1];
        
        if(highlightX > -1) {
          // The bounds are measured within the text, so they are shifted past the icon, the
          // icon-text gap and the left inset to get component coordinates.
          highlightX += Icons.getIcon("/images/Message8.gif").getIconWidth() + getIconTextGap() + getInsets().left;
        }

        StringBuilder info = new StringBuilder();
        info.append(dpi.getMessageWithSeverity(true)).append(" - ");
        info.append(dpi.getLine());
        info.append(":");
        // An unknown column (-1) is shown as 0, giving text such as "message - 12:0".
        if (dpi.getColumn() != -1) {
          info.append(dpi.getColumn());
        } else {
          info.append('0');
        }
        this.setToolTipText(info.toString());
        
        StringBuilder text = new StringBuilder();
        TextUtil.normalizeWhitespace(text.append(info));
        this.setText(text.toString());
        this.setIcon(Icons.getIcon("/images/Message8.gif"));
      }
    }
    return this;
  }
  
  /**
   * @see ro.dalvetec.ui.application.TreeCellRendererBase#paintComponent(java.awt.Graphics)
   */
  @Override
  protected void paintComponent(Graphics g) {
    int y = g.getClipBounds().height;
    int x = g.getClipBounds().y;
      
    if(highlightX > -1
        && highlightWidth > -1
        && !selected) {
      
      g.setColor(HIGHLIGHT_COLOR);
      // Light grey.
      g.fillRect(highlightX, x, highlightWidth, y);
    }
    
    // The highlight is filled before the label paints, so the text is drawn on top of it.
    super.paintComponent(g);
  }
  
}
