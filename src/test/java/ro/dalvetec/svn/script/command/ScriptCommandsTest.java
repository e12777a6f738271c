package ro.dalvetec.svn.script.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatusType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Runs the commands of the test scenario scripts on a local repository.
 */
public class ScriptCommandsTest {

  /** The folder of the repository and of the working copy. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The repository. */
  private SVNURL repoUrl;

  /** The working copy. */
  private File wc;

  /** Runs the operations. */
  private SVNClientManager manager;

  /** Builds the command elements. */
  private Document doc;

  @Before
  public void setUp() throws Exception {
    FSRepositoryFactory.setup();
    repoUrl = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false);
    wc = tmp.newFolder("wc");
    manager = SVNClientManager.newInstance();
    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    new CheckoutCommand(wc, element("svn_checkout", "url", repoUrl.toString()), manager).execute();
  }

  @After
  public void tearDown() {
    manager.dispose();
  }

  /**
   * @return A command element with the given attributes.
   */
  private Element element(String name, String... attributes) {
    Element e = doc.createElement(name);
    for (int i = 0; i < attributes.length; i += 2) {
      e.setAttribute(attributes[i], attributes[i + 1]);
    }
    return e;
  }

  /**
   * @return The head revision of the repository.
   */
  private long head() throws Exception {
    return manager.getWCClient().doInfo(repoUrl, SVNRevision.HEAD, SVNRevision.HEAD).getRevision().getNumber();
  }

  @Test
  public void addCommitAndUpdate() throws Exception {
    File file = new File(wc, "a.xml");
    Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
    new AddCommand(wc, element("svn_add", "path", "a.xml"), manager).execute();
    new CommitCommand(wc, element("svn_commit", "message", "first"), manager).execute();
    assertEquals(1, head());

    File other = tmp.newFolder("other");
    new CheckoutCommand(other, element("svn_checkout", "url", repoUrl.toString(), "revision", "1"), manager).execute();
    assertEquals("<a/>", new String(Files.readAllBytes(new File(other, "a.xml").toPath()), StandardCharsets.UTF_8));

    new ModifyBinaryFileCommand(wc, element("modifyBinaryFile", "path", "a.xml"), manager).execute();
    new CommitCommand(wc, element("svn_commit", "message", "second"), manager).execute();
    new UpdateCommand(other, element("svn_update"), manager).execute();
    assertEquals(Files.size(file.toPath()), Files.size(new File(other, "a.xml").toPath()));
  }

  @Test
  public void propertiesCopyDeleteAndRevert() throws Exception {
    new CreateDirCommand(wc, element("createDir", "path", "d")).execute();
    new AddCommand(wc, element("svn_add", "path", "d"), manager).execute();
    new PropsetCommand(wc, element("svn_propset", "path", "d", "name", "p", "value", "v"), manager).execute();
    new CommitCommand(wc, element("svn_commit", "message", "dir"), manager).execute();
    assertEquals("v", SVNPropertyValue.getPropertyAsString(manager.getWCClient().doGetProperty(
        new File(wc, "d"), "p", SVNRevision.WORKING, SVNRevision.WORKING).getValue()));

    new CopyCommand(wc, element("svn_copy", "src", "d", "dst", "e"), manager).execute();
    assertEquals(SVNStatusType.STATUS_ADDED,
        manager.getStatusClient().doStatus(new File(wc, "e"), false).getNodeStatus());
    new RevertCommand(wc, element("svn_revert"), manager).execute();

    new PropdelCommand(wc, element("svn_propdel", "path", "d", "name", "p"), manager).execute();
    new DeleteCommand(wc, element("svn_delete", "path", "d"), manager).execute();
    new CommitCommand(wc, element("svn_commit", "message", "gone"), manager).execute();
    assertFalse(new File(wc, "d").exists());
    assertEquals(2, head());
  }

  @Test
  public void removeFileDeletesATree() throws Exception {
    new CreateDirCommand(wc, element("createDir", "path", "x/y")).execute();
    assertTrue(new File(wc, "x/y").isDirectory());
    new RemoveFileCommand(wc, element("removeFile", "path", "x")).execute();
    assertFalse(new File(wc, "x").exists());
  }

  @Test
  public void missingAttributeIsAScriptError() throws Exception {
    try {
      new PropsetCommand(wc, element("svn_propset", "path", "."), manager).execute();
      fail("A property without a name must be refused");
    } catch (ScriptException e) {
      assertTrue(e.getMessage().contains("name"));
    }
  }
}
