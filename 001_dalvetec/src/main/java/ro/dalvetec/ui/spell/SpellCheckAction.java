package ro.dalvetec.ui.spell;

/**
 * The spell check action.
 */
public class SpellCheckAction extends javax.swing.AbstractAction {
}
