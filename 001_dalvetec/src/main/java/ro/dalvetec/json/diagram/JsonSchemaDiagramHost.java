package ro.dalvetec.json.diagram;

import ro.dalvetec.exml.schemadiagram.abstracts.host.DiagramHost;
import ro.dalvetec.exml.validate.scanners.json.JSONSchemaVersion;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;

/**
 * Operations on a page hosting a JSON schema control.
 */
public interface JsonSchemaDiagramHost extends DiagramHost<SchemaNode> {

  /**
   * @return The JSON schema version.
   */
  JSONSchemaVersion getSchemaVersion();
  
  /**
   * Need access to owning undo manager.
   * @return The page's JSON schema undo manager.
   */
  JSONSchemaUndoManager getJsonSchemaUndoManager();
  
  /**
   * @return The JSON diagram model.
   */
  JSONTreeModel getJSONTreeModel();


}
