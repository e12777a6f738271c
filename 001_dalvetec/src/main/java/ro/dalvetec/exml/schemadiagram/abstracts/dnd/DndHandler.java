package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropOptions;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Takes the nodes dragged over a schema diagram: finds the view under the mouse, asks the
 * diagram's drop handler whether the nodes may go there, and drops them.
 * <p>
 * The nodes go next to the view under the mouse (before it on its upper half, after it on its
 * lower half), into the view's parent; when the parent does not take them, they go into the view
 * itself.
 *
 * @param <T> The type of the schema nodes.
 */
public abstract class DndHandler<T> implements ro.dalvetec.ui.dnd.DropHandler {

  /**
   * The diagram that takes the drops.
   */
  protected final SchemaDiagram<SchemaNode> diagram;

  /**
   * The viewport of the diagram.
   */
  protected final AbstractSchemaViewport<SchemaNode> viewport;

  /**
   * The drop handler of the diagram, created on the first drag.
   */
  private DropHandler<SchemaNode> dropHandler;

  /**
   * Where dragged nodes go.
   */
  private static final class DropPlace {
    /** The view whose node takes the nodes. */
    private SchemaViewBase<SchemaNode> parent;
    /** The view next to which the nodes go, <code>null</code> to add them at the end. */
    private SchemaViewBase<SchemaNode> sibling;
    /** <code>true</code> to put the nodes before the sibling. */
    private boolean before;
  }

  /**
   * Constructor.
   *
   * @param diagram The diagram that takes the drops.
   */
  protected DndHandler(SchemaDiagram<SchemaNode> diagram) {
    this.diagram = diagram;
    this.viewport = diagram.getViewport();
  }

  /**
   * Create drop handler.
   * @param diagram The diagram.
   * @return The drop handler.
   */
  protected abstract DropHandler<SchemaNode> createDropHandler(SchemaDiagram<SchemaNode> diagram);

  /**
   * @return The context of the nodes dragged from the outline.
   */
  protected abstract PasteDropContext getOutlineContext();

  /**
   * @return The context of the nodes dragged from the palette.
   */
  protected abstract PasteDropContext getPaletteContext();

  /**
   * Get transfer location.
   * @param transfer The transfer.
   * @return The location of the document the transfer goes to.
   */
  protected abstract String getTransferLocation(DndTransfer<SchemaNode> transfer);

  /**
   * @return The flavor of the dragged nodes.
   */
  protected abstract DataFlavor getDataFlavor();

  /**
   * @return What the drop hands to the drop handler as its source, may be <code>null</code>.
   */
  protected abstract Object getDragSourceData();

  /**
   * @return What the drop hands to the drop handler as its context, may be <code>null</code>.
   */
  protected abstract Object getDragContextData();

  /**
   * @return The drop handler of the diagram.
   */
  private DropHandler<SchemaNode> getDropHandler() {
    if (dropHandler == null) {
      dropHandler = createDropHandler(diagram);
    }
    return dropHandler;
  }

  @Override
  public boolean isFlavorSupported(DataFlavor flavor) {
    return getDataFlavor() != null && getDataFlavor().equals(flavor);
  }

  @Override
  public boolean dragEnter(DropTargetDragEvent event) {
    return dragOver(event);
  }

  @Override
  public boolean dragOver(DropTargetDragEvent event) {
    PasteDropData<SchemaNode> data = getData(event.getTransferable());
    return data != null && findPlace(event.getLocation(), data, isCopy(event.getDropAction())) != null;
  }

  @Override
  public boolean dragExit(DropTargetEvent event) {
    return true;
  }

  @Override
  public boolean drop(Transferable transferable, DropTargetDropEvent event) {
    PasteDropData<SchemaNode> data = getData(transferable);
    boolean copy = isCopy(event.getDropAction());
    DropPlace place = data != null ? findPlace(event.getLocation(), data, copy) : null;
    boolean done = false;
    if (place != null) {
      PasteDropOptions options = getDropHandler().drop(null, place.parent, place.sibling, data,
          place.before, copy, getDragSourceData(), getDragContextData());
      data.setDropOptions(options);
      done = options.success;
    }
    return done;
  }

  /**
   * @param action A drag and drop action.
   * @return <code>true</code> if the nodes are copied, not moved.
   */
  private static boolean isCopy(int action) {
    return action == DnDConstants.ACTION_COPY;
  }

  /**
   * @param transferable The dragged data.
   * @return The dragged nodes, <code>null</code> if the data holds none.
   */
  @SuppressWarnings("unchecked")
  private PasteDropData<SchemaNode> getData(Transferable transferable) {
    PasteDropData<SchemaNode> data = null;
    if (transferable != null && getDataFlavor() != null
        && transferable.isDataFlavorSupported(getDataFlavor())) {
      try {
        Object value = transferable.getTransferData(getDataFlavor());
        if (value instanceof PasteDropData && !((PasteDropData<SchemaNode>) value).getNodes().isEmpty()) {
          data = (PasteDropData<SchemaNode>) value;
        }
      } catch (UnsupportedFlavorException | IOException e) {
        // No nodes to drop.
      }
    }
    return data;
  }

  /**
   * Finds where the nodes may go, for a mouse point.
   *
   * @param point The point, in the diagram component.
   * @param data The dragged nodes.
   * @param copy <code>true</code> if the nodes are copied.
   * @return The place, <code>null</code> if the nodes may not be dropped there.
   */
  private DropPlace findPlace(Point point, PasteDropData<SchemaNode> data, boolean copy) {
    DropPlace found = null;
    SchemaViewBase<SchemaNode> view = viewport.viewToView(point.x, point.y);
    if (view != null) {
      Rectangle header = viewport.viewHeaderToRectangle(view);
      DropPlace next = new DropPlace();
      next.parent = view.getParentView();
      next.sibling = view;
      next.before = header == null || point.y < header.y + header.height / 2;
      DropPlace into = new DropPlace();
      into.parent = view;
      if (next.parent != null && accepts(next, data, copy)) {
        found = next;
      } else if (accepts(into, data, copy)) {
        found = into;
      }
    }
    return found;
  }

  /**
   * @param place A place.
   * @param data The dragged nodes.
   * @param copy <code>true</code> if the nodes are copied.
   * @return <code>true</code> if the drop handler takes the nodes there.
   */
  private boolean accepts(DropPlace place, PasteDropData<SchemaNode> data, boolean copy) {
    PasteDropOptions options = getDropHandler().evaluateDrop(place.parent, place.sibling,
        place.before, data.getNodes(), diagram, copy, true, data.getContext());
    return options != null && options.success;
  }
}
