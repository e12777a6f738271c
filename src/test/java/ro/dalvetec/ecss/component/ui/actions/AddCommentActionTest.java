package ro.dalvetec.ecss.component.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.highlight2.HighlightManager;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.highlights.EditPermission;

/**
 * Add Comment is enabled for a selection in an editable part of the document, and the comment
 * goes over the selection; highlights may be added where the document may be changed.
 */
public class AddCommentActionTest {

  /**
   * @param xml The document.
   * @return A component showing it.
   */
  private static AuthorComponent4 component(String xml) throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader(xml), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorComponent4 component = new AuthorComponent4();
    component.getController().setDocument(doc);
    return component;
  }

  /**
   * No selection, a selection in the text and a read-only document.
   */
  @Test
  public void testEnabledForAnEditableSelection() throws Exception {
    AuthorComponent4 component = component("<r><p>abcdef</p></r>");
    AuthorDocumentControllerImpl controller = component.getController();
    int text = controller.getDocument().getRootElement().getStartOffset() + 2;
    AddCommentAction action = new AddCommentAction(component);

    component.moveTo(text);
    action.updateEnabled(null, null);
    assertFalse(action.isEnabled());

    component.select(text, text + 3, false);
    action.updateEnabled(null, null);
    assertTrue(action.isEnabled());
    int[] interval = EditPermission.getCommentInterval(component);
    assertEquals(text, interval[0]);
    assertEquals(text + 2, interval[1]);

    controller.setReadOnly(true);
    action.updateEnabled(null, null);
    assertFalse(action.isEnabled());
  }

  /**
   * The highlighter accepts a range of the document's content and refuses one that reaches past
   * the document.
   */
  @Test
  public void testHighlightsInsideTheDocument() throws Exception {
    AuthorComponent4 component = component("<r><p>abcdef</p></r>");
    AuthorDocumentControllerImpl controller = component.getController();
    AuthorDocumentImpl doc = controller.getDocument();
    HighlightManager highlighter = new HighlightManager(controller);
    int text = doc.getRootElement().getStartOffset() + 2;

    assertTrue(highlighter.canAddHighlight(text, text + 2));
    assertFalse(highlighter.canAddHighlight(doc.getStartOffset(), text));
    assertFalse(highlighter.canAddHighlight(text, doc.getEndOffset() + 1));
  }
}
