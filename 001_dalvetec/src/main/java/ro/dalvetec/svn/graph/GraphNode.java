package ro.dalvetec.svn.graph;

/**
 * A node of a revision graph: a path of the repository changed in a revision.
 */
public class GraphNode {

  /**
   * The repository path, from the repository root.
   */
  private final String path;

  /**
   * The revision.
   */
  private final long revision;

  /**
   * The change: 'A' added, 'M' modified, 'D' deleted, 'R' replaced.
   */
  private final char action;

  /**
   * Constructor.
   *
   * @param path The repository path.
   * @param revision The revision.
   * @param action The change: 'A', 'M', 'D' or 'R'.
   */
  public GraphNode(String path, long revision, char action) {
    this.path = path;
    this.revision = revision;
    this.action = action;
  }

  /**
   * @return The repository path, from the repository root.
   */
  public String getPath() {
    return path;
  }

  /**
   * @return The revision.
   */
  public long getRevision() {
    return revision;
  }

  /**
   * @return The change: 'A', 'M', 'D' or 'R'.
   */
  public char getAction() {
    return action;
  }
}
