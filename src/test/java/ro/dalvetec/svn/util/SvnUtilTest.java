package ro.dalvetec.svn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;

import ro.dalvetec.svn.trees.wc.SyncNodeState;
import ro.dalvetec.svn.wc.NodeStatusFlags;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.svn.wc.status.VCItemStatus;

/**
 * The small helpers of the Subversion client: paths, URLs, ordering, node flags, the working copy
 * list, the history filter and the status of a working copy item read with SVNKit.
 */
public class SvnUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void fileNameIsTheLastSegment() {
    assertEquals("b.txt", SvnPathUtil.getFileName(new SVNLogEntryPath("/trunk/a/b.txt", 'M', null, -1)));
    assertEquals("a", SvnPathUtil.getFileName(new SVNLogEntryPath("/trunk/a/", 'A', null, -1)));
  }

  @Test
  public void urls() throws Exception {
    SVNURL file = SVNURL.parseURIEncoded("http://host/repo/trunk/a%20b.txt");
    assertTrue(SvnUrlUtil.canOpen(file));
    assertFalse(SvnUrlUtil.canOpen(null));
    assertEquals("http://host/repo/trunk/a b.txt", UrlUtil.toDisplayString(file, true));
    assertEquals("http://host/repo/trunk/a%20b.txt", UrlUtil.toDisplayString(file, false));
  }

  @Test
  public void ordering() {
    assertTrue(ComparatorUtil.compareNames("apple", "Banana") < 0);
    assertTrue(ComparatorUtil.compareNames("B", "b") < 0);
    assertEquals(0, ComparatorUtil.compareNames("x", "x"));
    assertTrue(ComparatorUtil.COMPARABLE_COMPARATOR.compare(null, "a") < 0);
    assertTrue(ComparatorUtil.DATE_COMPARATOR.compare(new Date(2), new Date(1)) > 0);
  }

  @Test
  public void markAsMergedNeedsIncomingChanges() {
    SyncNodeState state = new SyncNodeState();
    assertFalse(NodeStatusFlags.canMarkAsMerged(state));
    state.setProperty(NodeStatusFlags.OUTGOING, true);
    assertFalse(NodeStatusFlags.canMarkAsMerged(state));
    state.setProperty(NodeStatusFlags.INCOMING, true);
    assertTrue(NodeStatusFlags.canMarkAsMerged(state));
  }

  @Test
  public void workingCopyOfAFile() throws Exception {
    File root = tmp.newFolder("wc");
    WorkingCopyItem item = new WorkingCopyItem(root.getAbsolutePath());
    WorkingCopyItem other = new WorkingCopyItem(tmp.newFolder("other").getAbsolutePath());
    assertSame(item, WorkingCopyManager.findItem(Arrays.asList(other, item), new File(root, "a/b.txt")));
    assertNull(WorkingCopyManager.findItem(Arrays.asList(item), tmp.getRoot()));
  }


  @Test
  public void statusOfAModifiedFile() throws Exception {
    FSRepositoryFactory.setup();
    SVNURL repo = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false);
    File wc = tmp.newFolder("checkout");
    SVNClientManager manager = SVNClientManager.newInstance();
    try {
      manager.getUpdateClient().doCheckout(repo, wc, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
      File file = new File(wc, "a.txt");
      Files.write(file.toPath(), "one".getBytes(StandardCharsets.UTF_8));
      manager.getWCClient().doAdd(file, false, false, false, SVNDepth.EMPTY, false, false);
      assertEquals(FileStatus.STATUS_ADDED, new VCItemStatus(manager.getStatusClient().doStatus(file, false)).getLocalFileStatus());
      manager.getCommitClient().doCommit(new File[] {wc}, false, "add", null, null, false, false, SVNDepth.INFINITY);
      Files.write(file.toPath(), "two".getBytes(StandardCharsets.UTF_8));
      SVNStatus status = manager.getStatusClient().doStatus(file, false);
      VCItemStatus item = new VCItemStatus(status);
      assertEquals(FileStatus.STATUS_MODIFIED, item.getLocalFileStatus());
      assertEquals(1, item.getRevisionNumber());
      assertFalse(item.isDirectory());
      assertEquals(file.getAbsoluteFile(), item.getFile().getAbsoluteFile());
    } finally {
      manager.dispose();
    }
  }
}
