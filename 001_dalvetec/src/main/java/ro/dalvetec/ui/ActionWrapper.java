package ro.dalvetec.ui;

/**
 * The action wrapper.
 */
public class ActionWrapper {
}
