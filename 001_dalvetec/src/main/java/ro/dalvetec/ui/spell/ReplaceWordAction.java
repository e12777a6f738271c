package ro.dalvetec.ui.spell;

/**
 * The replace word action.
 */
public class ReplaceWordAction extends javax.swing.AbstractAction {
}
