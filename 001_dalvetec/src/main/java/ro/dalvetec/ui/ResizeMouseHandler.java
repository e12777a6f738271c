package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Resize mouse handler for a component.<br>
 * The resize is done on the right, bottom, top and left.
 */
public class ResizeMouseHandler extends MouseAdapter{

  /**
   * Resize edge size.
   */
  private static final int EDGE_SIZE = 10;
  
  
  /**
   * The resize zone in the component.
   *
   */
  public class ResizeZone {
    /**
     * TRUE if the right (east) zone of the component is in resize zone. 
     * If FALSE it means the right zone is not in resize zone.
     */
    private boolean right = false;
    /**
     * TRUE if the top (north) zone of the component is in resize zone.
     * If FALSE it means the top zone is not in resize zone.
     */
    private boolean top = false;
    /**
     * TRUE if the left (west) zone of the component is resize zone.
     * If FALSE it means the left zone is not in resize zone. 
     */
    private boolean left = false;
    /**
     * TRUE if the bottom (south) zone of the component is in resize zone.
     * If FALSE it means the bottom zone is not in resize zone. 
     */
    private boolean bottom = false;
    /**
     * The Cursor type specific to the resize zone.
     * <br>
     * For example, if the zone to the left and to the top is in resize zone, the 
     * cursor is NORTH_WEST cursor. 
     */
    private int cursorType = Cursor.DEFAULT_CURSOR;
    
    /**
     * Reset the zone coordinates.
     */
    public void reset() {
      right = false;
      left = false;
      top = false;
      bottom = false;
      cursorType = Cursor.DEFAULT_CURSOR;
    }
    
    /**
     * Get the current zone cursor.
     * @return the current zone cursor.
     */
    public int getCursorType() {
      return cursorType;
    }
    
    /**
     * Gets if the current point is in a resize zone.
     * 
     * @return TRUE if the point is the in resize zone, FALSE if the point is not in the resize zone.
     */
    public boolean isInZone(){
      return right || left || top || bottom;
    }
  }
  
  /**
   * The component to resize.
   */
  private Component component;
  
  /**
   * TRUE if the component is resizing. FALSE otherwise.
   */
  private boolean resizing;
  
  /**
   * Resize the component if the mouse is in the right zone. By default the 
   * component is resizing by right.
   */
  private boolean resizeRight = true;
  
  /**
   * Resize the component if the mouse is in the top zone. By default the 
   * component is resizing by top.
   */
  private boolean resizeTop = true;
  
  /**
   * Resize the component if the mouse is in the left zone. By default the 
   * component is resizing by left.
   */
  private boolean resizeLeft = true;
  
  /**
   * Resize the component if the mouse is in the bottom zone. By default the 
   * component is resizing by bottom.
   */
  private boolean resizeBottom = true;
  
  /**
   * The limits for the resize.
   */
  private Rectangle limits = null;
  
  /**
   * The current resize zone.
   */
  private ResizeZone zone = new ResizeZone();
  
  /**
   * The component minimum size. 
   */
  private Dimension minimumSize = new Dimension(0, 0);
  
  /**
   * The constructor of the resize mouse handler.
   * @param component The component to resize.
   */
  public ResizeMouseHandler(Component component){
    // The handler registers itself for both plain mouse events and motion events; drags arrive
    // only through the motion listener.
    this.component = component;
    
    // Add the mouse listener & motion listener to the component.
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
  }
  
  /**
   * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent).
   */
  public void mouseEntered(MouseEvent e){
    // Only when the mouse is no longer resizing
    if(!resizing){
      // While a resize is in progress, the zone captured at press time must stay fixed, so the
      // cursor is not recomputed on enter.
      updateCursor(e.getPoint());
      e.consume();
    }
  }
  
  /**
   * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent).
   */
  public void mousePressed(MouseEvent e) {
    // Only when the mouse is no longer resizing
    if (!resizing) {
      // Update the cursor
      updateCursor(e.getPoint());
      // Mark the resizing when the current point is in the resize zone.
      resizing = zone.isInZone();
      // The event is consumed only when the press starts a resize, so ordinary clicks still reach
      // other listeners.
      if (resizing) {
        // Consume the event.
        e.consume();
      }
    }
  }
  
