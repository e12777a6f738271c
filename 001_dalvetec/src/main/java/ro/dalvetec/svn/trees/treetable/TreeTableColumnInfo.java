package ro.dalvetec.svn.trees.treetable;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The columns of an SVN tree table: their keys, headers, descriptions and value classes.
 */
public interface TreeTableColumnInfo {

  /**
   * The messages of the column headers.
   */
  Translator bundle = I18nSupport.getTranslator();

  /** @return The number of columns. */
  int getColumnCount();

  /** @return The key of a column. */
  String getColumnKey(int index);

  /** @return The header of a column. */
  String getColumnHeader(int index);

  /** @return The description of a column. */
  String getColumnDescription(int index);

  /** @return The class of the values of a column. */
  Class getColumnClass(int index);
}
