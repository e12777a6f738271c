package ro.dalvetec.exml.editor.xproc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The completion of the XProc text page.
 */
public class XProcEditorTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The port of an input proposes the input ports of the step that holds the input.
   */
  @Test
  public void inputPortProposesThePortsOfItsStep() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = folder.newFile("p.xproc");
    String text = "<p:declare-step xmlns:p='http://www.w3.org/ns/xproc' version='1.0'>\n"
        + " <p:xslt><p:input port=''/></p:xslt>\n</p:declare-step>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    XmlTextEditorPage page = (XmlTextEditorPage) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();

    List<String> ports = new ArrayList<>();
    for (CompletionItem item : page.getCCManager().computeProposals(page.getSyntaxDocument(),
        text.indexOf("port=''") + 6, '\'').getProposals()) {
      ports.add(item.getInsertString());
    }
    assertEquals("[source, stylesheet, parameters]", ports.toString());
  }
}
