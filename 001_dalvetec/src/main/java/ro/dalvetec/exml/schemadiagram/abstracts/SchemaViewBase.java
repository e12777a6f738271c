package ro.dalvetec.exml.schemadiagram.abstracts;

import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The schema view base.
 */
public class SchemaViewBase<T> {
  /** The view name. */
  private String viewName;
  /** The locked. */
  private boolean locked;
  /** The leaf. */
  private boolean leaf;
  /** The composite. */
  private boolean composite;
  /** The optional. */
  private boolean optional;
  /** The starting point. */
  private boolean startingPoint;
  /** The tooltip. */
  private TooltipContent tooltip;
  /** The editable. */
  private boolean editable;
  /** The expanded by default. */
  private boolean expandedByDefault;

  /**
   * Add child view.
   * @param rootNode The root node.
   * @return The add child view.
   */
  protected boolean addChildView(SchemaNode rootNode) {
    // W6 TODO
    return false;
  }

  /**
   * Get view name.
   * @return The view name.
   */
  public String getViewName() {
    return viewName;
  }

  /**
   * Is locked.
   * @return The locked.
   */
  protected boolean isLocked() {
    return locked;
  }

  /**
   * Collapse child views.
   */
  protected void collapseChildViews() {
    // W6 TODO
  }

  /**
   * Is leaf.
   * @return The leaf.
   */
  protected boolean isLeaf() {
    return leaf;
  }

  /**
   * Is composite.
   * @return The composite.
   */
  public boolean isComposite() {
    return composite;
  }

  /**
   * Get label.
   * @param truncate The truncate.
   * @return The label.
   */
  public String getLabel(boolean truncate) {
    // W6 TODO
    return null;
  }

  /**
   * Is optional.
   * @return The optional.
   */
  public boolean isOptional() {
    return optional;
  }

  /**
   * Is starting point.
   * @return The starting point.
   */
  protected boolean isStartingPoint() {
    return startingPoint;
  }

  /**
   * Get tooltip.
   * @return The tooltip.
   */
  public TooltipContent getTooltip() {
    return tooltip;
  }

  /**
   * Update bounds.
   * @param nodeRenderer The node renderer.
   * @param g The g.
   * @param currentRect The current rect.
   */
  protected void updateBounds(NodeRenderer<SchemaNode> nodeRenderer, Graphics g, Rectangle currentRect) {
    // W6 TODO
  }

  /**
   * Is editable.
   * @return The editable.
   */
  protected boolean isEditable() {
    return editable;
  }

  /**
   * Can collect children.
   * @return The can collect children.
   */
  protected boolean canCollectChildren() {
    // W6 TODO
    return false;
  }

  /**
   * Is expanded by default.
   * @return The expanded by default.
   */
  public boolean isExpandedByDefault() {
    return expandedByDefault;
  }

  /**
   * Collapse all.
   */
  public void collapseAll() {
    // W6 TODO
  }

  /**
   * Expand all.
   * @param expandConfirmation The expand confirmation.
   * @return The expand all.
   */
  public void expandAll(ExpandConfirmation expandConfirmation) {
    // W6 TODO
  }
}
