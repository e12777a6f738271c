package ro.dalvetec.exml.editor.xmleditor.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.ant.AntEditorPage;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.quickfix.QuickFixImpl;

/**
 * The quick assist of a text page proposes the quick fixes of the validation problem at the caret.
 */
public class ValidationQuickAssistProcessorTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A problem with a quick fix on the second line: its fix is proposed at the caret inside the
   * problem's range, not outside it.
   */
  @Test
  public void proposesTheQuickFixesOfTheProblemAtTheCaret() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("build.ant");
    Files.write(file.toPath(), "<project name='p'>\n <target name='jar' depends='compile'/>\n</project>"
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    AntEditorPage page = (AntEditorPage) editor.getCurrentPage();
    JTextComponent text = page.getPage().getActiveComponent();
    String content = text.getText();

    // "compile" (line 2, columns 32-39) is not a target of the build file.
    ValidationProblemDPI problem = new ValidationProblemDPI(2, "Target \"compile\" does not exist",
        file.toURI().toString(), 2, 32, 2, 39, null, true);
    problem.addQuickFix(new QuickFixImpl("Create target \"compile\"", "Adds the target"));
    page.setErrorsList(Collections.singletonList(problem), true, 1);

    text.setCaretPosition(content.indexOf("compile") + 2);
    List<String> proposals = page.getQuickAssistSupport().getProposals().stream()
        .map(IQuickAssistProposal::getRenderString).collect(Collectors.toList());
    assertTrue(String.valueOf(proposals), proposals.contains("Create target \"compile\""));

    text.setCaretPosition(content.indexOf("project"));
    assertEquals(0, page.getQuickAssistSupport().getProposals().stream()
        .filter(p -> p instanceof QuickFixProposal).count());
  }
}
