package ro.dalvetec.ecss.component.codeblock;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.layout.IndentOptionsProvider;

/**
 * Indenting the selected lines of a code block.
 */
public class CodeblockIndenterTest {
  /**
   * Each selected line of the block gets the indent (four spaces with no indent options), and the
   * selection then covers the indented lines.
   */
  @Test
  public void testIndentSelectedLines() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<root><pre>a\nb</pre></root>"),
        "file:/c.xml", null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AuthorNode pre = ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    int[] selection = {pre.getStartOffset() + 1, pre.getEndOffset()};
    AuthorSelectionModel selectionModel = (AuthorSelectionModel) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {AuthorSelectionModel.class}, (p, m, a) -> {
          if ("getSelectionInterval".equals(m.getName())) {
            return new ContentInterval(selection[0], selection[1]);
          }
          if ("setSelection".equals(m.getName())) {
            selection[0] = (Integer) a[0];
            selection[1] = (Integer) a[1];
          }
          return null;
        });
    Object editorAccess = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorEditorAccess.class, IndentOptionsProvider.class}, (p, m, a) -> {
          switch (m.getName()) {
            case "hasSelection":
              return selection[1] > selection[0];
            case "getSelectionStart":
              return selection[0];
            case "getSelectionEnd":
              return selection[1];
            case "getCaretOffset":
              return selection[1];
            case "getAuthorSelectionModel":
              return selectionModel;
            default:
              return null;
          }
        });
    AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorAccess.class}, (p, m, a) -> "getEditorAccess".equals(m.getName())
            ? editorAccess : "getDocumentController".equals(m.getName()) ? controller : null);

    new CodeblockIndenter(access).indentSelection();
    assertEquals("    a\n    b", pre.getTextContent());
    assertEquals(controller.getText(selection[0], selection[1]), "    a\n    b");
  }
}
