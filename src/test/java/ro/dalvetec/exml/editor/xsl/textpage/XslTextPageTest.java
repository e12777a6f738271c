package ro.dalvetec.exml.editor.xsl.textpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.component.RenameComponentProposal;
import ro.dalvetec.exml.options.Options;

/**
 * The completion and the quick assist of the XSLT text page, as the editor manager opens a
 * stylesheet.
 */
public class XslTextPageTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * In the mode of an apply-templates, the modes the stylesheet declares are proposed.
   */
  @Test
  public void applyTemplatesModeProposesTheDeclaredModes() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("a.xsl");
    String text = "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'>\n"
        + " <xsl:template match='chapter' mode='toc'/>\n"
        + " <xsl:template match='para' mode='index #default'/>\n"
        + " <xsl:template match='/'><xsl:apply-templates mode=\"\"/></xsl:template>\n"
        + "</xsl:stylesheet>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    XslTextPage page = (XslTextPage) editor.getCurrentPage();

    int caret = text.indexOf("mode=\"\"") + "mode=\"".length();
    CompletionResult result = page.getCCManager().computeProposals(page.getSyntaxDocument(), caret, '"');

    Set<String> proposed = new TreeSet<>();
    for (CompletionItem item : result.getProposals()) {
      proposed.add(item.getInsertString());
    }
    assertEquals("[index, toc]", proposed.toString());
  }

  /**
   * The quick assist's Rename component on the name of a call-template renames the template and
   * the call, as the user types the new name in the dialog it asks.
   */
  @Test
  public void renameComponentRenamesTheTemplateAndItsCallTemplate() throws Exception {
    assumeFalse("The rename asks the new name in a dialog", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("r.xsl");
    String text = "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'>\n"
        + " <xsl:template match='/'><xsl:call-template name='footer'/></xsl:template>\n"
        + " <xsl:template name='footer'><p/></xsl:template>\n"
        + "</xsl:stylesheet>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    XslTextPage page = (XslTextPage) new PerspectiveEditorManager().open(file.toURI().toURL(), null, null)
        .getCurrentPage();
    JTextComponent textArea = page.getPage().getActiveComponent();
    textArea.setCaretPosition(text.indexOf("footer") + 2);
    IQuickAssistProposal rename = page.getQuickAssistSupport().getProposals().stream()
        .filter(p -> p instanceof RenameComponentProposal).findFirst().get();

    SwingUtilities.invokeLater(rename::apply);
    JDialog dialog = null;
    for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end;) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          dialog = (JDialog) w;
        }
      }
    }
    JDialog shown = dialog;
    SwingUtilities.invokeAndWait(() -> {
      find(shown, JTextField.class).setText("pageFooter");
      for (AbstractButton b : findAll(shown, AbstractButton.class)) {
        if ("OK".equals(b.getText())) {
          b.doClick(0);
        }
      }
    });
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(text.replace("'footer'", "'pageFooter'"), textArea.getText());
  }

  /**
   * @return The first component of a type under a container.
   */
  private static <T> T find(Container container, Class<T> type) {
    return findAll(container, type).get(0);
  }

  /**
   * @return The components of a type under a container.
   */
  private static <T> List<T> findAll(Container container, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : container.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        found.addAll(findAll((Container) c, type));
      }
    }
    return found;
  }
}
