package ro.dalvetec.exml.schemadiagram.abstracts.paste;

/**
 * The context of a paste/drop operation.
 */
public interface PasteDropContext {
}
