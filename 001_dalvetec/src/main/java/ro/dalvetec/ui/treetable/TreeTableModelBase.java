package ro.dalvetec.ui.treetable;

/**
 * The tree table model base.
 */
public class TreeTableModelBase {
}
