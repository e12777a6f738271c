package ro.dalvetec.ui;

/**
 * The k.
 */
public interface K {
}
