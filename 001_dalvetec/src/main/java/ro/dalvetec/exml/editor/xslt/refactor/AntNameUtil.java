package ro.dalvetec.exml.editor.xslt.refactor;

import java.util.Set;
import java.util.TreeSet;

import ro.dalvetec.exml.editor.xmleditor.quickfix.IdReferenceQuickFixes;

/**
 * Finds the names that a wrong reference was probably meant to be, for the quick fixes that
 * change the reference.
 */
public class AntNameUtil {

  /**
   * Private constructor, static members only.
   */
  private AntNameUtil() {
  }

  /**
   * @param name The wrong name.
   * @param names The names that exist.
   * @return The names that start or end with the wrong one, or the other way round, or share most
   * of their characters with it, in alphabetical order.
   */
  public static Set<String> getSimilarNames(String name, Set<String> names) {
    Set<String> similar = new TreeSet<>();
    for (String candidate : names) {
      if (!candidate.isEmpty() && IdReferenceQuickFixes.matchesId(name, candidate)) {
        similar.add(candidate);
      }
    }
    return similar;
  }
}
