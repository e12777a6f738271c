/*
 * Describes a view column's label, how it matches a type, and whether it can be filtered, sorted
 * or holds dates.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

public interface Column
{
  String getDisplayName();

  boolean matches(ColumnType type);

  boolean isFilterable();

  boolean hasDateType();

  boolean isSortable();
}
