package ro.dalvetec.ui.dnd.transfer;

/**
 * The tree paths transferable.
 */
public class TreePathsTransferable {
}