  /**
  * Update the mouse cursor depending on the point.
  * 
  * @param point The mouse point in the component.
  */
  private void updateCursor(Point point) {
    // Compute the resize zone according to the point. 
    zone = computeZone(point, component.getBounds());
    
    // Apply the cursor
    applyCursor(Cursor.getPredefinedCursor(zone.cursorType));
  }
  
  /**
   * Applies the cursor on the component. 
   * 
   * @param cursor The cursor to apply.
   */
  protected void applyCursor(Cursor cursor){
    // Subclasses can override this to put the cursor somewhere other than the component.
    component.setCursor(cursor);
  }
  
  /**
   * Compute the resize zone for the given point, using the current resize flags.
   * 
   * @param point The event point coordinates.
   * @param componentBounds Component bounds coordinates. 
   * 
   * @return The resize zone for the point. 
   */
  public ResizeZone computeZone(Point point, Rectangle componentBounds) {
    // The point is in the component's own coordinates and only the width and height of the bounds
    // are used. Each zone is inclusive at both ends, so it is EDGE_SIZE + 1 pixels deep. For
    // example, with width 200 the right zone is x in [190, 200] and the left zone is x in [0, 10].
    ResizeZone datas = new ResizeZone();
    // With height 100, the bottom zone is y in [90, 100]. A side whose resize flag is off never
    // gets a zone.
    datas.bottom = resizeBottom && point.y <= componentBounds.height && point.y >= componentBounds.height  - EDGE_SIZE;
    datas.right = resizeRight && point.x <= componentBounds.width && point.x >= componentBounds.width - EDGE_SIZE;
    datas.left = resizeLeft && point.x >= 0 && point.x <= EDGE_SIZE;
    datas.top = resizeTop && point.y >= 0 && point.y <= EDGE_SIZE;
    datas.cursorType = Cursor.DEFAULT_CURSOR;
    // On a component narrower than 2 * EDGE_SIZE, both right and left can be set. Right is checked
    // first, so the east cursors win.
    if (datas.right) {
      if (datas.bottom) {
        datas.cursorType = Cursor.SE_RESIZE_CURSOR;
      } else if (datas.top) {
        datas.cursorType = Cursor.NE_RESIZE_CURSOR;
      } else {
        datas.cursorType = Cursor.E_RESIZE_CURSOR;
      }
    } else if (datas.left) {
      if (datas.bottom) {
        datas.cursorType = Cursor.SW_RESIZE_CURSOR;
      } else if (datas.top) {
        datas.cursorType = Cursor.NW_RESIZE_CURSOR;
      } else {
        datas.cursorType = Cursor.W_RESIZE_CURSOR;
      }
    } else {
      if (datas.bottom) {
        datas.cursorType = Cursor.S_RESIZE_CURSOR;
      } else if (datas.top) {
        datas.cursorType = Cursor.N_RESIZE_CURSOR;
      }
    }
    
    return datas;
  }

  /**
   * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent).
   */
  public void mouseExited(MouseEvent e){
    // Only when the mouse is no longer resizing
    if(!resizing){
      // Reset the resize zones.
      zone.reset();
      // Set the default cursor.
      applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // While resizing, exiting the component keeps the zone and the cursor, so a drag can
      // continue outside the component.
      e.consume();
    }
  }
  
  /**
   * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent).
   */
  public void mouseReleased(MouseEvent e) {
    // The resizing is finished.
    resizing = false;
    // Update the cursor.
    updateCursor(e.getPoint());
    // A release always ends resizing, even if the press did not start one, and then recomputes the
    // cursor for the release point.
    e.consume();
  }

  /**
   * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent).
   */
  public void mouseMoved(MouseEvent e) {
    // Only when the mouse is no longer resizing
    if(!resizing){
      // Skipped while resizing, so drags keep using the zone that was captured when the button was
      // pressed.
      updateCursor(e.getPoint());
      e.consume();
    }
  }

