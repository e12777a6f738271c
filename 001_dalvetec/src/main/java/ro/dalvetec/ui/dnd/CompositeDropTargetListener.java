package ro.dalvetec.ui.dnd;

/**
 * The composite drop target listener.
 */
public class CompositeDropTargetListener {
}
