package ro.dalvetec.svn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

import ro.dalvetec.exml.SvnAccess;

/**
 * Moves and copies the editor's resources so that a working copy keeps their history: a versioned
 * resource is moved or copied through Subversion (scheduled in the working copy, with its history),
 * any other one on disk.
 */
public class SvnResourceMover implements SvnAccess {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SvnResourceMover.class.getName());

  @Override
  public void moveResource(File oldFile, File newFile, boolean move) {
    SVNClientManager manager = SVNClientManager.newInstance();
    try {
      if (isVersioned(manager, oldFile) && isVersioned(manager, newFile.getAbsoluteFile().getParentFile())) {
        manager.getCopyClient().doCopy(new SVNCopySource[] {
            new SVNCopySource(SVNRevision.UNDEFINED, SVNRevision.WORKING, oldFile)}, newFile, move, false, true);
      } else if (move) {
        Files.move(oldFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      } else {
        Files.copy(oldFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (SVNException | IOException e) {
      logger.warn(e.getMessage(), e);
      throw new IllegalStateException(e.getMessage(), e);
    } finally {
      manager.dispose();
    }
  }

  /**
   * @param manager The Subversion client.
   * @param file A file or folder.
   * @return True when it is under version control.
   */
  private static boolean isVersioned(SVNClientManager manager, File file) {
    if (file == null || !file.exists()) {
      return false;
    }
    try {
      SVNStatus status = manager.getStatusClient().doStatus(file, false);
      return status != null && status.getNodeStatus() != SVNStatusType.STATUS_UNVERSIONED
          && status.getNodeStatus() != SVNStatusType.STATUS_IGNORED && status.getNodeStatus() != SVNStatusType.STATUS_NONE;
    } catch (SVNException e) {
      return false;
    }
  }
}
