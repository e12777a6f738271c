package ro.dalvetec.ecss.dita.reference;

/**
 * The key target.
 */
public interface KeyTarget {
}