  /**
   * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent).
   */
  public void mouseDragged(MouseEvent e){
    // Get the component bounds.
    Rectangle bounds = component.getBounds();
    
    // Initialize the resize event variables.
    int x = bounds.x;
    int y = bounds.y;
    int width = bounds.width;
    int height = bounds.height;
    
    // The current point in the component.
    Point eventPoint = e.getPoint();
    
    // The event point is relative to the component, but bounds are in parent coordinates. Right
    // and bottom drags therefore use the point directly as the new size. For example, with x = 50
    // and width = 200, dragging to eventPoint.x = 230 gives width 230.
    if (zone.right) {
      // The new right value is the event x value.
      width = eventPoint.x;
    }
    // For left, with x = 50 and width = 200, eventPoint.x = -20 gives x = 30 and width = 220. The
    // right edge stays at 250.
    if (zone.left) {
      // The new left value is the event x value + the current location x.
      x = bounds.x + eventPoint.x;
      // The new component width will decrease with the difference between x and the new x value.
      width = bounds.width - eventPoint.x;
    }
    
    if (zone.bottom) {
      // The new bottom point has the new height.
      height = eventPoint.y;
    }
    // For top, with y = 80 and height = 100, eventPoint.y = 15 gives y = 95 and height = 85. The
    // bottom edge stays at 180.
    if (zone.top) {
      // The new height will decrease with the difference between y and the new y value.
      height = bounds.height - eventPoint.y;
      // The new y value is the event y value + the current location y.
      y = bounds.y + eventPoint.y;
    }
    
    // Limits are in the same parent coordinates as the bounds, and the whole new rectangle must
    // fit inside them. Null limits mean no restriction.
    boolean valid = true;
    if (limits != null) {
      if (x < limits.x
          || x + width > (limits.x + limits.width)
          || y < limits.y
          || y + height > (limits.y + limits.height)){
        // The event is outside the limits.
        valid = false;
      }
    }
    
    // A rejected drag leaves the bounds untouched but is still consumed. With the default minimum
    // of 0x0, only negative sizes are refused.
    if(valid && width >= minimumSize.width && height >= minimumSize.height){
      component.setBounds(x, y, width, height);
      // The component is invalidated and validated so its children are laid out for the new size
      // before the repaint.
      component.invalidate();
      component.validate();
      component.repaint();
    }
    e.consume();
  }
  
  /**
   * Set the top zone resizable property.
   * @param resizeTop <code>true</code> if the component will be 
   * resizable if the MouseEvent point is in the top zone.
   */
  public void setTopResizable(boolean resizeTop) {
    // Resize flags are read only by computeZone, so changing one does not affect a drag already in
    // progress.
    this.resizeTop = resizeTop;
  }
  
  /**
   * Set the right zone resizable property.
   * @param resizeRight <code>true</code> if the component will be 
   * resizable if the MouseEvent point is in the right zone.
   */
  public void setRightResizable(boolean resizeRight) {
    this.resizeRight = resizeRight;
  }
  
  /**
   * Set the bottom zone resizable property.
   * @param resizeBottom <code>true</code> if the component will be 
   * resizable if the MouseEvent point is in the bottom zone.
   */
  public void setBottomResizable(boolean resizeBottom) {
    this.resizeBottom = resizeBottom;
  }
  
  /**
   * Set the left zone resizable property.
   * @param resizeLeft <code>true</code> if the component will be 
   * resizable if the MouseEvent point is in the left zone.
   */
  public void setLeftResizable(boolean resizeLeft) {
    this.resizeLeft = resizeLeft;
  }
  
  /**
   * Set the minimum dimension that the component can be resized to.
   * @param minimumSize The minimum size.
   */
  public void setMinimumSize(Dimension minimumSize) {
    // The dimension is kept as given, so later changes to the same object also change the limit.
    this.minimumSize = minimumSize;
  }
  
  
  /**
   * Set the resize limits.
   * @param limits The limits, or <code>null</code> for none.
   */
  public void setLimits(Rectangle limits) {
    // The rectangle is compared against the new bounds in the parent's coordinate space.
    this.limits = limits;
  }
  
  /**
   * @return <code>true</code> if the component is resizing.
   */
  public boolean isResizing() {
    return resizing;
  }
}
