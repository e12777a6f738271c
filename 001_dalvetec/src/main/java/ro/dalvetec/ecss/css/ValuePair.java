package ro.dalvetec.ecss.css;

/**
 * The value pair.
 */
public interface ValuePair {
}
