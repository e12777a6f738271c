package ro.dalvetec.ecss.dita.reference;

/**
 * The reference content type.
 */
public interface ReferenceContentType {
}
