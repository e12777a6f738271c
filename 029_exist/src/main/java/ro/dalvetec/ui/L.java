package ro.dalvetec.ui;

/**
 * The l.
 */
public interface L {
}
