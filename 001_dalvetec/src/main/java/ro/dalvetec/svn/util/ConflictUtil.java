package ro.dalvetec.svn.util;

import java.io.File;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;

/**
 * Helps solve the conflicts of a working copy.
 */
public class ConflictUtil {

  /**
   * Utility class.
   */
  private ConflictUtil() {
  }

  /**
   * @return True when the file exists and is a file.
   */
  public static boolean isValidFile(File file) {
    return file != null && file.isFile();
  }

  /**
   * @return True when the content of the file is text.
   */
  public static boolean isTextFile(File file) {
    try {
      return isValidFile(file) && SVNFileUtil.detectMimeType(file, null) == null;
    } catch (SVNException e) {
      return false;
    }
  }

  /**
   * Finds who made the repository change in conflict, from the revision the conflict file name
   * ends with (".r12" for revision 12).
   *
   * @param operations The Subversion operations.
   * @param workingFile The conflicted working copy file.
   * @param repositoryFile The repository version of the conflict.
   * @return The author, null when unknown.
   * @throws SVNException When the repository cannot be reached.
   */
  public static String getAuthor(SVNContext.Operations operations, File workingFile, File repositoryFile)
      throws SVNException {
    String name = repositoryFile.getName();
    int dot = name.lastIndexOf(".r");
    if (dot < 0) {
      return null;
    }
    try {
      long revision = Long.parseLong(name.substring(dot + 2));
      SVNInfo info = operations.getClientManager().getWCClient().doInfo(workingFile,
          SVNRevision.create(revision));
      return info != null ? info.getAuthor() : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
