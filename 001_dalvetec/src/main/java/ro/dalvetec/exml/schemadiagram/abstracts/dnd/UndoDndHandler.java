package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

/**
 * The undo dnd handler.
 */
public class UndoDndHandler<T> {
}
