package ro.dalvetec.ecss.dita.reference.mediatab;

/**
 * The media tab type.
 */
public interface MediaTabType {
}
