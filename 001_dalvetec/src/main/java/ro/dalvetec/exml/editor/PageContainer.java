package ro.dalvetec.exml.editor;

/**
 * The page container.
 */
public interface PageContainer {
}
