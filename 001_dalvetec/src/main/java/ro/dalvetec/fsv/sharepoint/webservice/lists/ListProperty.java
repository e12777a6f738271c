package ro.dalvetec.fsv.sharepoint.webservice.lists;

import javax.xml.namespace.QName;

/**
 * The attributes of a SharePoint list that the list information keeps apart from the mapped ones.
 */
public enum ListProperty {

  /** "TRUE" when the list is hidden. */
  HIDDEN("Hidden"),
  /** "TRUE" when folders can be created in the list. */
  ENABLE_FOLDER_CREATION("EnableFolderCreation");

  /**
   * The name of the attribute, unqualified.
   */
  final QName qname;

  /**
   * @param name The name of the attribute.
   */
  ListProperty(String name) {
    this.qname = new QName("", name);
  }
}
