package ro.dalvetec.diff.ui.dirs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.compare2.TextComparator;
import ro.dalvetec.diff.ui.StreamComparer;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Builds the tree of a directory comparison and compares the files on both sides, by content, by
 * bytes or by timestamp.
 */
public class DiffTreeBuilder {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DiffTreeBuilder.class.getName());

  /**
   * The comparison mode: by content, with the comparison settings.
   */
  private static final int MODE_CONTENT = 0;

  /**
   * The comparison mode: byte by byte.
   */
  private static final int MODE_BINARY = 1;

  /**
   * The comparison mode: by size and timestamp.
   */
  private static final int MODE_TIMESTAMP = 2;

  /**
   * The order of the files of a directory: by name.
   */
  public static final Comparator<File> FILE_COMPARATOR = (f1, f2) -> f1.getName().compareTo(f2.getName());

  /**
   * True once stop was called.
   */
  private volatile boolean stopped;

  /**
   * Builds the comparison tree of two directories.
   *
   * @param left The left directory.
   * @param right The right directory.
   * @param filter The accepted files and directories, null for all.
   * @param mode 0 to compare contents, 1 bytes, 2 sizes and timestamps.
   * @param listener Told after each compared file, may be null.
   * @param diffInfo The settings of the content comparison, may be null.
   * @return The root node.
   * @throws InterruptedException When stop was called.
   */
  public DiffNode buildDiffTree(File left, File right, FileFilter filter, int mode,
      DiffProgressListener2 listener, DiffInfo diffInfo) throws InterruptedException {
    DiffNode root = new DiffNode();
    root.setFile(left, true);
    root.setFile(right, false);
    build(root, filter, mode, listener, diffInfo);
    return root;
  }

  /**
   * Fills the node: its children for directories, its status for files.
   */
  private void build(DiffNode node, FileFilter filter, int mode, DiffProgressListener2 listener,
      DiffInfo diffInfo) throws InterruptedException {
    checkStopped();
    File left = node.getFile(true);
    File right = node.getFile(false);
    if (left == null || right == null || !left.exists() || !right.exists()) {
      node.setCompareResult(DiffStatus.MISSING);
    }
    if (node.isDirectory()) {
      TreeMap<String, File[]> byName = new TreeMap<>();
      collect(left, filter, byName, 0);
      collect(right, filter, byName, 1);
      for (File[] pair : byName.values()) {
        DiffNode child = new DiffNode();
        child.setFile(pair[0], true);
        child.setFile(pair[1], false);
        node.addChild(child);
        build(child, filter, mode, listener, diffInfo);
      }
    } else if (left != null && right != null && left.exists() && right.exists()) {
      node.setCompareResult(compareFiles(left, right, mode, listener, diffInfo));
    } else if (listener != null) {
      listener.stepDone();
    }
  }

  /**
   * Puts the accepted children of the directory in the map, by name, at the index of their side.
   */
  private static void collect(File dir, FileFilter filter, TreeMap<String, File[]> byName, int side) {
    if (dir == null || !dir.isDirectory()) {
      return;
    }
    File[] files = dir.listFiles();
    if (files != null) {
      Arrays.sort(files, FILE_COMPARATOR);
      for (File f : files) {
        if (filter == null || filter.accept(f)) {
          byName.computeIfAbsent(f.getName(), k -> new File[2])[side] = f;
        }
      }
    }
  }

  /**
   * Compares two files.
   *
   * @param mode 0 to compare contents, 1 bytes, 2 sizes and timestamps.
   * @param listener Told when the comparison is done, may be null.
   * @param diffInfo The settings of the content comparison, may be null.
   * @return DiffStatus.EQUAL or DiffStatus.MODIFIED (the three-way comparison of
   *     DirectoryComparator reads the status so).
   * @throws InterruptedException When the comparison was stopped.
   */
  public static int compareFiles(File left, File right, int mode, DiffProgressListener2 listener,
      DiffInfo diffInfo) throws InterruptedException {
    boolean same;
    try {
      if (mode == MODE_TIMESTAMP) {
        same = left.length() == right.length() && left.lastModified() == right.lastModified();
      } else if (mode == MODE_BINARY || diffInfo == null || MimeTypeUtil.isBinary(left.getAbsolutePath())) {
        same = sameBytes(left, right);
      } else {
        same = sameBytes(left, right) || sameContent(left, right, diffInfo);
      }
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      same = false;
    }
    if (listener != null) {
      listener.stepDone();
    }
    return same ? DiffStatus.EQUAL : DiffStatus.MODIFIED;
  }

  /**
   * @return True when the contents are equal under the comparison settings.
   */
  private static boolean sameContent(File left, File right, DiffInfo diffInfo)
      throws IOException, InterruptedException {
    try {
      return new TextComparator().compare(reader(left), MimeTypeUtil.getContentType(left.getAbsolutePath()),
          left.length(), reader(right), MimeTypeUtil.getContentType(right.getAbsolutePath()), right.length(),
          diffInfo);
    } catch (CannotHandleException e) {
      logger.debug(e.getMessage(), e);
      return false;
    }
  }

  /**
   * @return A reader of the file in the encoding its content declares.
   */
  private static Reader reader(File file) throws IOException {
    String contentType = MimeTypeUtil.getContentType(file.getAbsolutePath());
    return EncodingDetector.getInstance().createReader(toURL(file), null,
        EncodingDetector.getInstance().getJavaEncodingFromContentType(contentType), new ArrayList());
  }

  /**
   * @return True when both files have the same bytes.
   */
  private static boolean sameBytes(File left, File right) throws IOException {
    if (left.length() != right.length()) {
      return false;
    }
    try (InputStream in1 = Files.newInputStream(left.toPath());
        InputStream in2 = Files.newInputStream(right.toPath())) {
      byte[] b1 = new byte[8192];
      byte[] b2 = new byte[8192];
      int n;
      while ((n = in1.readNBytes(b1, 0, b1.length)) > 0) {
        if (in2.readNBytes(b2, 0, n) != n || !Arrays.equals(b1, 0, n, b2, 0, n)) {
          return false;
        }
      }
      return in2.read() == -1;
    }
  }

  /**
   * Compares two files or directories byte by byte or by timestamp.
   *
   * @param mode 1 to compare bytes, 2 sizes and timestamps, 0 bytes as well.
   * @param listener Told after each compared file, may be null.
   * @return DiffStatus.EQUAL or DiffStatus.MODIFIED.
   * @throws InterruptedException When the comparison was stopped.
   */
  public static int compareDirectories(File left, File right, int mode, DiffProgressListener2 listener)
      throws InterruptedException {
    DiffNode node = new DiffTreeBuilder().buildDiffTree(left, right, null,
        mode == MODE_TIMESTAMP ? MODE_TIMESTAMP : MODE_BINARY, listener, null);
    return node.getStatus() == DiffStatus.EQUAL && !node.isPartial() ? DiffStatus.EQUAL : DiffStatus.MODIFIED;
  }

  /**
   * Checks that two files have the same bytes, through the stream comparer.
   *
   * @throws DiffException When they differ or cannot be read; the message says where.
   */
  public static void checkIdentical(File left, File right) throws DiffException {
    try {
      StreamComparer.compareStreams(Files.newInputStream(left.toPath()), Files.newInputStream(right.toPath()),
          left.getName(), right.getName());
    } catch (IOException e) {
      throw new DiffException(e.getMessage(), e);
    }
  }

  /**
   * @return The URL of the file, null for a null file.
   */
  public static URL toURL(File file) {
    try {
      return file == null ? null : file.toURI().toURL();
    } catch (MalformedURLException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Stops the comparison in progress.
   */
  public void stop() {
    stopped = true;
  }

  /**
   * @throws InterruptedException When stop was called.
   */
  private void checkStopped() throws InterruptedException {
    if (stopped) {
      throw new InterruptedException("Stopped by user");
    }
  }
}
