/*
 * Kinds of tree node; FolderNode treats FOLDER and both message kinds as navigable.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

public enum NodeType
{
  INFO_MESSAGE, ERROR_MESSAGE, WEB, LIST, ROOT_FOLDER, FOLDER, DOCUMENT, DRIVE, ACTION_NODE;

}
