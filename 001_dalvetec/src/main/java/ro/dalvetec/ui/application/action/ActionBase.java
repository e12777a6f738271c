package ro.dalvetec.ui.application.action;

/**
 * The action base.
 */
public class ActionBase {
}
