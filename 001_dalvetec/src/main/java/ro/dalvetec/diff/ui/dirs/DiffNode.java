package ro.dalvetec.diff.ui.dirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.diff.directory.DiffKinds;

/**
 * A node of a directory comparison: the file or directory on each side, the comparison status and
 * the child nodes.
 */
public class DiffNode {

  /**
   * The file of the left (first) side, null when missing there.
   */
  private File leftFile;

  /**
   * The file of the right (second) side, null when missing there.
   */
  private File rightFile;

  /**
   * The comparison status, one of the DiffStatus constants.
   */
  private int status = DiffStatus.EQUAL;

  /**
   * The node type, as the caller sets it.
   */
  private int type;

  /**
   * The parent, null for the root.
   */
  private DiffNode parent;

  /**
   * The children, in the order of DiffTreeBuilder.FILE_COMPARATOR.
   */
  private final List<DiffNode> children = new ArrayList<>();

  /**
   * @param left True for the left side.
   * @return The file of that side, null when missing there.
   */
  public File getFile(boolean left) {
    return left ? leftFile : rightFile;
  }

  /**
   * @param file The file of that side.
   * @param left True for the left side.
   */
  public void setFile(File file, boolean left) {
    if (left) {
      leftFile = file;
    } else {
      rightFile = file;
    }
  }

  /**
   * Sets the file of a side.
   *
   * @param file The file.
   * @param left True for the left side.
   */
  public void addFile(File file, boolean left) {
    setFile(file, left);
  }

  /**
   * @return True when the file of either side is a directory.
   */
  public boolean isDirectory() {
    return (leftFile != null && leftFile.isDirectory()) || (rightFile != null && rightFile.isDirectory());
  }

  /**
   * @return The comparison status, one of the DiffStatus constants.
   */
  public int getStatus() {
    return status;
  }

  /**
   * @param compareResult The comparison status, one of the DiffStatus constants.
   */
  public void setCompareResult(int compareResult) {
    this.status = compareResult;
  }

  /**
   * @return The kind of the difference: DiffKinds.REMOTE_ONLY or LOCAL_ONLY when a side is
   *     missing, else the comparison status of both sides, DiffStatus.EQUAL or MODIFIED (the
   *     three-way comparison of DirectoryComparator reads it so).
   */
  public int getDiffKind() {
    if (leftFile == null) {
      return DiffKinds.REMOTE_ONLY;
    }
    if (rightFile == null) {
      return DiffKinds.LOCAL_ONLY;
    }
    return status == DiffStatus.EQUAL && !isPartial() ? DiffStatus.EQUAL : DiffStatus.MODIFIED;
  }

  /**
   * @return True when a node below this one differs.
   */
  public boolean isPartial() {
    for (DiffNode child : children) {
      if (child.status != DiffStatus.EQUAL || child.isPartial()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return The node type.
   */
  public int getType() {
    return type;
  }

  /**
   * @param type The node type.
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * @return The parent, null for the root.
   */
  public DiffNode getParent() {
    return parent;
  }

  /**
   * @param parent The parent.
   */
  public void setParent(DiffNode parent) {
    this.parent = parent;
  }

  /**
   * @return The children.
   */
  public List<DiffNode> getChildren() {
    return children;
  }

  /**
   * Adds a child.
   *
   * @param child The child.
   */
  public void addChild(DiffNode child) {
    children.add(child);
    child.parent = this;
  }

  /**
   * @param child A child.
   * @return The index of the child, -1 when it is not a child of this node.
   */
  public int indexOf(DiffNode child) {
    return children.indexOf(child);
  }

  /**
   * @return The name of the compared file (the left one when it exists): what the tree columns of
   * the directory comparison show.
   */
  @Override
  public String toString() {
    File f = leftFile != null ? leftFile : rightFile;
    return f == null ? "" : f.getName();
  }
}
