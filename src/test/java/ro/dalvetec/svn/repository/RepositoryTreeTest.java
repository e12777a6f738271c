package ro.dalvetec.svn.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import ro.dalvetec.svn.locks.SVNLock;

/**
 * The nodes of the repository browser build the URL of an item from the location and the names
 * down to it; locks are ordered by date, then by owner.
 */
public class RepositoryTreeTest {

  private static RepositoryNode node(RepositoryNode parent, String name, boolean dir) {
    RepositoryNode node = new RepositoryNode(new RepositoryNodeInfo(name, dir, 0, 1, "me", new Date(), "", null));
    parent.add(node);
    return node;
  }

  @Test
  public void urlOfANode() throws Exception {
    RepositoryRootPO location = new RepositoryRootPO("http://host/repo", "repo");
    RepositoryRootNode root = new RepositoryRootNode(location);
    RepositoryNode trunk = node(root, "trunk", true);
    RepositoryNode file = node(trunk, "a b.txt", false);
    assertSame(location, file.getRepositoryRoot());
    assertEquals("http://host/repo", file.getUserDefinedRepositoryRoot());
    assertEquals("http://host/repo/trunk/a%20b.txt", file.getURL().toString());
    assertEquals("http://host/repo", root.getURL().toString());
    assertNull(new RepositoryNode(null).getRepositoryRoot());
  }

  @Test
  public void locksAreOrderedByDateThenOwner() {
    SVNLock early = new SVNLock(new org.tmatesoft.svn.core.SVNLock("/a", "1", "zed", null, new Date(1), null));
    SVNLock lateA = new SVNLock(new org.tmatesoft.svn.core.SVNLock("/a", "2", "ann", null, new Date(5), null));
    SVNLock lateB = new SVNLock(new org.tmatesoft.svn.core.SVNLock("/a", "3", "bob", null, new Date(5), null));
    assertTrue(early.compareTo(lateA) < 0);
    assertTrue(lateA.compareTo(lateB) < 0);
    assertEquals("bob", lateB.getOwner());
  }

}
