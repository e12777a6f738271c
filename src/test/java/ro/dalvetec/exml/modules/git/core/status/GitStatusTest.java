package ro.dalvetec.exml.modules.git.core.status;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tells whether the options file of the profiling conditions is in a Git working copy.
 */
public class GitStatusTest {
  /** The folders. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A file under a folder that holds ".git" is in a working copy; a remote URL is not.
   */
  @Test
  public void findsTheWorkingCopyAbove() throws Exception {
    File repo = tmp.newFolder("repo");
    new File(repo, ".git").mkdir();
    File deep = new File(repo, "a/b");
    deep.mkdirs();
    File plain = tmp.newFolder("plain");
    assertTrue(GitStatus.isUnderGit(new File(deep, "options.xml").toURI().toURL()));
    assertFalse(GitStatus.isUnderGit(new File(plain, "options.xml").toURI().toURL()));
    assertFalse(GitStatus.isUnderGit(new URL("http://example.com/repo/options.xml")));
    assertFalse(GitStatus.isUnderGit(null));
  }
}
