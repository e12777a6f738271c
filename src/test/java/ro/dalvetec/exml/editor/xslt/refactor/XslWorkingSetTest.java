package ro.dalvetec.exml.editor.xslt.refactor;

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
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xsl.textpage.XslTextPage;
import ro.dalvetec.exml.options.Options;

/**
 * The XSLT editor collects the components of the stylesheets its stylesheet includes once it has
 * read it: the modes they declare are proposed too.
 */
public class XslWorkingSetTest {

  /** The folder of the stylesheets. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * main.xsl includes common.xsl, whose template has the mode "list".
   */
  @Test
  public void applyTemplatesProposesTheModesOfAnIncludedStylesheet() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    String xsl = "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='3.0'>\n";
    Files.write(folder.newFile("common.xsl").toPath(),
        (xsl + " <xsl:template match='item' mode='list'/>\n</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
    String text = xsl + " <xsl:include href='common.xsl'/>\n"
        + " <xsl:template match='/'><xsl:apply-templates mode=\"\"/></xsl:template>\n</xsl:stylesheet>";
    File main = folder.newFile("main.xsl");
    Files.write(main.toPath(), text.getBytes(StandardCharsets.UTF_8));

    XslEditor editor = (XslEditor) new PerspectiveEditorManager().open(main.toURI().toURL(), null, null);
    // The stylesheets are collected on a thread of their own.
    for (int i = 0; i < 100 && editor.getWorkingSetCollector().getAllResourceComponents().size() < 2; i++) {
      Thread.sleep(50);
    }
    XslTextPage page = (XslTextPage) editor.getCurrentPage();
    int caret = text.indexOf("mode=\"") + "mode=\"".length();
    CompletionResult result = page.getCCManager().computeProposals(page.getSyntaxDocument(), caret, '"');

    Set<String> proposed = new TreeSet<>();
    for (CompletionItem item : result.getProposals()) {
      proposed.add(item.getInsertString());
    }
    assertEquals("[list]", proposed.toString());
  }
}
