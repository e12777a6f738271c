/*
 * Fixed column kinds that a Column can be tested against with matches.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

public enum ColumnType
{
  NAME, TYPE, FILE_SIZE, FOLDER_CHILD_COUNT, ITEM_CHILD_COUNT, VERSION, CHECK_IN_COMMENT

}
