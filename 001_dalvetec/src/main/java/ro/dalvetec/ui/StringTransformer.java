package ro.dalvetec.ui;

/**
 * The string transformer.
 */
public interface StringTransformer {
}
