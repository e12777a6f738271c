package ro.dalvetec.ui.treetable.common;

/**
 * The tree table base.
 */
public class TreeTableBase {
}
