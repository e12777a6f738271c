package ro.dalvetec.json.diagram.model;

/**
 * The model the JSON schema diagram draws: the renderer registry of the diagram is typed by it.
 */
public interface JsonDiagramModel {
}
