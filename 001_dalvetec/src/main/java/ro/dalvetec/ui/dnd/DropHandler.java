package ro.dalvetec.ui.dnd;

/**
 * The drop handler.
 */
public interface DropHandler {
}
