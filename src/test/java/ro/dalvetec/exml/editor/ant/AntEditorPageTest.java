package ro.dalvetec.exml.editor.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.finders.actions.QuickFindAction;
import ro.dalvetec.exml.editor.outline.ComponentsNodeFilter;
import ro.dalvetec.exml.editor.outline.JsonTreeModel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;

/**
 * Editing a build file in its Ant page.
 */
public class AntEditorPageTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The page of the opened build file.
   */
  private AntEditorPage page;

  /**
   * Opens a build file, as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("build.ant");
    Files.write(file.toPath(), ("<project name='p'>\n <target name='compile'/>\n"
        + " <target name='jar' depends='compile'>\n  <echo>done</echo>\n </target>\n</project>")
        .getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    assertTrue(String.valueOf(editor), editor instanceof AntEditor);
    page = (AntEditorPage) editor.getCurrentPage();
  }

  /**
   * Quick find selects the next occurrence of the word at the caret, then goes on from the start.
   */
  @Test
  public void quickFindSelectsNextOccurrenceOfWordAtCaret() throws Exception {
    JTextComponent text = page.getPage().getActiveComponent();
    String content = text.getText();
    text.setCaretPosition(content.indexOf("compile") + 2);
    QuickFindAction quickFind = (QuickFindAction) page.getPluggableMenuActions().stream()
        .filter(a -> a instanceof QuickFindAction).findFirst().get();

    quickFind.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
    assertEquals(content.lastIndexOf("compile"), text.getSelectionStart());
    assertEquals("compile", text.getSelectedText());
    quickFind.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
    assertEquals(content.indexOf("compile"), text.getSelectionStart());
  }

  /**
   * The quick assist of the page proposes the searches of a target reference at the caret.
   */
  @Test
  public void quickAssistProposesSearchesForTargetReference() throws Exception {
    JTextComponent text = page.getPage().getActiveComponent();
    text.setCaretPosition(text.getText().lastIndexOf("compile") + 2);

    assertTrue(page.getQuickAssistSupport().getProposals().stream()
        .anyMatch(p -> p instanceof ro.dalvetec.exml.editor.quickassist.component.TaggedActionProposal));
  }

  /**
   * The components outline shows the named elements only: the targets, not the task in one.
   */
  @Test
  public void componentsOutlineShowsNamedElements() throws Exception {
    // The model the outline tree shows (the tree itself needs a display).
    JsonTreeModel model = new JsonTreeModel(page.getHighlightDocument().getLiveTreeModel());
    ComponentsNodeFilter filter = new ComponentsNodeFilter();
    filter.setDocument(page.getHighlightDocument());
    model.setNodeFilter(filter);
    Object project = model.getRoot();

    assertEquals(2, model.getChildCount(project));
    Object jar = model.getChild(project, 1);
    assertEquals(2, ((ITokenItem) jar).getLine());
    assertTrue(model.isLeaf(jar));
    assertEquals(1, model.getIndexOfChild(project, jar));
  }

  /**
   * The completion of the page proposes the tasks Ant allows in a target, and the other targets
   * of the build file in a depends attribute.
   */
  @Test
  public void completionProposesAntTasksAndTargets() throws Exception {
    JTextComponent text = page.getPage().getActiveComponent();
    String content = "<project name='p'>\n <target name='compile'/>\n"
        + " <target name='jar' depends=''>\n  <ech\n </target>\n</project>";
    text.setText(content);
    ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor completion = page.getCCManager();

    java.util.List<String> tasks = new java.util.ArrayList<>();
    for (ro.dalvetec.contentcompletion.CompletionItem item : completion.computeProposals(
        page.getSyntaxDocument(), content.indexOf("<ech") + 1, '<').getProposals()) {
      tasks.add(item.getRenderString());
    }
    assertTrue(String.valueOf(tasks), tasks.contains("echo"));

    java.util.List<String> targets = new java.util.ArrayList<>();
    for (ro.dalvetec.contentcompletion.CompletionItem item : completion.computeProposals(
        page.getSyntaxDocument(), content.indexOf("depends=''") + 9, '\'').getProposals()) {
      targets.add(item.getInsertString());
    }
    assertEquals("[compile]", targets.toString());
  }
}
