/*
 * Connects drag and drop in the JSON schema diagram to its undo support. beginEdit and endEdit
 * open and close a group in the viewport's JSON schema undo manager, and transferred data is
 * wrapped in JsonDataFlavors. Drop data comes from the JSON diagram factory for the root view's
 * identifier, and only DiagramDataSource nodes count as data sources.
 */
package ro.dalvetec.json.diagram.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.dnd.UndoDndHandler;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.TreeTransferable;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;

public class JsonUndoDndHandler extends UndoDndHandler<SchemaNode> {

	public JsonUndoDndHandler(SchemaDiagram<SchemaNode> diagram) {
		super(diagram);
	}

	/**
	 * Each beginEdit must be matched by endEdit, or the undo group stays open.
	 */
	@Override
	protected void beginEdit() {
		((JSONSchemaViewport)super.viewport).getJsonSchemaUndoManager().beginGroup();
	}

	@Override
	protected void endEdit() {
		((JSONSchemaViewport)super.viewport).getJsonSchemaUndoManager().endGroup();
	}

	@Override
	protected TreeTransferable<SchemaNode> createTransferable(PasteDropData<SchemaNode> data) {
		return new JsonDataFlavors(data);
	}

	@Override
	protected PasteDropData<SchemaNode> createDropData(SchemaDiagram<SchemaNode> diagram) {
		  return JsonDiagramFactory.getInstance().createDropData(super.viewport, super.viewport.getRootView().getIdentifier(), false, true);
	}

	@Override
	protected boolean isDataSource(SchemaNode node) {
		return node instanceof DiagramDataSource;
	}



}
