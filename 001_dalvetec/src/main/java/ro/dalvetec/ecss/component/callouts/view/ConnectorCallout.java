package ro.dalvetec.ecss.component.callouts.view;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.callouts.model.CalloutModel;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.CalloutOwner;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Painter;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.RoundedRectangleFactory;

/**
 * Callout drawn as a connector whose arrow tip points at a drag point inside a target box. The
 * drag point is stored relative to the target's absolute origin, so it follows the target when the
 * target or its ancestors move.
 */
public class ConnectorCallout extends CalloutBase {

  private static final Logger logger = LoggerFactory.getLogger(ConnectorCallout.class.getName());
  /**
   * The integral width of the calllout hitbox
   */
  private static final int hitWidth = 8;

  /**
   * The integral height of the calllout hitbox
   */
  private static final int hitHeight = 6;

  /** The calllout drag point. */
  private Point relativePoint;

  /** The target box. */
  private CalloutBox targetBox;

  public ConnectorCallout(
      CalloutBox parent,
      CalloutModel calloutModel, 
      CalloutOwner highlightPolicy, 
      CalloutLayout layout) {
    super(parent, calloutModel, highlightPolicy, 0, layout);
    topPadding = 3;
    bottomPadding = 2;
  }


  /**
   * Does the callout has a target?
   * 
   * @return true if does.
   */
  @Override
  public boolean hasTarget(){
    return targetBox != null;
  }

  /**
   * Get the callout's target box.
   */
  CalloutBox getTargetBox() {
    return targetBox;
  }

  /** 
   * Paint the callout connecting lines on the specified Graphics configuration.
   * 
   * @param painter Painter object to draw on
   * @param frameX The X position of the callout frame
   * @param frameY The Y position of the callout frame
   * @param isDropTarget Is drop target
   */
  public void paintConnectingLines(Painter painter, int frameX, int frameY, boolean isDropTarget) {

    // A selected callout always paints its lines, even when connecting lines are switched off in
    // the options.
    final boolean isFocused = painter.getCalloutSelection().isSelected(model);

    if(!painter.getCalloutOptions().isShowingConnectingLines() && !isFocused) {
      return;
    }

    final Graphics gfx = painter.getGraphics();

    final Object oldAntialiasing = gfx.getAntialiasing();
    gfx.activateAntialiasing();

    // Absolute drag point. With a null relativePoint this is just the target's origin, and with a
    // null targetBox it is relativePoint unchanged.
    final Point pt = accumulateOffset(targetBox, relativePoint);

    final int oldStrokeWidth = gfx.getStrokeWidth();
    final int oldStrokeType = gfx.getStrokeType();

    final Color oldDrawColor= gfx.getDrawColor();

    Color c = null;
    if(model.hasFixedColor()) {
      c = fixedColor;
    } else {
      c = model.getHighlight().getColor();
    }
    // Falls back to defaultColor when neither the fixed color nor the highlight yields one.
    c = (c == null ? defaultColor : c);

    // The base of the tip is lowered by the stroke width. For example, pt.y = 50 and focused gives
    // a base at 52 and the apex at 46.
    final int cy = pt.y + (isFocused ? 2 : 1);

    // Paint the arrow tip.
    gfx.setFillColor(copyColor(c));
    // Triangle 8 px wide and 6 px tall, with the apex pointing up towards the drag point.
    gfx.fillPolygon(
        new int[]{pt.x - 4, pt.x, pt.x + 4}, 
        new int[]{cy, cy - 6 , cy}, 
        3);

    // Paint the main line
    final boolean yInside = frameY + topPadding + arcSize < pt.y && pt.y < frameY + topPadding + arcSize + (getFrameHeight());
    gfx.setDrawColor(copyColor(c));
    if(isFocused){
      gfx.setStroke(2, 0);
    } else{
      gfx.setStroke(1, isDropTarget ? 1 : 0);
    }

    // yInside holds when the drag point's y lies strictly inside the frame height, measured from
    // frameY + topPadding + arcSize. Then one horizontal line reaches the frame at frameX + 19.
    // Otherwise the line runs horizontally to frameX and then diagonally to the frame's vertical
    // middle.
    if(yInside){
      gfx.drawLine(pt.x, pt.y - 1, frameX + 20 - 1, pt.y - 1);
    } else{
      gfx.drawLine(pt.x, pt.y - 1, frameX, pt.y - 1);
      // Example: frameY 100, frame height 40, topPadding 3 and bottomPadding 2 give 100 + 3 + 35 /
      // 2 = 120.
      gfx.drawLine(frameX - 0, pt.y - 1, frameX + 20 - 1, 
          frameY + topPadding + (getFrameHeight() - topPadding - bottomPadding) / 2);
    }

    // restore stuff
    gfx.setStroke(oldStrokeWidth, oldStrokeType);
    gfx.setDrawColor(oldDrawColor);
    gfx.setAntialiasing(oldAntialiasing);
  }

