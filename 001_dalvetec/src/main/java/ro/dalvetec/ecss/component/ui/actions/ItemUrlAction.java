package ro.dalvetec.ecss.component.ui.actions;

/**
 * The item url action.
 */
public class ItemUrlAction {
}
