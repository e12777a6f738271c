package ro.dalvetec.exml.schemaassociation;

/**
 * The page view.
 */
public interface PageView {
}
