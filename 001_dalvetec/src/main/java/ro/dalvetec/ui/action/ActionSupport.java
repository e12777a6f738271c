package ro.dalvetec.ui.action;

/**
 * The action support.
 */
public class ActionSupport {
}
