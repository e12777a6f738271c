package ro.dalvetec.diff.ui.dirs;

import java.io.File;
import java.io.FileFilter;

/**
 * Counts the files of a directory tree, to size the progress of a comparison.
 */
public class FileCounter {

  /**
   * True once stop was called.
   */
  private volatile boolean stopped;

  /**
   * Counts the files under a directory, in all its subdirectories.
   *
   * @param dir The directory, or a single file.
   * @param filter The accepted files and directories, null for all.
   * @return The number of files.
   * @throws InterruptedException When stop was called.
   */
  public int countFiles(File dir, FileFilter filter) throws InterruptedException {
    if (stopped) {
      throw new InterruptedException("Stopped by user");
    }
    if (dir == null || !dir.exists()) {
      return 0;
    }
    if (!dir.isDirectory()) {
      return 1;
    }
    int count = 0;
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children) {
        if (filter == null || filter.accept(child)) {
          count += countFiles(child, filter);
        }
      }
    }
    return count;
  }

  /**
   * Stops the count in progress.
   */
  public void stop() {
    stopped = true;
  }
}
