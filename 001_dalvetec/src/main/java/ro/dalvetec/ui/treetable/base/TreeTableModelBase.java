package ro.dalvetec.ui.treetable.base;

/**
 * The tree table model base.
 */
public class TreeTableModelBase {
}
