package ro.dalvetec.ecss.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.sax.SAXSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * A document's references are expanded when the controller initializes it.
 */
public class ReferenceExpansionTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Resolves the "ref" elements to the file their href names. */
  private static class RefResolver implements AuthorReferenceResolver {
    @Override
    public boolean allowsValidatationForEditableReference(String text, AuthorNode authorNode) {
      return false;
    }

    @Override
    public String getDisplayName(AuthorNode node) {
      return "ref";
    }

    @Override
    public String getReferenceSystemID(AuthorNode node, AuthorAccess access) {
      return href(node);
    }

    @Override
    public String getReferenceUniqueID(ContainerNode node) {
      return href(node);
    }

    @Override
    public boolean hasEditableReference(String text, AuthorNode node) {
      return false;
    }

    @Override
    public boolean hasReferences(AuthorNode node) {
      return node instanceof AuthorElement && "ref".equals(((AuthorElement) node).getLocalName());
    }

    @Override
    public boolean isReferenceChanged(AuthorElement element, String text) {
      return false;
    }

    @Override
    public void replaceReference(AuthorDocumentProvider provider, AuthorAccess access, AuthorReferenceNode node) {
    }

    @Override
    public SAXSource resolveReference(AuthorNode node, String base, AuthorAccess access, EntityResolver resolver) {
      return new SAXSource(ParserCreator.newXRNoValid(), new InputSource(href(node)));
    }

    private static String href(AuthorNode node) {
      return ((AuthorElement) node).getAttribute("href").getValue();
    }
  }

  /**
   * The content of a referenced file shows under its reference.
   */
  @Test
  public void testReferencesExpandedOnInitialize() throws Exception {
    File target = tmp.newFile("target.xml");
    Files.write(target.toPath(), "<topic>hello</topic>".getBytes(StandardCharsets.UTF_8));
    String xml = "<root><ref href=\"" + target.toURI() + "\"/></root>";
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), tmp.getRoot().toURI() + "main.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorAccess.class},
        (p, m, a) -> "getDocumentController".equals(m.getName()) ? controller : null);
    ReferenceExpander expander = new ReferenceExpander(null, access) {
      @Override
      public boolean isExpandReferences() {
        return true;
      }
    };
    expander.addResolver(new RefResolver());
    controller.setReferenceExpander(expander);

    controller.initializeDocument(doc, true);
    assertEquals("hello", ((ContainerNode) doc.getRootElement()).getTextContent());
  }

  /**
   * The web author's controller expands a document's references and says that the expansion
   * changed the document, so it is loaded again (WebappDocumentModelLoader:389); a document
   * without references needs no reload.
   */
  @Test
  public void testWebControllerExpansionAsksForReload() throws Exception {
    File target = tmp.newFile("other.xml");
    Files.write(target.toPath(), "<topic>hi</topic>".getBytes(StandardCharsets.UTF_8));
    for (String body : new String[] {"<ref href=\"" + target.toURI() + "\"/>", "<p/>"}) {
      AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<root>" + body + "</root>"),
          tmp.getRoot().toURI() + "web.xml", null, null, null, null, null, null, null, null, null, false);
      ro.dalvetec.ecss.editor.AuthorEditor editor =
          new ro.dalvetec.ecss.editor.AuthorEditor(null, 10, null, null, null, null, true, null, null);
      editor.setDocument(doc);
      AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {AuthorAccess.class},
          (p, m, a) -> "getDocumentController".equals(m.getName()) ? editor : null);
      ReferenceExpander expander = new ReferenceExpander(null, access) {
        @Override
        public boolean isExpandReferences() {
          return true;
        }
      };
      expander.addResolver(new RefResolver());
      editor.setReferenceExpander(expander);
      boolean withReference = body.startsWith("<ref");
      assertEquals(withReference, editor.expandReferences((ContainerNode) doc, false).isReloadNeeded());
      assertEquals(withReference ? "hi" : "", ((ContainerNode) doc.getRootElement()).getTextContent());
    }
  }

  /**
   * A reference to a file that is missing is reported as a problem of the document on the
   * reference, with the reason.
   */
  @Test
  public void testMissingReferenceReportedOnItsNode() throws Exception {
    String main = tmp.getRoot().toURI() + "main.xml";
    String xml = "<root><ref href=\"" + new File(tmp.getRoot(), "missing.xml").toURI() + "\"/></root>";
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), main,
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorAccess.class},
        (p, m, a) -> "getDocumentController".equals(m.getName()) ? controller : null);
    java.util.List<DocumentPositionedInfo> reported = new java.util.ArrayList<>();
    MessageReporter reporter = new MessageReporter() {
      @Override
      public void reportInfo(int level, DocumentPositionedInfo info) {
        reported.add(info);
      }

      @Override
      public void reportMessageWithException(int level, int line, String message, String systemID, Throwable ex) {
        reported.add(new DocumentPositionedInfo(line, message, systemID));
      }
    };
    ReferenceExpander expander = new ReferenceExpander(reporter, access) {
      @Override
      public boolean isExpandReferences() {
        return true;
      }
    };
    expander.addResolver(new RefResolver());
    controller.setReferenceExpander(expander);

    controller.initializeDocument(doc, true);
    assertTrue(!reported.isEmpty() && reported.get(0) instanceof AuthorDocumentPositionedInfo);
    DocumentPositionedInfo problem = reported.get(0);
    assertTrue(problem.getMessage(), problem.getMessage() != null && problem.getMessage().contains("missing.xml"));
    assertEquals(main, problem.getSystemID());
    assertEquals(DocumentPositionedInfo.SEVERITY_WARN, problem.getSeverity());
    assertEquals("ref", ((AuthorElement) ((AuthorDocumentPositionedInfo) problem).getNode()).getLocalName());
  }
}
