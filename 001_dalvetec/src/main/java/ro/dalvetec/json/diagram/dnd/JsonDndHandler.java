/*
 * Supplies the JSON schema details for drag and drop in the diagram. Drops are handled by a
 * JsonDropHandler, outline and palette drags map to their JSON contexts, and transfers use the
 * JSON nodes data flavor.
 */
package ro.dalvetec.json.diagram.dnd;

import java.awt.datatransfer.DataFlavor;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.dnd.DndHandler;
import ro.dalvetec.exml.schemadiagram.abstracts.dnd.DndTransfer;
import ro.dalvetec.exml.schemadiagram.abstracts.dnd.DropHandler;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.json.diagram.model.SchemaNode;

public class JsonDndHandler extends DndHandler<SchemaNode> {

  public JsonDndHandler(SchemaDiagram<SchemaNode> diagram) {
    super(diagram);
  }

  @Override
  protected DropHandler<SchemaNode> createDropHandler(SchemaDiagram<SchemaNode> diagram) {
    return new JsonDropHandler(diagram);
  }
  
  @Override
  protected PasteDropContext getOutlineContext() {
    return JsonDndActions.JSON_OUTLINE_DND;
  }
  
  @Override
  protected PasteDropContext getPaletteContext() {
    return JsonDndActions.JSON_PALETTE_DND;
  }

  @Override
  protected String getTransferLocation(DndTransfer<SchemaNode> transfer) {
    // The location comes from the document behind the viewport's root view, whatever nodes the
    // transfer holds.
    return viewport.getRootView().getNode().getDocument().getLocation();
  }
  
  @Override
  protected DataFlavor getDataFlavor() {
    return JsonDataFlavors.NODES_FLAVOR;
  }

  @Override
  protected Object getDragSourceData() {
    // No extra drag source data or drag context data is attached to a transfer.
    return null;
  }

  @Override
  protected Object getDragContextData() {
    return null;
  }


}
