package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import java.awt.datatransfer.DataFlavor;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The dnd handler.
 */
public abstract class DndHandler<T> {
  /** The outline context. */
  private PasteDropContext outlineContext;
  /** The palette context. */
  private PasteDropContext paletteContext;
  /** The data flavor. */
  private DataFlavor dataFlavor;
  /** The drag source data. */
  private Object dragSourceData;
  /** The drag context data. */
  private Object dragContextData;

  /**
   * Create drop handler.
   * @param diagram The diagram.
   * @return The drop handler.
   */
  protected abstract DropHandler<SchemaNode> createDropHandler(SchemaDiagram<SchemaNode> diagram);

  /**
   * Get outline context.
   * @return The outline context.
   */
  protected PasteDropContext getOutlineContext() {
    return outlineContext;
  }

  /**
   * Get palette context.
   * @return The palette context.
   */
  protected PasteDropContext getPaletteContext() {
    return paletteContext;
  }

  /**
   * Get transfer location.
   * @param transfer The transfer.
   * @return The transfer location.
   */
  protected abstract String getTransferLocation(DndTransfer<SchemaNode> transfer);

  /**
   * Get data flavor.
   * @return The data flavor.
   */
  protected DataFlavor getDataFlavor() {
    return dataFlavor;
  }

  /**
   * Get drag source data.
   * @return The drag source data.
   */
  protected Object getDragSourceData() {
    return dragSourceData;
  }

  /**
   * Get drag context data.
   * @return The drag context data.
   */
  protected Object getDragContextData() {
    return dragContextData;
  }
}
