package ro.dalvetec.ui.table.group;

/**
 * The group model.
 */
public interface GroupModel {
}
