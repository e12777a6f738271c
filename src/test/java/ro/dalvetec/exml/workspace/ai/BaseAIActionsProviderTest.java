package ro.dalvetec.exml.workspace.ai;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The AI actions the frameworks contribute: the JSON files of their AI actions folders, and the
 * action IDs they exclude.
 */
public class BaseAIActionsProviderTest {
  /** Holds the frameworks. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Forgets the frameworks of the test.
   */
  @After
  public void tearDown() {
    EditorVariables.resetFrameworksDir();
  }

  /**
   * A framework's action definitions are found, nested ones too; its exclusion file gives the
   * excluded IDs, each once.
   */
  @Test
  public void findsFrameworkActionsAndExclusions() throws Exception {
    File actions = folder.newFolder("fw", "ai-positron-actions");
    File nested = new File(actions, "more");
    nested.mkdirs();
    File a = new File(actions, "a.json");
    File b = new File(nested, "b.json");
    Files.writeString(a.toPath(), "{}");
    Files.writeString(b.toPath(), "{}");
    Files.writeString(new File(actions, "notes.txt").toPath(), "skip");
    Files.writeString(new File(actions, "excluded-action-ids.txt").toPath(), "x.one\r\n\nx.two\nx.one\n");
    EditorVariables.setUserUploadedFrameworks(folder.getRoot());

    BaseAIActionsProvider provider = new BaseAIActionsProvider();
    assertEquals(Arrays.asList(URLUtil.correct(a), URLUtil.correct(b)),
        provider.getExternalAIActionsDefinitionLocations());
    assertEquals(Arrays.asList("x.one", "x.two"), provider.getActionIDsToExclude());
  }
}
