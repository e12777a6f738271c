package ro.dalvetec.json.diagram;

/**
 * The owner of a JSON schema diagram panel (the editor page that shows it); it selects the
 * components the diagram points to.
 */
public interface ContentPaneOwner extends SchemaComponentSelector {
}
