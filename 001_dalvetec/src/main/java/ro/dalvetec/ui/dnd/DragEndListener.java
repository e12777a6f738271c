package ro.dalvetec.ui.dnd;

/**
 * The drag end listener.
 */
public interface DragEndListener {
}
