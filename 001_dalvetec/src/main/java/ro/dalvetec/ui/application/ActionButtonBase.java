package ro.dalvetec.ui.application;

/**
 * The action button base.
 */
public class ActionButtonBase {
}
