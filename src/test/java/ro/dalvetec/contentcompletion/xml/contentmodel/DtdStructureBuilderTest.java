package ro.dalvetec.contentcompletion.xml.contentmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Content completion from a DTD: the proposals at a place of an edited document come from the
 * declarations of the element the caret stands in.
 */
public class DtdStructureBuilderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final String DTD =
      "<!ENTITY % common 'id ID #IMPLIED'>"
      + "<!ELEMENT book (title, (chapter | appendix)*, index?)>"
      + "<!ATTLIST book status (draft | final) #REQUIRED %common; public CDATA #IMPLIED>"
      + "<!ELEMENT title (#PCDATA)>"
      + "<!ELEMENT chapter (#PCDATA | b)*>"
      + "<!ELEMENT appendix EMPTY>"
      + "<!ELEMENT index ANY>"
      + "<!ELEMENT b (#PCDATA)>";

  private DtdStructureBuilder manager(String dtd) throws Exception {
    File file = folder.newFile("book.dtd");
    Files.write(file.toPath(), dtd.getBytes(StandardCharsets.UTF_8));
    DtdStructureBuilder manager = new DtdStructureBuilder();
    manager.loadSchema(file.toURI().toURL());
    return manager;
  }

  private static SyntaxDocument document(String text) throws Exception {
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true);
    doc.insertString(0, text, null);
    return doc;
  }

  private static List<String> names(List<? extends CIElement> elements) {
    List<String> names = new ArrayList<String>();
    for (CIElement element : elements) {
      names.add(element.getQName());
    }
    return names;
  }

  /**
   * Inside the root, the children of its content model not yet used up: the title and the index
   * may stand once, the chapters and appendixes any number of times. An element declared ANY takes
   * every declared element.
   */
  @Test
  public void testElementsAtCaret() throws Exception {
    DtdStructureBuilder manager = manager(DTD);
    String text = "<book status='draft'><title>T</title><chapter/><index></index></book>";
    SyntaxDocument doc = document(text);
    List<CIElement> elements = manager.whatElementsCanGoHere(new XmlContextProvider(
        text.indexOf("</book>"), doc, "memory:book.xml", manager).createElementsCanGoHereContext(null));
    assertEquals("[chapter, appendix]", names(elements).toString());

    List<CIElement> inIndex = manager.whatElementsCanGoHere(new XmlContextProvider(
        text.indexOf("</index>"), doc, "memory:book.xml", manager).createElementsCanGoHereContext(null));
    assertEquals("[book, title, chapter, appendix, index, b]", names(inIndex).toString());
    assertTrue(manager.getLoadingErrors().isEmpty());
  }

  /**
   * The XML editor proposes, in a document whose DOCTYPE names a DTD (beside it, or a DITA map's
   * found by its public ID through the catalogs) or holds the declarations, what they allow there.
   */
  @Test
  public void testEditorProposesFromTheDoctype() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager(DTD);
    String text = "<!DOCTYPE book SYSTEM 'book.dtd'><book status='draft'><title>T</title></book>";
    File file = folder.newFile("book.xml");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    PageTextEditor page = (PageTextEditor) new PerspectiveEditorManager()
        .open(file.toURI().toURL(), null, null).getCurrentPage();
    Set<String> names = ((XmlContentCompletionProcessor) page.getTextEditor().getCCManager())
        .getCompletionNames(page.getSyntaxDocument(), text.indexOf("</book>"), false);
    assertTrue(String.valueOf(names), names != null && names.contains("chapter") && !names.contains("title"));

    String internal = "<!DOCTYPE book [<!ELEMENT book (title, part*)><!ELEMENT title (#PCDATA)>"
        + "<!ELEMENT part (#PCDATA)>]><book><title>T</title></book>";
    File inner = folder.newFile("inner.xml");
    Files.write(inner.toPath(), internal.getBytes(StandardCharsets.UTF_8));
    page = (PageTextEditor) new PerspectiveEditorManager().open(inner.toURI().toURL(), null, null)
        .getCurrentPage();
    names = ((XmlContentCompletionProcessor) page.getTextEditor().getCCManager())
        .getCompletionNames(page.getSyntaxDocument(), internal.indexOf("</book>"), false);
    assertTrue(String.valueOf(names), names != null && names.contains("part") && !names.contains("title"));

    String map = "<!DOCTYPE map PUBLIC '-//OASIS//DTD DITA Map//EN' 'map.dtd'><map><title>T</title></map>";
    File mapFile = folder.newFile("m.ditamap");
    Files.write(mapFile.toPath(), map.getBytes(StandardCharsets.UTF_8));
    // The map opens in the editor, as the user answered once where maps open.
    Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", 1);
    try {
      page = (PageTextEditor) new PerspectiveEditorManager().open(mapFile.toURI().toURL(), null, null)
          .getCurrentPage();
    } finally {
      Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", 2);
    }
    names = ((XmlContentCompletionProcessor) page.getTextEditor().getCCManager())
        .getCompletionNames(page.getSyntaxDocument(), map.indexOf("</map>"), false);
    assertTrue(String.valueOf(names), names != null && names.contains("topicref") && !names.contains("title"));
  }

  /**
   * The declared attributes the element being edited does not have yet (those of parameter
   * entities too), and the values of an enumerated one.
   */
  @Test
  public void testAttributesAndValues() throws Exception {
    DtdStructureBuilder manager = manager(DTD);
    String tag = "<book public='yes' ><title/></book>";
    List<CIAttribute> attributes = manager.whatAttributesCanGoHere(new XmlContextProvider(
        tag.indexOf(" >") + 1, document(tag), "memory:book.xml", manager).createAttributesCanGoHereContext());
    List<String> names = new ArrayList<String>();
    for (CIAttribute attribute : attributes) {
      names.add(attribute.getName() + (attribute.isRequired() ? "!" : ""));
    }
    assertEquals("[status!, id]", names.toString());

    String text = "<book status=''><title/></book>";
    List<CIValue> values = manager.whatPossibleValuesHasAttribute(new XmlContextProvider(
        text.indexOf("''") + 1, document(text), "memory:book.xml", manager)
        .createPossibleValuesHasAttributeContext(null));
    List<String> texts = new ArrayList<String>();
    for (CIValue value : values) {
      texts.add(value.getValue());
    }
    assertEquals("[draft, final]", texts.toString());
  }

  /** A DTD that can't be parsed gives no proposals and reports why. */
  @Test
  public void testBrokenDtd() throws Exception {
    DtdStructureBuilder manager = manager("<!ELEMENT book (title>");
    assertTrue(manager.getGlobalElements().isEmpty());
    assertEquals(1, manager.getLoadingErrors().size());
    assertNull(manager.findElement(new XmlContextProvider(1, document("<book/>"), "memory:b.xml", manager)
        .createElementsCanGoHereContext(null)));
  }
}
