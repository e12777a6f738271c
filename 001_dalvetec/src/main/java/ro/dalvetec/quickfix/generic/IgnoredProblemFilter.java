package ro.dalvetec.quickfix.generic;

import java.util.List;

import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Marks the validation problems the user chose to ignore.
 */
public final class IgnoredProblemFilter {

  /**
   * No instances.
   */
  private IgnoredProblemFilter() {
  }

  /**
   * Marks a problem as ignored when an ignored entry matches it: the same error key when both
   * have one, else the same message; and the same file, unless the entry is for every file.
   *
   * @param problem The problem, changed in place.
   * @param ignoredEntries The ignored problems.
   */
  public static void filter(ValidationProblemDPI problem, List<IgnoredProblemPO> ignoredEntries) {
    for (IgnoredProblemPO entry : ignoredEntries) {
      if (matches(problem, entry)) {
        problem.setIgnored(true);
        break;
      }
    }
  }

  /**
   * @return <code>true</code> when the entry describes the problem.
   */
  private static boolean matches(ValidationProblemDPI problem, IgnoredProblemPO entry) {
    boolean same;
    if (entry.getErrorKey() != null && problem.getErrorKey() != null) {
      same = entry.getErrorKey().equals(problem.getErrorKey());
    } else {
      same = entry.getMessage() != null && entry.getMessage().equals(problem.getMessage());
    }
    return same && (entry.getSystemID() == null || entry.getSystemID().equals(problem.getSystemID()));
  }
}
