package ro.dalvetec.exml.workspace.references;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import ro.dalvetec.exml.workspace.references.collect.DocumentReferenceCollector;

/**
 * The links that the style sheet of a document puts on its elements.
 */
public class LinkReferenceExtractorTest {
  /** Holds the style sheet. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Drops the document types the test registered. */
  @After
  public void tearDown() {
    DocumentTypeRepository.clearInstanceTest();
  }

  /**
   * A link is resolved against the xml:base of the element's ancestor.
   */
  @Test
  public void linkResolvesAgainstTheXmlBase() throws Exception {
    File css = folder.newFile("book.css");
    Files.writeString(css.toPath(), "book, part, ref {display: block;}\n"
        + "ref:before {content: 'go'; link: attr(href);}\n");
    DocumentTypePO book = new DocumentTypePO();
    book.setName("Book");
    book.setDocumentTypeRules(new DocumentTypeRulePO[] {new DocumentTypeRulePO("*", "book", "*", "*")});
    AuthorExtensionPO author = new AuthorExtensionPO();
    author.setCSSDescriptors(new CSSDescriptorPO[] {
        new CSSDescriptorPO(css.toURI().toString(), null, false, (byte) 2)});
    book.setAuthorExtension(author);
    DocumentTypeRepository.getInstance().setDocumentTypeDescriptors(new DocumentTypePO[] {book});

    String base = folder.getRoot().toURI().toString();
    List<CollectingError> errors = new ArrayList<>();
    Set<Reference> references = new DocumentReferenceCollector(new URL(base + "b.xml"),
        new StringReader("<book><part xml:base=\"parts/\"><ref href=\"c.xml\"/></part></book>"))
        .collectReferences(errors::add);

    assertEquals(String.valueOf(errors), 0, errors.size());
    assertTrue(String.valueOf(references),
        references.contains(new Reference(Reference.Type.LINK, base + "parts/c.xml")));
  }
}
