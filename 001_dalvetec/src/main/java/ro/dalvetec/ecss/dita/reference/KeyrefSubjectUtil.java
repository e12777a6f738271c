package ro.dalvetec.ecss.dita.reference;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.SubjectDefInfo;

/**
 * Selects the keys that a keyref restricted to subjects of a subject scheme may take.
 */
public final class KeyrefSubjectUtil {

  /**
   * Utility class.
   */
  private KeyrefSubjectUtil() {
  }

  /**
   * Gets the keys which are valid for the given subjects: the subjects defined below each named
   * subject definition, at any depth, as the subject scheme values are collected.
   *
   * @param subjectNames The names of the subjects, separated by whitespace.
   * @param keys The keys to choose from.
   *
   * @return The keys from the given collection that are valid, in their order.
   */
  public static Collection<KeyInfo> getValidKeys(String subjectNames, Collection<KeyInfo> keys) {
    Map<String, KeyInfo> byName = new LinkedHashMap<>();
    for (KeyInfo key : keys) {
      byName.putIfAbsent(key.getKeyName(), key);
    }
    Set<String> validNames = new HashSet<>();
    for (String subjectName : subjectNames.trim().split("\\s+")) {
      KeyInfo subject = byName.get(subjectName);
      if (subject instanceof SubjectDefInfo) {
        addDescendants((SubjectDefInfo) subject, validNames, new HashSet<>());
      }
    }
    Collection<KeyInfo> result = new LinkedHashSet<>();
    for (KeyInfo key : keys) {
      if (validNames.contains(key.getKeyName())) {
        result.add(key);
      }
    }
    return result;
  }

  /**
   * Adds the names of the subjects below the given one.
   *
   * @param parent The parent subject.
   * @param names Receives the names.
   * @param visited The subjects already visited, against cycles.
   */
  private static void addDescendants(SubjectDefInfo parent, Set<String> names,
      Set<SubjectDefInfo> visited) {
    List<SubjectDefInfo> children = parent.getChildren();
    if (children != null) {
      for (SubjectDefInfo child : children) {
        if (visited.add(child)) {
          names.add(child.getKeyName());
          addDescendants(child, names, visited);
        }
      }
    }
  }
}
