package ro.dalvetec.json.diagram.actions;

import java.awt.Rectangle;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;

/**
 * Scales the JSON schema diagram so that all of it fits in the visible area, within the zoom
 * bounds, and scrolls to it.
 */
public class FitAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public FitAction(RulerHost editorHost) {
    super(editorHost, "Fit", null, null, "View", false);
  }

  /**
   * @param diagramWidth The width of the diagram at scale 1.
   * @param diagramHeight The height of the diagram at scale 1.
   * @param visibleWidth The visible width.
   * @param visibleHeight The visible height.
   * @return The scale at which the diagram fits the visible area, within the zoom bounds.
   */
  static double fitScale(int diagramWidth, int diagramHeight, int visibleWidth, int visibleHeight) {
    double scale = Math.min((double) visibleWidth / Math.max(1, diagramWidth),
        (double) visibleHeight / Math.max(1, diagramHeight));
    return Math.max(ZoomInAction.MIN_SCALE, Math.min(ZoomInAction.MAX_SCALE, scale));
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    // The blank padding above and below the root view (not scaled) is no part of what must fit.
    int padding = viewport.getRootViewPadding();
    ro.dalvetec.exml.view.graphics.Rectangle size = viewport.getSize();
    Rectangle visible = editorHost.getDiagramModel().getDiagramComponent().getVisibleRect();
    double current = viewport.getScaleFactor();
    double scale = fitScale((int) (size.width / current), (int) ((size.height - 2 * padding) / current),
        visible.width, visible.height);
    viewport.setScaleFactor(scale);
    editorHost.getDiagramModel().getDiagramComponent().setScale(scale);
    size = viewport.getSize();
    viewport.scrollRectToVisible(new ro.dalvetec.exml.view.graphics.Rectangle(
        0, padding, size.width, size.height - 2 * padding));
  }

  /**
   * Enabled when the diagram shows a schema.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled = editorHost.getDiagramModel().getViewport().getRootView() != null;
    setEnabled(enabled);
    return enabled;
  }
}
