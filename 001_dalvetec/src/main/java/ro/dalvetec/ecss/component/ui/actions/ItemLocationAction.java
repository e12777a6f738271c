package ro.dalvetec.ecss.component.ui.actions;

/**
 * The item location action.
 */
public class ItemLocationAction {
}
