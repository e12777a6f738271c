package ro.dalvetec.ui.table.group;

/**
 * The group tree renderer.
 */
public class GroupTreeRenderer {
}
