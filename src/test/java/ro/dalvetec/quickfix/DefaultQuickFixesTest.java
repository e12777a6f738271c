package ro.dalvetec.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XPathContextNodeInfo;

/**
 * The default quick fixes of a file are applied to its text: a fix's operations find their nodes
 * by XPath and edit only their text, so the rest keeps its form; a fix whose node is missing is
 * skipped.
 */
public class DefaultQuickFixesTest {

  /** The fixed file. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A fix sets an attribute, inserts an element before another and deletes that one; a fix whose
   * node is missing changes nothing.
   */
  @Test
  public void fixesEditTheText() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File file = tmp.newFile("t.xml");
    Files.write(file.toPath(), "<topic>\n  <title>T</title>\n  <body><p/><bad/></body>\n</topic>"
        .getBytes(StandardCharsets.UTF_8));
    URL url = file.toURI().toURL();
    String systemId = url.toExternalForm();
    QuickFixImpl replace = new QuickFixImpl("Replace", "Gives the topic an id, replaces the bad element");
    replace.addQuickFixOperation(systemId, new SetAttributeOperation("id", null, "t1",
        new XMLOperationContextImpl(new XPathContextNodeInfo("/topic"), null)));
    replace.addQuickFixOperation(systemId, new InsertElementOperation("ph", null,
        new InsertOperationContext(new XPathContextNodeInfo("//bad"), null,
            RelativeInsertPosition.INSERT_LOCATION_BEFORE)));
    replace.addQuickFixOperation(systemId, new DeleteNodeOperation(
        new XMLOperationContextImpl(new XPathContextNodeInfo("//bad"), null), true));
    QuickFixImpl missing = new QuickFixImpl("Missing", "Finds nothing");
    missing.addQuickFixOperation(systemId, new DeleteNodeOperation(
        new XMLOperationContextImpl(new XPathContextNodeInfo("//none"), null), true));

    SyntaxDocumentBase fixed = new DefaultQuickFixesExecutor(url)
        .applyDefaultQuickFixesAndGetFixedDoc(Arrays.asList(missing, replace), null, false);

    assertEquals("<topic id=\"t1\">\n  <title>T</title>\n  <body><p/><ph/></body>\n</topic>",
        fixed.getText(0, fixed.getLength()));
  }
}
