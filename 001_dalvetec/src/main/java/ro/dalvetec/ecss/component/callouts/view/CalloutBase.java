package ro.dalvetec.ecss.component.callouts.view;

import ro.dalvetec.ecss.component.callouts.model.CalloutModel;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.CalloutOwner;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Painter;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The callout base.
 */
public class CalloutBase {
  /** The arc size. */
  public int arcSize;

  /** The baseline offset. */
  public Object baselineOffset;

  /** The bottom padding. */
  public int bottomPadding;

  /** The default color. */
  public Object defaultColor;

  /** The displacement. */
  public Object displacement;

  /** The fixed color. */
  public Object fixedColor;

  /** The model. */
  public Object model;

  /** The top padding. */
  public int topPadding;

  /** The callout box. */
  private CalloutBox calloutBox;

  /** The callout model. */
  private CalloutModel calloutModel;

  /** The callout owner. */
  private CalloutOwner calloutOwner;

  /** The value. */
  private int value;

  /** The callout layout. */
  private CalloutLayout calloutLayout;

  /**
   * Constructor.
   */
  public CalloutBase(CalloutBox calloutBox, CalloutModel calloutModel, CalloutOwner calloutOwner, int value, CalloutLayout calloutLayout) {
    this.calloutBox = calloutBox;
    this.calloutModel = calloutModel;
    this.calloutOwner = calloutOwner;
    this.value = value;
    this.calloutLayout = calloutLayout;
  }

  /**
   * Constructor.
   */
  public CalloutBase() {
  }

  /**
   * Has target.
   */
  public boolean hasTarget() {
    return false;
  }

  /**
   * Gets the width.
   */
  public int getWidth() {
    return value;
  }

  /**
   * Paint focus frame.
   */
  protected void paintFocusFrame(Painter painter, int x, int y, boolean hovered, boolean focused , Rectangle bounds) {
  }

  /**
   * Position to.
   */
  public void positionTo(Point actualPoint, CalloutBox actualTarget, int arrowCompensation) {
  }

  /**
   * Reset.
   */
  public void reset(LayoutContext ctx, int selectionSize, boolean hidden) {
  }

  /**
   * Gets the y.
   */
  public int getY() {
    return value;
  }

  /**
   * Gets the frame height.
   */
  public int getFrameHeight() {
    return value;
  }

  /**
   * Gets the frame width.
   */
  public int getFrameWidth() {
    return value;
  }

  /**
   * Gets the parent.
   */
  public Object getParent() {
    return null;
  }

  /**
   * Gets the x.
   */
  public Object getX() {
    return null;
  }
}
