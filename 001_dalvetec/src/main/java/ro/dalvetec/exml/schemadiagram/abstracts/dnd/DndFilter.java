package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

/**
 * The dnd filter.
 */
public class DndFilter<T> {
}
