package ro.dalvetec.ui.table.group;

/**
 * The group table column info.
 */
public interface GroupTableColumnInfo {
}
