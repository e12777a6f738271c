package ro.dalvetec.ecss.images.xmlimages.mathml;

/**
 * The namespace mapping.
 */
public interface NamespaceMapping {
}
