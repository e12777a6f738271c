package ro.dalvetec.ui.table.group;

/**
 * The group table column model info.
 */
public class GroupTableColumnModelInfo {
}
