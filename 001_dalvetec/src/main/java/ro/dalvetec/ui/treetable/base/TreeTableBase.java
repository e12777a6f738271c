package ro.dalvetec.ui.treetable.base;

/**
 * The tree table base.
 */
public class TreeTableBase {
}
