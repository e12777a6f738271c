package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

/**
 * The drop handler.
 */
public class DropHandler<T> {
}
