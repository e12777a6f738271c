package ro.dalvetec.diff.ui.dirs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import ro.dalvetec.diff.merge.SimpleMergedFileState;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.diff.ui.DiffPanelCallback;
import ro.dalvetec.ui.StringComparator;

/**
 * Applies the changes of a directory comparison: makes the file of one side equal to the other,
 * and walks the tree from one difference to the next.
 */
public final class MergeExecutor {

  /**
   * Utility class.
   */
  private MergeExecutor() {
  }

  /**
   * Copies the source side of a node over the target side, or deletes the target when the source
   * is missing.
   *
   * @param node The node, with the file of each side.
   * @param mergeToLeft True to merge the left side into the right one (the right file changes),
   *     false to merge the right side into the left one (the left file changes), as
   *     ThreeWayMerger.mergeEntry hands the files.
   * @param comparator Not consulted: the direction is given.
   * @param committed Receives the files changed and how.
   * @param callback Told about the change, may be null.
   * @return True when a file was changed.
   * @throws IOException When a file cannot be copied or deleted.
   */
  public static boolean merge(DiffNode node, boolean mergeToLeft, StringComparator comparator,
      List<SimpleMergedFileState> committed, DiffPanelCallback callback) throws IOException {
    File source = node.getFile(mergeToLeft);
    File target = node.getFile(!mergeToLeft);
    if (target == null) {
      return false;
    }
    boolean changed;
    if (source == null || !source.exists()) {
      changed = target.exists() && Files.deleteIfExists(target.toPath());
      if (changed && committed != null) {
        committed.add(new SimpleMergedFileState(target, MergedFileState.MergeStatus.DELETED));
      }
    } else {
      boolean existed = target.exists();
      if (target.getParentFile() != null) {
        Files.createDirectories(target.getParentFile().toPath());
      }
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      changed = true;
      if (committed != null) {
        committed.add(new SimpleMergedFileState(target,
            existed ? MergedFileState.MergeStatus.MODIFIED : MergedFileState.MergeStatus.ADDED));
      }
    }
    if (changed && callback != null) {
      callback.reset();
    }
    return changed;
  }

  /**
   * @param node A node of the comparison tree.
   * @param forward True for the next node, false for the previous one.
   * @return The nearest file node, in tree order, that is not equal on both sides; null when none.
   */
  public static DiffNode findAdjacent(DiffNode node, boolean forward) {
    DiffNode root = node;
    while (root.getParent() != null) {
      root = root.getParent();
    }
    java.util.List<DiffNode> order = new java.util.ArrayList<>();
    collect(root, order);
    int index = order.indexOf(node);
    int step = forward ? 1 : -1;
    for (int i = index + step; i >= 0 && i < order.size(); i += step) {
      DiffNode candidate = order.get(i);
      if (!candidate.isDirectory() && candidate.getStatus() != DiffStatus.EQUAL) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Lists the nodes in tree order.
   */
  private static void collect(DiffNode node, List<DiffNode> order) {
    order.add(node);
    for (DiffNode child : node.getChildren()) {
      collect(child, order);
    }
  }
}
