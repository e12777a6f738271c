package ro.dalvetec.fsv.sharepoint.webservice.lists;

import javax.xml.namespace.QName;

/**
 * The attributes of a field of a SharePoint list that the field keeps apart from the mapped ones.
 */
public enum ListFieldProperty {

  /** "FALSE" when the list cannot be filtered on the field. */
  FILTERABLE("Filterable"),
  /** The type of the field's values, such as "DateTime". */
  TYPE("Type"),
  /** "FALSE" when the list cannot be sorted on the field. */
  SORTABLE("Sortable");

  /**
   * The name of the attribute, unqualified.
   */
  final QName qname;

  /**
   * @param name The name of the attribute.
   */
  ListFieldProperty(String name) {
    this.qname = new QName("", name);
  }
}
