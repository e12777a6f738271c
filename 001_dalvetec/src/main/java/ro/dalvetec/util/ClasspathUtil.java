package ro.dalvetec.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Helpers for class path entries.
 */
public final class ClasspathUtil {

  private ClasspathUtil() {
  }

  /**
   * Expands the class path entries: the editor variables are expanded (as file paths) and an entry
   * whose file name has the wild cards <code>*</code> or <code>?</code> (for example
   * <code>${oxygenInstallDir}/lib/*xerces*.jar</code>) becomes the matching files of its folder,
   * sorted by name. A wild card entry that matches nothing is dropped; the other entries are kept
   * even when they do not exist.
   *
   * @param entries The entries, may be <code>null</code>.
   * @return The expanded entries, never <code>null</code>.
   */
  public static String[] expandClasspathEntries(String[] entries) {
    if (entries == null) {
      return new String[0];
    }
    List<String> result = new ArrayList<>();
    for (String entry : entries) {
      if (entry == null || entry.trim().isEmpty()) {
        continue;
      }
      String expanded = EditorVariables.expandEditorVariablesAsFilePath(entry.trim(), null);
      String normalized = expanded.replace('\\', '/');
      int lastSlash = normalized.lastIndexOf('/');
      String name = normalized.substring(lastSlash + 1);
      if (name.indexOf('*') == -1 && name.indexOf('?') == -1) {
        result.add(expanded);
        continue;
      }
      File dir = new File(lastSlash >= 0 ? expanded.substring(0, lastSlash + 1) : ".");
      Pattern pattern = wildcardToPattern(name);
      File[] matches = dir.listFiles((d, fileName) -> pattern.matcher(fileName).matches());
      if (matches != null) {
        Arrays.sort(matches);
        for (File match : matches) {
          result.add(match.getPath());
        }
      }
    }
    return result.toArray(new String[0]);
  }

  /**
   * @param wildcard A file name with <code>*</code> (any characters) and <code>?</code> (one character).
   * @return The pattern matching the same names.
   */
  static Pattern wildcardToPattern(String wildcard) {
    StringBuilder regex = new StringBuilder();
    StringBuilder literal = new StringBuilder();
    for (char c : wildcard.toCharArray()) {
      if (c == '*' || c == '?') {
        if (literal.length() > 0) {
          regex.append(Pattern.quote(literal.toString()));
          literal.setLength(0);
        }
        regex.append(c == '*' ? ".*" : ".");
      } else {
        literal.append(c);
      }
    }
    if (literal.length() > 0) {
      regex.append(Pattern.quote(literal.toString()));
    }
    return Pattern.compile(regex.toString());
  }
}
