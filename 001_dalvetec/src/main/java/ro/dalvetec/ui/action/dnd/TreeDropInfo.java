package ro.dalvetec.ui.action.dnd;

/**
 * The tree drop info.
 */
public interface TreeDropInfo {
}
