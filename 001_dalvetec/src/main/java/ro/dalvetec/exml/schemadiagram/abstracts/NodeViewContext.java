package ro.dalvetec.exml.schemadiagram.abstracts;

import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * What the views of one schema diagram share: the tree model they show, the host component that
 * paints them, the renderer, the selection and the flags of the diagram.
 *
 * @param <T> The type of the schema nodes.
 */
public abstract class NodeViewContext<T> {
  /** The tree model of the schema nodes. */
  private final TreeModel treeModel;
  /** The component that hosts the diagram. */
  private final HostComponentBase hostComponent;
  /** The renderer of the nodes. */
  private final NodeRenderer<T> viewRenderer;
  /** The selection of views. */
  private final SchemaSelectionModel<T> selectionModel;
  /** <code>true</code> to expand the references. */
  private final boolean expandReferences;
  /** <code>true</code> to expand the node when it is shown. */
  private final boolean expandNode;
  /** The renderer of the text values. */
  private final Object textValueRenderer;
  /** The viewport that shows the views. */
  private final AbstractSchemaViewport<T> viewport;
  /** <code>true</code> while the context is the one the viewport shows. */
  private boolean active = true;
  /** <code>true</code> while the changes of the views are reported to the host. */
  private boolean notifying = true;
  /** <code>true</code> while an "Expand all" is in progress. */
  private boolean expandAll;
  /** The color of the error markers. */
  private Color errorColor;
  /** The color of the warning markers. */
  private Color warningColor;
  /** The color of the info markers. */
  private Color infoColor;
  /** <code>true</code> to show the "go to schema" icon on the views. */
  private boolean showGoToSchemaIcon;
  /** <code>true</code> to add the root insets around the root view. */
  private boolean useRootInsets;
  /** <code>true</code> while the views are painted for printing. */
  private boolean printingMode;

  /**
   * Constructor.
   *
   * @param treeModel The tree model of the schema nodes.
   * @param hostComponent The component that hosts the diagram.
   * @param viewRenderer The renderer of the nodes.
   * @param selectionModel The selection of views.
   * @param expandReferences <code>true</code> to expand the references.
   * @param expandNode <code>true</code> to expand the node when it is shown.
   * @param textValueRenderer The renderer of the text values.
   * @param viewport The viewport that shows the views.
   */
  public NodeViewContext(TreeModel treeModel, HostComponentBase hostComponent,
      NodeRenderer<T> viewRenderer, SchemaSelectionModel<T> selectionModel,
      boolean expandReferences, boolean expandNode, Object textValueRenderer,
      AbstractSchemaViewport<T> viewport) {
    this.treeModel = treeModel;
    this.hostComponent = hostComponent;
    this.viewRenderer = viewRenderer;
    this.selectionModel = selectionModel;
    this.expandReferences = expandReferences;
    this.expandNode = expandNode;
    this.textValueRenderer = textValueRenderer;
    this.viewport = viewport;
  }

  /**
   * @return The rectangle of the "magic X" marker of the viewport.
   */
  public abstract Rectangle getMagicXRectangle();

  /**
   * @return The tree model of the schema nodes.
   */
  public TreeModel getTreeModel() {
    return treeModel;
  }

  /**
   * @return The component that hosts the diagram.
   */
  public HostComponentBase getHostComponent() {
    return hostComponent;
  }

  /**
   * @param flag <code>true</code> when the viewport shows the views of this context.
   */
  public void setActive(boolean flag) {
    this.active = flag;
  }

  /**
   * @return <code>true</code> while the changes of the views are reported to the host.
   */
  public boolean isNotifying() {
    return notifying;
  }

  /**
   * @param notifying <code>true</code> to report the changes of the views to the host.
   */
  public void setNotifying(boolean notifying) {
    this.notifying = notifying;
  }

  /**
   * @param expandAll <code>true</code> while an "Expand all" is in progress.
   */
  public void setExpandAll(boolean expandAll) {
    this.expandAll = expandAll;
  }

  /**
   * @param errorColor The color of the error markers.
   */
  public void setErrorColor(Color errorColor) {
    this.errorColor = errorColor;
    viewChanged();
  }

  /**
   * @param warningColor The color of the warning markers.
   */
  public void setWarningColor(Color warningColor) {
    this.warningColor = warningColor;
    viewChanged();
  }

  /**
   * @param infoColor The color of the info markers.
   */
  public void setInfoColor(Color infoColor) {
    this.infoColor = infoColor;
    viewChanged();
  }

  /**
   * @param showGoToSchemaIcon <code>true</code> to show the "go to schema" icon on the views.
   */
  public void setShowGoToSchemaIcon(boolean showGoToSchemaIcon) {
    this.showGoToSchemaIcon = showGoToSchemaIcon;
    viewChanged();
  }

  /**
   * @param useRootInsets <code>true</code> to add the root insets around the root view.
   */
  public void setUseRootInsets(boolean useRootInsets) {
    this.useRootInsets = useRootInsets;
  }

  /**
   * @param printingMode <code>true</code> while the views are painted for printing.
   */
  public void setPrintingMode(boolean printingMode) {
    this.printingMode = printingMode;
  }

  /**
   * @return <code>true</code> when the views may be edited: the viewport is not read-only.
   */
  public boolean isEditingEnabled() {
    return viewport == null || !viewport.readOnly;
  }

  /**
   * Called when a view changed: the host repaints if this context is shown and notifying.
   */
  void viewChanged() {
    if (active && notifying && hostComponent != null) {
      hostComponent.repaintHost();
    }
  }
}
