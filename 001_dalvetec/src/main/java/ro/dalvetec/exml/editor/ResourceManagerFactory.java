package ro.dalvetec.exml.editor;

/**
 * The resource manager factory.
 */
public interface ResourceManagerFactory {
}
