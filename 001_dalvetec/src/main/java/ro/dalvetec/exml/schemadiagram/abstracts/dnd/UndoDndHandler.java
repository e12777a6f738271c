package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.util.List;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.TreeTransferable;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Drags the selected nodes out of a schema diagram. When the nodes were moved and the drop did
 * not keep them, they are removed from the diagram. The edits from the start of the drag to its
 * end (a drop in the same diagram and the removal) undo as one.
 *
 * @param <T> The type of the schema nodes.
 */
public abstract class UndoDndHandler<T> {

  /**
   * The diagram the nodes are dragged from.
   */
  protected final SchemaDiagram<SchemaNode> diagram;

  /**
   * The viewport of the diagram.
   */
  protected final AbstractSchemaViewport<SchemaNode> viewport;

  /**
   * Constructor: drags start from the diagram's component.
   *
   * @param diagram The diagram the nodes are dragged from.
   */
  protected UndoDndHandler(SchemaDiagram<SchemaNode> diagram) {
    this.diagram = diagram;
    this.viewport = diagram.getViewport();
    Component component = diagram.getDiagramComponent();
    if (component != null && !GraphicsEnvironment.isHeadless()) {
      DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
          component, DnDConstants.ACTION_COPY_OR_MOVE, this::startDrag);
    }
  }

  /**
   * Begin edit.
   */
  protected abstract void beginEdit();

  /**
   * End edit.
   */
  protected abstract void endEdit();

  /**
   * Create transferable.
   * @param data The data.
   * @return The transferable.
   */
  protected abstract TreeTransferable<SchemaNode> createTransferable(PasteDropData<SchemaNode> data);

  /**
   * Create drop data.
   * @param diagram The diagram.
   * @return The data of the selected nodes, <code>null</code> if none is selected.
   */
  protected abstract PasteDropData<SchemaNode> createDropData(SchemaDiagram<SchemaNode> diagram);

  /**
   * Is data source.
   * @param node The node.
   * @return <code>true</code> if the node is the whole schema, which is never dragged.
   */
  protected abstract boolean isDataSource(SchemaNode node);

  /**
   * Starts dragging the selected nodes.
   *
   * @param event The drag gesture.
   */
  private void startDrag(DragGestureEvent event) {
    final PasteDropData<SchemaNode> data = createDropData(diagram);
    if (data != null && !data.getNodes().isEmpty()
        && data.getNodes().stream().noneMatch(this::isDataSource)) {
      final List<List<SchemaNode>> draggedPaths = viewport.getSelectedPaths();
      beginEdit();
      try {
        event.startDrag(null, createTransferable(data), new DragSourceAdapter() {
          @Override
          public void dragDropEnd(DragSourceDropEvent dropEvent) {
            dropEnded(data, draggedPaths, dropEvent.getDropSuccess(), dropEvent.getDropAction());
          }
        });
      } catch (RuntimeException e) {
        // No drag: no end will come.
        endEdit();
        throw e;
      }
    }
  }

  /**
   * After a drag of nodes of this diagram: a move that did not keep the nodes removes them, and
   * the edits of the drag are closed.
   *
   * @param data The dragged nodes.
   * @param draggedPaths The paths of the dragged nodes, from the root.
   * @param success <code>true</code> if the drop succeeded.
   * @param action The action of the drop.
   */
  protected void dropEnded(PasteDropData<SchemaNode> data, List<List<SchemaNode>> draggedPaths,
      boolean success, int action) {
    boolean remove = success && action == DnDConstants.ACTION_MOVE
        && !data.getDropOptions().keepSourceNodes;
    try {
      viewport.sourceDropEnded(diagram.getDiagramComponent(), success, remove, draggedPaths);
    } finally {
      endEdit();
    }
  }
}
