package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The view message.
 */
public interface ViewMessage {
}
