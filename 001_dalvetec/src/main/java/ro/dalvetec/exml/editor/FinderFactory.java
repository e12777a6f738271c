package ro.dalvetec.exml.editor;

/**
 * The finder factory.
 */
public interface FinderFactory {
}
