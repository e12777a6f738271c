package ro.dalvetec.ui;

/**
 * The validity listener.
 */
public interface ValidityListener {
}
