package ro.dalvetec.exml.editor.views.components.tree;

/**
 * Checkable tree table model.
 */
public class CheckableTreeTableModel {}
