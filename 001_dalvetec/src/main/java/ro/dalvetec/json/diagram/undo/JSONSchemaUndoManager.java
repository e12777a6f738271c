package ro.dalvetec.json.diagram.undo;

import ro.dalvetec.json.diagram.edit.EditManager;

/**
 * The undo support of a JSON Schema diagram: the edits of the diagram are posted to it.
 */
public interface JSONSchemaUndoManager extends EditManager {
}
