package ro.dalvetec.exml;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * Handles all SVN copy and move actions.
 */
public class SvnCopyHelper {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SvnCopyHelper.class.getName());
  
  /**
   * Makes a copy or move in subversion, if the file is known by the working copy.
   * 
   * @param src The source file
   * @param dest The destination file.
   * @param move <code>true</code> if it is a move or not if it is a rename/copy.
   */
  public static void copyOrMove(File src, File dest, boolean move) {
    // A new client manager is made for each call and disposed in finally, even when SVN throws.
    SVNClientManager manager = null;
    try {
      /* Create a new client manager */
      manager = SVNClientManager.newInstance();

      /* Getting status for local working copy */
      SVNStatus status = manager.getStatusClient().doStatus(src, false);
      // With no status for the source, nothing is copied or moved.
      if (status != null) {
        // Added or replaced items qualify only when they have copy history. Ignored,
        // name-conflicted, unversioned and none-status items never qualify.
        SVNStatusType sType = status.getCombinedNodeAndContentsStatus();
        /*
         * Only files already versioned in the working copy are copied or moved.
         */
        if (
          (sType != SVNStatusType.STATUS_ADDED || status.isCopied()) &&
          sType != SVNStatusType.STATUS_IGNORED &&
          sType != SVNStatusType.STATUS_NAME_CONFLICT &&
          sType != SVNStatusType.STATUS_NONE &&
          (sType != SVNStatusType.STATUS_REPLACED || status.isCopied())
          &&
          sType
              != SVNStatusType.STATUS_UNVERSIONED
        ) {
          /*
           * A deleted file is copied from the BASE revision, any other from the WORKING revision.
           */
          SVNRevision revision =
              sType == SVNStatusType.STATUS_DELETED ? SVNRevision.BASE : SVNRevision.WORKING;
          /* doCopy */
          manager.getCopyClient()
              .doCopy(
                  new SVNCopySource[] {new SVNCopySource(revision, revision, src)},
                  dest, move, false, true, true, true);
        }
      }
    } catch (SVNException e) {
      // Just log the exception.
      if (LOGGER.isDebugEnabled()) {
        // Failures are logged only at debug level, and the caller is never told the SVN copy or
        // move did not happen.
        LOGGER.debug("Cannot SVN " + (move ? "move" : "copy") + " item: " + e, e);
      }
    } finally {
      if (manager != null) {
        manager.dispose();
      }
    }
  }
}
