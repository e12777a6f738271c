package ro.dalvetec.ui.treetable.model;

/**
 * The tree table model base.
 */
public class TreeTableModelBase {
}
