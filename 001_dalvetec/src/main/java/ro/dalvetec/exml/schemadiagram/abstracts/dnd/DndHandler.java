package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

/**
 * The dnd handler.
 */
public class DndHandler<T> {
}
