package ro.dalvetec.exml.editor;

/**
 * The reference search factory.
 */
public interface ReferenceSearchFactory {
}
