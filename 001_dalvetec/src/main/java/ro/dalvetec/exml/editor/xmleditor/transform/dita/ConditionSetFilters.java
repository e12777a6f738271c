package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalReference;

/**
 * The condition set filters.
 */
public interface ConditionSetFilters {

  /**
   * Adds a filters.
   */
  public static void addFilters(String text, List conditions, List<DitavalReference> filters) {
  }
}
