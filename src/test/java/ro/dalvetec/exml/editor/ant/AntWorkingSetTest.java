package ro.dalvetec.exml.editor.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The Ant editor collects the components of the build files its build file imports: the targets
 * they declare are proposed in a depends.
 */
public class AntWorkingSetTest {

  /** The folder of the build files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * build.ant imports common.xml, which declares the target "clean".
   */
  @Test
  public void dependsProposesTheTargetsOfAnImportedBuildFile() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    Files.write(folder.newFile("common.xml").toPath(),
        "<project name='common'><target name='clean'/></project>".getBytes(StandardCharsets.UTF_8));
    String text = "<project name='demo' default='dist'>\n <import file='common.xml'/>\n"
        + " <target name='dist' depends=\"\"/>\n <target name='compile'/>\n</project>";
    File build = folder.newFile("build.ant");
    Files.write(build.toPath(), text.getBytes(StandardCharsets.UTF_8));

    EditorPageHost editor = new PerspectiveEditorManager().open(build.toURI().toURL(), null, null);
    AntEditorPage page = (AntEditorPage) editor.getCurrentPage();
    int caret = text.indexOf("depends=\"") + "depends=\"".length();
    CompletionResult result = page.getCCManager().computeProposals(page.getSyntaxDocument(), caret, '"');

    Set<String> proposed = new TreeSet<>();
    for (CompletionItem item : result.getProposals()) {
      proposed.add(item.getInsertString());
    }
    assertEquals("[clean, compile]", proposed.toString());
  }
}
