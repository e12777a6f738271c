package ro.dalvetec.ecss.dom;

/**
 * The reader wrapper.
 */
public class ReaderWrapper {
}
