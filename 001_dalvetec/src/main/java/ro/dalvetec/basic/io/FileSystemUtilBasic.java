package ro.dalvetec.basic.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Basic File utility methods
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED,
methods = SkipLevel.PUBLIC)
public class FileSystemUtilBasic {

  /**
   * Copy the content of the {@link InputStream} into the {@link OutputStream}.
   * @param is InputStream to read the content from
   * @param os OutputStream to write the content to
   * @param closeOutputStream if it is <code>true</code> then the <code>os</code> is closed,
   * otherwise it is flushed, but not closed. 
   * @throws IOException
   */
  public static void copyInputStreamToOutputStream(InputStream is, OutputStream os, boolean closeOutputStream) throws IOException {
    // The input is always closed. The output is closed or only flushed, depending on the flag.
    BufferedOutputStream bos = new BufferedOutputStream(os, BUFFERED_SIZE);
    BufferedInputStream bis = new BufferedInputStream(is, BUFFERED_SIZE);
    try {
      byte[] buff = new byte[16 * 1024];
      int count;
      while ((count = bis.read(buff)) != -1) {
        bos.write(buff, 0, count);
      }
    } finally {
      IOStreamUtil.closeQuietly(bis);
      if (closeOutputStream) {
        bos.close();
      } else {
        bos.flush();
      }
    }
  }
  
  /**
   * Compute a path relative to a base path.
   * Example:<br>
   * basePath = <code>/base/path1/path2/</code><br>
   * originalPath = <code>/base/otherPath1/otherPath2/file.txt</code><br>
   * The returned location will be <code>../../otherPath1/otherPath2/file.txt</code>.
   * 
   * @param basePath  base path (used to construct a relative path).
   * @param originalPath  location of the resource that we want to create a relative path.
   * @return  the new location.
   */
  public static String getRelativePath(String basePath, String originalPath) {
    return getRelativePath(basePath, originalPath, File.separatorChar);
  }
  
  /**
   * Compute a path relative to a base path.
   * Example:<br>
   * basePath = <code>/base/path1/path2/</code><br>
   * originalPath = <code>/base/otherPath1/otherPath2/file.txt</code><br>
   * The returned location for separatorChar '/' will be <code>../../otherPath1/otherPath2/file.txt</code>.
   * 
   * @param basePath  Base path (used to construct a relative path).
   * @param originalPath Path of the resource that we want to create a relative path.
   * @param separatorChar Path separator character.
   * @return Relative path to the base URL
   */
  public static String getRelativePath(String basePath, String originalPath, char separatorChar) {
    // A null or empty base returns originalPath unchanged, and equal paths give "".
    if(basePath == null || "".equals(basePath)) {
      return originalPath;
    }
    if(basePath.equals(originalPath)) {
      return "";
    }

    // A trailing separator is added so the last base segment counts as a folder when "../" steps
    // are counted.
    if (!(basePath.endsWith(String.valueOf(separatorChar)))) {
      basePath = basePath + separatorChar;
    }

    int old1 = 0;
    int old2 = 0;

    int index1 = basePath.indexOf(separatorChar);
    int index2 = originalPath.indexOf(separatorChar);

    // Advances segment by segment while both paths have the same segment ending at the same index.
    // The comparison is case-sensitive.
    while (index1 != -1 && index1 == index2 && 
        basePath.substring(old1, index1).equals(originalPath.substring(old2, index2))) {

      old1 = index1;
      old2 = index2;

      index1 = basePath.indexOf(separatorChar, index1 + 1);
      index2 = originalPath.indexOf(separatorChar, index2 + 1);
    }      

    // Nothing in common beyond an empty leading segment, such as a shared root "/", means the
    // original path is returned as is.
    if (old2 == 0) {
      return originalPath;
    }

    StringBuilder location = new StringBuilder();

    // Adds one "../" for each base segment left unmatched. In the example, "path1" and "path2"
    // give "../../", followed by the original path after "/base/".
    while (index1 != -1) {
      location.append(".." + separatorChar);
      index1 = basePath.indexOf(separatorChar, index1 + 1);
    }

    location.append(originalPath.substring(old2 + 1));

    return location.toString();
  }
  
  /**
   * Get extension from given name.
   *
   * @param name The file name or path.
   *
   * @return The extension.
   */
  public static String getExtension(String name) {
    String extension = "";
    if (name != null) {
      int lastFileSeparatorIdx = name.lastIndexOf(File.separatorChar);
      int lastURLSeparatorIdx = name.lastIndexOf('/');
      int lastIndex = 
          lastFileSeparatorIdx > lastURLSeparatorIdx ? lastFileSeparatorIdx : lastURLSeparatorIdx;
      String lastName = name.substring(lastIndex + 1);
      // Only the last segment is examined. For example, "a.tar.gz" gives "gz", ".project" gives
      // "project", "a." gives "", and "d.v2/f" gives "".
      int idx = lastName.lastIndexOf('.');
      if (idx >= 0) {
        extension = lastName.substring(idx + 1);
      }
    }

    return extension;
  }
  
  /**
   * Buffered size for copy. 
   */
  private static final int BUFFERED_SIZE = 130000;
}
