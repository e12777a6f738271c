package ro.dalvetec.ui.table.group;

/**
 * The group column renderer.
 */
public interface GroupColumnRenderer {
}
