package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;

/**
 * Draws the schema diagram larger, one step at a time, up to four times its size.
 */
public class ZoomInAction extends SchemaDiagramAction {
  /** The factor one step changes the scale by. */
  static final double STEP = 1.25;

  /** The largest scale. */
  static final double MAX_SCALE = 4;

  /** The smallest scale. */
  static final double MIN_SCALE = 0.25;

  /**
   * Constructor.
   * @param editorHost The editor page of the diagram.
   */
  public ZoomInAction(RulerHost editorHost) {
    this(editorHost, "Zoom_in");
  }

  /**
   * Constructor.
   * @param editorHost The editor page of the diagram.
   * @param name The key of the name of the action.
   */
  ZoomInAction(RulerHost editorHost, String name) {
    super(editorHost, name, null, null, "View", false);
  }

  /**
   * @return The factor one use of the action multiplies the scale by.
   */
  protected double getFactor() {
    return STEP;
  }

  /**
   * Scales the diagram by one step, within the bounds.
   */
  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    double scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, viewport.getScaleFactor() * getFactor()));
    viewport.setScaleFactor(scale);
    editorHost.getDiagramModel().getDiagramComponent().setScale(scale);
  }

  /**
   * @return <code>true</code> while the scale can still change in this direction.
   */
  @Override
  public boolean updateEnabledState() {
    double scale = editorHost.getDiagramModel().getViewport().getScaleFactor();
    boolean enabled = getFactor() > 1 ? scale < MAX_SCALE : scale > MIN_SCALE;
    setEnabled(enabled);
    return enabled;
  }
}
