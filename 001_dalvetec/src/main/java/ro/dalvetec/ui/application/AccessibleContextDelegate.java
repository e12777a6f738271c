package ro.dalvetec.ui.application;

/**
 * The accessible context delegate.
 */
public class AccessibleContextDelegate {
}
