package ro.dalvetec.exml.workspace.references.collect;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.DocumentTypeRulePO;
import ro.dalvetec.exml.workspace.api.references.CollectingError;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * The references of a document: it is loaded with the style sheet of its document type, and its
 * nodes and style rules are searched.
 */
public class DocumentReferenceCollectorTest {
  /** Holds the style sheet. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Drops the document types the test registered. */
  @After
  public void tearDown() {
    DocumentTypeRepository.clearInstanceTest();
  }

  /**
   * A document of a type with a style sheet gives the style sheet, the images and pages that its
   * rules show for the document's elements, and the elements' xml:base, each resolved.
   */
  @Test
  public void documentGivesItsStyleSheetImagesAndBases() throws Exception {
    File css = folder.newFile("book.css");
    Files.writeString(css.toPath(), "book, part {display: block;}\n"
        + "part {background-image: url('img/p.png');}\n"
        + "note {content: oxy_htmlContent(href, \"help.html\");}\n");
    DocumentTypePO book = new DocumentTypePO();
    book.setName("Book");
    book.setDocumentTypeRules(new DocumentTypeRulePO[] {new DocumentTypeRulePO("*", "book", "*", "*")});
    AuthorExtensionPO author = new AuthorExtensionPO();
    // An author style sheet (origin 2), as a framework gives it.
    author.setCSSDescriptors(new CSSDescriptorPO[] {
        new CSSDescriptorPO(css.toURI().toString(), null, false, (byte) 2)});
    book.setAuthorExtension(author);
    DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[] {book});

    String base = folder.getRoot().toURI().toString();
    URL url = new URL(base + "b.xml");
    List<CollectingError> errors = new ArrayList<>();
    Set<Reference> references = new DocumentReferenceCollector(url,
        new StringReader("<book><part xml:base=\"parts/a.xml\"/><note/></book>"))
        .collectReferences(errors::add);

    assertEquals(String.valueOf(errors), 0, errors.size());
    assertEquals(Set.of(
        new Reference(Reference.Type.CSS, css.toURI().toString()),
        new Reference(Reference.Type.STATIC_CONTENT, base + "img/p.png"),
        new Reference(Reference.Type.OXY_HTML, base + "help.html"),
        new Reference(Reference.Type.REFERENCE, base + "parts/a.xml")), references);
  }
}
