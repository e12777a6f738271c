package ro.dalvetec.ecss.component;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode2;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;

/**
 * Typing in a block that keeps its text relays out only that block's text, and the caret follows
 * the typed or deleted text.
 */
public class RenderingInfoChangeHandlerTest {

  /**
   * @return A text edit in a block.
   */
  private static ElementNode2 textEdit(final ContainerNode block, final int offset, final int length) {
    return new ElementNode2() {
      @Override
      public ContainerNode getBlockNode() {
        return block;
      }

      @Override
      public int getLength() {
        return length;
      }

      @Override
      public int getOffset() {
        return offset;
      }

      @Override
      public boolean isSimpleTextEdit() {
        return true;
      }
    };
  }

  /**
   * A character typed in a paragraph that had text: a text edit of the paragraph, caret after the
   * character; a deletion puts the caret at its offset.
   */
  @Test
  public void testTextEditInBlock() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r><p>ab</p></r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    ContainerNode p = (ContainerNode) doc.getRootElement().getContentNodes().get(0);
    ModelState caret = new ModelState();
    RenderingInfoChangeHandler handler = new RenderingInfoChangeHandler(controller, () -> null, caret);
    final List<String> changes = new ArrayList<>();
    handler.setRenderingInfoListener((node, type) -> changes.add(node.getName() + " " + type));

    int typed = p.getStartOffset() + 2;
    handler.beforeContentInsert(textEdit(p, typed, 1));
    controller.insertText(typed, "x");
    handler.contentInserted(textEdit(p, typed, 1));
    assertEquals("[p TEXT_EDIT]", changes.toString());
    assertEquals(typed + 1, caret.getCaretOffset());

    handler.beforeContentDelete(textEdit(p, typed, 1));
    controller.delete(typed, typed);
    handler.contentDeleted(textEdit(p, typed, 1));
    assertEquals("[p TEXT_EDIT, p TEXT_EDIT]", changes.toString());
    assertEquals(typed, caret.getCaretOffset());
  }
}
