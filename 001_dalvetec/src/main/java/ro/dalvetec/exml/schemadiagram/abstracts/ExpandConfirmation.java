package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The expand confirmation.
 */
public interface ExpandConfirmation {
}
