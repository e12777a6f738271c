package ro.dalvetec.svn.patch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Writes patches of a working copy of a local repository.
 */
public class PatchCreatorTest {

  /** The folder of the repository and of the working copy. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * @return Options that keep everything.
   */
  private static PatchCreator.PatchOptions plain(boolean ignoreAllWhitespace) {
    return new PatchCreator.PatchOptions(ignoreAllWhitespace, false, false, false, false, false, false,
        false, false, false);
  }

  @Test
  public void localChangesAndRevisionRanges() throws Exception {
    FSRepositoryFactory.setup();
    SVNURL repo = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false);
    File wc = tmp.newFolder("wc");
    SVNClientManager manager = SVNClientManager.newInstance();
    try {
      manager.getUpdateClient().doCheckout(repo, wc, SVNRevision.UNDEFINED, SVNRevision.HEAD, SVNDepth.INFINITY, false);
      File file = new File(wc, "a.txt");
      Files.write(file.toPath(), "one\ntwo\n".getBytes(StandardCharsets.UTF_8));
      manager.getWCClient().doAdd(file, false, false, false, SVNDepth.EMPTY, false, false);
      manager.getCommitClient().doCommit(new File[] {wc}, false, "r1", null, null, false, false, SVNDepth.INFINITY);
      Files.write(file.toPath(), "one\nthree\n".getBytes(StandardCharsets.UTF_8));

      File local = tmp.newFile("local.patch");
      new PatchCreator(file, plain(false), local).create();
      String patch = new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
      assertTrue(patch, patch.contains("-two") && patch.contains("+three"));

      manager.getCommitClient().doCommit(new File[] {wc}, false, "r2", null, null, false, false, SVNDepth.INFINITY);
      File range = tmp.newFile("range.patch");
      new PatchCreator(repo.appendPath("a.txt", false), SVNRevision.HEAD, SVNRevision.create(1),
          SVNRevision.create(2), plain(false), range).create();
      String rangePatch = new String(Files.readAllBytes(range.toPath()), StandardCharsets.UTF_8);
      assertTrue(rangePatch, rangePatch.contains("+three"));

      Files.write(file.toPath(), "one \nthree\n".getBytes(StandardCharsets.UTF_8));
      File spaces = tmp.newFile("spaces.patch");
      new PatchCreator(file, plain(true), spaces).create();
      String spacesPatch = new String(Files.readAllBytes(spaces.toPath()), StandardCharsets.UTF_8);
      assertFalse("Whitespace changes are ignored: " + spacesPatch, spacesPatch.contains("+one"));
    } finally {
      manager.dispose();
    }
  }
}
