package ro.dalvetec.contentcompletion.xml.extensibility;

/**
 * Computes the depth of an element path of the content completion configuration, the priority of
 * the proposals declared for it: the deeper the path, the more specific the proposals.
 */
public final class PathDepthCalculator {

  /**
   * No instances.
   */
  private PathDepthCalculator() {
  }

  /**
   * Counts the steps of a path such as <code>/root/p</code> or <code>ul/li</code>.
   *
   * @param path The path.
   * @return The number of its named steps, 0 for a <code>null</code> or empty path.
   */
  public static int getPathLength(String path) {
    int length = 0;
    if (path != null) {
      for (String step : path.split("/")) {
        if (!step.trim().isEmpty()) {
          length++;
        }
      }
    }
    return length;
  }
}
