package ro.dalvetec.ecss.component.callouts.view;

import ro.dalvetec.ecss.component.callouts.model.CalloutModel;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.CalloutOwner;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Painter;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * A callout shown beside the document for a highlight (a comment or a tracked change): its frame
 * holds the laid-out text of the callout, placed at an x in the box it is shown in, and moved down
 * by a displacement so that it does not overlap the callout above it.
 */
public class CalloutBase {
  /** The size of the rounded corners of the frame. */
  public int arcSize = 6;

  /** Moves the frame up (negative) or down from where its target puts it. */
  public int baselineOffset;

  /** The space under the text, inside the frame. */
  public int bottomPadding;

  /** The colour used when neither the model's fixed colour nor its highlight gives one. */
  public Color defaultColor = new Color(128, 128, 128);

  /** How far the callout was moved down so that it does not overlap the callout above it. */
  public int displacement;

  /** The colour of a callout whose model has a fixed colour. */
  public Color fixedColor;

  /** What the callout shows. */
  public CalloutModel model;

  /** The space above the text, inside the frame. */
  public int topPadding;

  /** The box the callout is shown in. */
  private final CalloutBox parent;

  /** Decides how the highlight of the callout is shown. */
  private final CalloutOwner owner;

  /** The x of the callout in the box it is shown in. */
  private final int x;

  /** The laid-out text of the callout. */
  private final CalloutLayout layout;

  /**
   * Constructor.
   *
   * @param parent The box the callout is shown in.
   * @param model What the callout shows.
   * @param owner Decides how the highlight of the callout is shown.
   * @param x The x of the callout in the box it is shown in.
   * @param layout The laid-out text of the callout.
   */
  public CalloutBase(CalloutBox parent, CalloutModel model, CalloutOwner owner, int x, CalloutLayout layout) {
    this.parent = parent;
    this.model = model;
    this.owner = owner;
    this.x = x;
    this.layout = layout;
  }

  /**
   * @return <code>true</code> if the callout points at a target box; the base callout points at
   * none.
   */
  public boolean hasTarget() {
    return false;
  }

  /**
   * @return The width the callout takes beside the document: its frame's.
   */
  public int getWidth() {
    return getFrameWidth();
  }

  /**
   * Paints the focus or hover frame around the callout; the base callout paints none.
   *
   * @param painter What paints.
   * @param x The x of the callout.
   * @param y The y of the callout.
   * @param hovered <code>true</code> when the mouse is over the callout.
   * @param focused <code>true</code> when the callout has the focus.
   * @param bounds The bounds of the frame.
   */
  protected void paintFocusFrame(Painter painter, int x, int y, boolean hovered, boolean focused, Rectangle bounds) {
  }

  /**
   * Places the callout by its target; the base callout follows its box only.
   *
   * @param actualPoint The point of the target.
   * @param actualTarget The target box.
   * @param arrowCompensation The lowest y the callout may have.
   */
  public void positionTo(Point actualPoint, CalloutBox actualTarget, int arrowCompensation) {
  }

  /**
   * Forgets where the callout was moved, before it is placed again.
   *
   * @param ctx The layout context.
   * @param selectionSize The number of selected callouts.
   * @param hidden <code>true</code> when the callout is hidden.
   */
  public void reset(LayoutContext ctx, int selectionSize, boolean hidden) {
    displacement = 0;
  }

  /**
   * @return The y of the callout: its box's, moved by the displacement.
   */
  public int getY() {
    return (parent != null ? parent.getY() : 0) + baselineOffset + displacement;
  }

  /**
   * @return The height of the frame: the text's with the paddings.
   */
  public int getFrameHeight() {
    return topPadding + (layout != null ? layout.getHeight() : 0) + bottomPadding;
  }

  /**
   * @return The width of the frame: the text's.
   */
  public int getFrameWidth() {
    return layout != null ? layout.getWidth() : 0;
  }

  /**
   * @return The box the callout is shown in.
   */
  public CalloutBox getParent() {
    return parent;
  }

  /**
   * @return The x of the callout in its box.
   */
  public int getX() {
    return x;
  }
}
