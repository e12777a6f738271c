package ro.dalvetec.exml.editor.xsdeditor;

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
import ro.dalvetec.exml.editor.xsdeditor.page.XsdPage;
import ro.dalvetec.exml.options.Options;

/**
 * The schema editor collects the components of the schemas its schema includes: the refer of a
 * keyref proposes the keys and uniques they declare.
 */
public class XsdWorkingSetTest {

  /** The folder of the schemas. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * main.xsd includes types.xsd, which declares a key and a unique: both are proposed, with the
   * prefix of the target namespace.
   */
  @Test
  public void keyrefProposesTheKeysOfAnIncludedSchema() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    String schema = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:po' "
        + "xmlns:po='urn:po'>\n";
    Files.write(folder.newFile("types.xsd").toPath(), (schema
        + " <xs:element name='catalog'>\n"
        + "  <xs:key name='skuKey'><xs:selector xpath='po:item'/><xs:field xpath='@id'/></xs:key>\n"
        + "  <xs:unique name='skuUnique'><xs:selector xpath='po:item'/><xs:field xpath='@id'/></xs:unique>\n"
        + " </xs:element>\n</xs:schema>").getBytes(StandardCharsets.UTF_8));
    String text = schema + " <xs:include schemaLocation='types.xsd'/>\n"
        + " <xs:element name='order'><xs:keyref name='ref' refer=\"\"><xs:selector xpath='po:item'/>"
        + "<xs:field xpath='@id'/></xs:keyref></xs:element>\n</xs:schema>";
    File main = folder.newFile("main.xsd");
    Files.write(main.toPath(), text.getBytes(StandardCharsets.UTF_8));

    EditorPageHost editor = new PerspectiveEditorManager().open(main.toURI().toURL(), null, null);
    XsdPage page = (XsdPage) editor.getCurrentPage();
    int caret = text.indexOf("refer=\"") + "refer=\"".length();
    CompletionResult result = page.getCCManager().computeProposals(page.getSyntaxDocument(), caret, '"');

    Set<String> proposed = new TreeSet<>();
    for (CompletionItem item : result.getProposals()) {
      proposed.add(item.getInsertString());
    }
    assertEquals("[po:skuKey, po:skuUnique]", proposed.toString());
  }
}
