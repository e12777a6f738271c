package ro.dalvetec.ui.application.action;

/**
 * The action type provider.
 */
public interface ActionTypeProvider {
}
