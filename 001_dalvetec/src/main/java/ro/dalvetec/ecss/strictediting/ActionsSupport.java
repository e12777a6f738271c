package ro.dalvetec.ecss.strictediting;

/**
 * The support the editing actions of a document run through: the schema aware editing of its
 * component (joining, deleting, extracting and pasting fragments as the schema allows).
 */
public interface ActionsSupport extends SchemaAwareEditor {
}
