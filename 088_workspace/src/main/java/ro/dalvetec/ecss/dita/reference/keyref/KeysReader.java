package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The keys reader.
 */
public interface KeysReader {
}
