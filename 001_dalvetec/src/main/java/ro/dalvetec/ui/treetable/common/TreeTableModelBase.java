package ro.dalvetec.ui.treetable.common;

/**
 * The tree table model base.
 */
public class TreeTableModelBase {
}
