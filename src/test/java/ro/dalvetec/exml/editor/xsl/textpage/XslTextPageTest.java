package ro.dalvetec.exml.editor.xsl.textpage;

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
 * The completion of the XSLT text page, as the editor manager opens a stylesheet.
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
}
