package ro.dalvetec.ecss.component;

/**
 * The edit attributes support.
 */
public interface EditAttributesSupport {
}
