package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The key map wrapper.
 */
public class KeyMapWrapper {
}
