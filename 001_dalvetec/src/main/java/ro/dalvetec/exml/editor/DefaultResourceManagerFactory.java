package ro.dalvetec.exml.editor;

/**
 * The default resource manager factory.
 */
public interface DefaultResourceManagerFactory {
}
