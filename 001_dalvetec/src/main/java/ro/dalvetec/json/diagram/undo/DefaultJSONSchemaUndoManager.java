package ro.dalvetec.json.diagram.undo;

import ro.dalvetec.json.diagram.edit.DiagramUndoSupport;

/**
 * The undo support of a JSON Schema diagram, on the diagram's undo manager.
 */
public class DefaultJSONSchemaUndoManager extends DiagramUndoSupport implements JSONSchemaUndoManager {
}