  /**
   * Only the red, green and blue components are carried over to the new instance.
   */
  private Color copyColor(Color c){
    return new Color(c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * Traverses hierarchic up from a callout box to the top.
   * 
   * @param box CalloutBox for which the origin point is returned.
   * @return The origin point
   */
  private Point getTargetOrigin(CalloutBox box){
    return accumulateOffset(box, null);
  }

  /**
   * Accumulates the offset obtained by traversing the parents hierarchy.
   * 
   * @param box The CalloutBox for which the x,y margin are computed.
   * @param relative The starting point, may be null.
   * 
   * @return The accumulated x,y value.
   */
  private Point accumulateOffset(CalloutBox box, Point relative){
    // The relative point is copied, so the caller's Point is never modified. A null box returns
    // the copy (or 0,0) unchanged.
    Point defaultVal;
    if(relative == null){
      defaultVal = new Point(0, 0);
    } else {
      defaultVal = new Point(relative.x, relative.y);
    }

    CalloutBox pb = box;
    while(null != pb){
      // Each ancestor's x and y are added, up to the box with no parent.
      defaultVal.x = defaultVal.x + pb.getX();
      defaultVal.y = defaultVal.y + pb.getY();
      pb = pb.getParent();
    }

    return defaultVal;
  }

  /**
   * Returns the connector width
   */
  @Override
  public int getWidth() {
    // Fixed width, independent of the content. Connecting lines end at frameX + 19, inside this
    // width.
    return 21;
  }

  /**
   * Paints the focus on top of the callout. 
   * @param painter Painter object to draw on
   * @param x The X position
   * @param y The Y position
   * @param hovered Is hovered
   * @param focused Is focused
   * @param bounds The frame bounds
   */
  @Override
  protected void paintFocusFrame(Painter painter, int x, int y, boolean hovered, 
      boolean focused , final Rectangle bounds) {
    final Graphics graphics = painter.getGraphics();
    final int thickness = focused ? 2 : 1;
    // Enlarge the bounds around the frame
    bounds.x = bounds.x - 1;
    bounds.y = bounds.y - 1;
    // The caller's rectangle is modified in place. It moves 1 px up and left and grows by the
    // stroke thickness, so a focused frame grows by 2.
    bounds.width = bounds.width + thickness;
    bounds.height = bounds.height + thickness;
    Polygon polygon = RoundedRectangleFactory.createRoundedPolygon(bounds, arcSize , true , true);
    graphics.setStroke(thickness, 0);
    graphics.drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
  }

  @Override
  public void positionTo(Point actualPoint, CalloutBox actualTarget, int arrowCompensation) {
    // A null target is only logged. Its origin then resolves to (0,0), so relativePoint equals
    // actualPoint.
    targetBox = actualTarget;

    if(actualTarget == null){
      logger.error("Invalid argument, the target box cannot be null. ");
    }

    final Point origin = getTargetOrigin(actualTarget);

    // keep the drag point relative to the target origin
    relativePoint = new Point(actualPoint.x - origin.x, actualPoint.y - origin.y);

    // If this callout ends up above the given limit, shift it down by the difference.
    final int y = getY();
    // getY() already includes the current displacement, so only the shortfall is added. For
    // example, y 3 with compensation 10 adds 7, and getY() then returns 10.
    if(y < arrowCompensation){
      displacement += arrowCompensation - y; 
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("Positioned to relative point " + relativePoint + " displacement " + displacement);
    }
  }

  /**
   * 
   * @see ro.dalvetec.ecss.component.callouts.view.CalloutBase#reset(ro.dalvetec.ecss.layout.LayoutContext, int, boolean)
   */
  @Override
  public void reset(LayoutContext ctx, int selectionSize, boolean hidden){
    // Clearing the target makes hasTarget() false until the next positionTo().
    targetBox = null;
    relativePoint = null;
    super.reset(ctx, selectionSize, hidden);
  }

  /**
   * Return the callouts hitbox coordinates.
   * The hit box is computed as a rectangle formed around the drag point and
   * the union of callout bounds used when presenting the callout.
   * 
   * The used size of the box around the drag point is 8px width and 6px height
   * 
   */
  public Rectangle getBounds(){

    Point dragPoint = accumulateOffset(targetBox, relativePoint);

    // Hit area of 8 by 6 px centred on the drag point, from x - 4 to x + 4 and from y - 3 to y +
    // 3.
    final Rectangle arrowBounds = new Rectangle(dragPoint.x - 4, dragPoint.y - 3, hitWidth, hitHeight);

    // The X of the parent box is added to the X of this callout.
    int translation = getParent().getX();
    // Only x needs the parent's offset, because getY() is already computed from the target's
    // absolute origin.
    final Rectangle calloutMain = new Rectangle(
        getX() + translation, getY(), getFrameWidth(), getFrameHeight());
    return arrowBounds.union(calloutMain);
  }

  /**
   * Get the relative drag point
   * @return the relative point
   */
  public Point getRelativePoint() {
    return relativePoint;
  }

  @Override
  public int getY() {
    // Absolute y of the drag point. Without a relative point it is the target origin alone.
    int baseline = getTargetOrigin(targetBox).y;
    if (relativePoint != null) {
      baseline += relativePoint.y;
    }

    // Places the frame bottom near the drag point. For example, baseline 120, frame height 40,
    // arcSize 5 and baselineOffset 0 give 85.
    int y = baseline - getFrameHeight() + arcSize + baselineOffset;
    // The clamp to 0 applies before displacement, so a displacement is never cancelled by the
    // clamp.
    y = y > 0 ?  y : 0;
    y += displacement;
    return y;
  }
}
