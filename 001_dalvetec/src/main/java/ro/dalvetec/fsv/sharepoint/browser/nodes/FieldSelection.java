/*
 * Column source of chosen list fields, also available as field names.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.util.List;

import ro.dalvetec.fsv.sharepoint.webservice.lists.ListField;

public interface FieldSelection extends ColumnSource
{
  List<ListField> getSelectedFields();

  List<String> getSelectedNames();

}
