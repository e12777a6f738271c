package ro.dalvetec.exml.editor;

/**
 * The initial pages.
 */
public interface InitialPages {
}
