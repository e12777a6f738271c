package ro.dalvetec.ui;

/**
 * The element location.
 */
public class ElementLocation {
}
