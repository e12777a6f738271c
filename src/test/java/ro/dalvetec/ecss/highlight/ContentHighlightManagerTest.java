package ro.dalvetec.ecss.highlight;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Collections;

import org.junit.Test;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * The content highlight tool paints the selections of an editable document.
 */
public class ContentHighlightManagerTest {

  /**
   * A selection in the text of an editable document gets one highlight.
   */
  @Test
  public void testSelectionOfAnEditableDocumentIsHighlighted() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<r><p>abcdef</p></r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorComponent4 component = new AuthorComponent4();
    component.getController().setDocument(doc);
    int text = doc.getRootElement().getStartOffset() + 3;
    ContentHighlightManager manager = new ContentHighlightManager(component, component.getController());

    Color oldColor = ContentHighlightManager.getContentHighlightColor();
    ContentHighlightManager.setContentHighlightColor(new Color(255, 255, 0));
    try {
      manager.applyHighlights(Collections.singletonList(new int[] {text, text + 2}));
    } finally {
      ContentHighlightManager.setContentHighlightColor(oldColor);
    }
    assertEquals(1, component.getCustomPersistentHighlighter().getHighlights().length);
  }
}
