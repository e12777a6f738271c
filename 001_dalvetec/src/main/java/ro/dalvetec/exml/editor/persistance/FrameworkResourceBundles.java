package ro.dalvetec.exml.editor.persistance;

/**
 * The framework resource bundles.
 */
public interface FrameworkResourceBundles {
}
