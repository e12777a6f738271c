package ro.dalvetec.ecss.dita.reference.keyref.space;

/**
 * The key space.
 */
public interface KeySpace {
}
