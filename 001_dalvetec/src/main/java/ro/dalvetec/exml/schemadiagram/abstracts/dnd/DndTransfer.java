package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

/**
 * The dnd transfer.
 */
public interface DndTransfer<T> {
}
