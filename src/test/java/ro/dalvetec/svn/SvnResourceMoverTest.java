package ro.dalvetec.svn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * The SVN access of the editor: a versioned file moves in its working copy with its history, an
 * unversioned one moves on disk.
 */
public class SvnResourceMoverTest {

  /** The repository and the working copy. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * a.xml (versioned) and b.xml (not) are moved.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void versionedFilesMoveWithTheirHistory() throws Exception {
    SVNURL url = SVNRepositoryFactory.createLocalRepository(folder.newFolder("repo"), true, false);
    SVNClientManager manager = SVNClientManager.newInstance();
    try {
      File wc = new File(folder.getRoot(), "wc");
      manager.getUpdateClient().doCheckout(url, wc, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
      File a = new File(wc, "a.xml");
      Files.writeString(a.toPath(), "<a/>");
      manager.getWCClient().doAdd(a, false, false, false, SVNDepth.EMPTY, false, false);
      manager.getCommitClient().doCommit(new File[] {wc}, false, "a", null, null, false, false, SVNDepth.INFINITY);
      File b = new File(wc, "b.xml");
      Files.writeString(b.toPath(), "<b/>");

      File movedA = new File(wc, "c.xml");
      File movedB = new File(wc, "d.xml");
      new SvnResourceMover().moveResource(a, movedA, true);
      new SvnResourceMover().moveResource(b, movedB, true);

      SVNStatus status = manager.getStatusClient().doStatus(movedA, false);
      assertEquals(SVNStatusType.STATUS_ADDED, status.getNodeStatus());
      assertTrue(status.isCopied());
      assertEquals(SVNStatusType.STATUS_DELETED, manager.getStatusClient().doStatus(a, false).getNodeStatus());
      assertFalse(b.exists());
      assertEquals(SVNStatusType.STATUS_UNVERSIONED, manager.getStatusClient().doStatus(movedB, false).getNodeStatus());
    } finally {
      manager.dispose();
    }
  }
}
