package ro.dalvetec.ecss.conditions;

/**
 * The document type style cache.
 */
public class DocumentTypeStyleCache {
}
