package ro.dalvetec.ui.treetable.model;

/**
 * The tree table base.
 */
public class TreeTableBase {
}
