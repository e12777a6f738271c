package ro.dalvetec.ecss.strictediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.w3c.css.sac.InputSource;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.component.EditorContext;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * Typing where the schema takes no text: the strategies find the closest places that take it.
 * The rules here take text only inside "p".
 */
public class PasteStrategiesTest {
  /** Rules that take text only inside "p" and correct typing. */
  private static final class ParagraphTextRules extends DefaultContentRules {
    /** The controller of the document. */
    private final AuthorDocumentControllerImpl controller;

    ParagraphTextRules(AuthorDocumentControllerImpl controller) {
      this.controller = controller;
    }

    @Override
    public int checkFragmentsValidity(ContentDescription[] descriptions, int offset, boolean flag,
        short mode) {
      return "p".equals(controller.getNodeAt(offset).getName()) ? 1 : 0;
    }

    @Override
    public int checkInsertValidity(AuthorNodeContentDescription description, int offset, short mode) {
      return checkFragmentsValidity(null, offset, false, mode);
    }

    @Override
    public boolean isTypingCorrectionEnabled() {
      return true;
    }
  }

  /**
   * A character typed between two paragraphs goes at the start of the next one (the closest
   * place); the block strategy offers no place around a paragraph (no text beside it); a pasted
   * paragraph goes into a paragraph as its content alone; the last resort inserts at the caret.
   */
  @Test
  public void typedTextGoesToTheClosestParagraph() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r><p>ab</p><p>cd</p></r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.setContentRules(new ParagraphTextRules(controller));
    EditorComponent component = mock(EditorComponent.class);
    when(component.getController()).thenReturn(controller);
    when(component.getChangeTrackingController()).thenReturn(mock(AuthorChangeTrackingController.class));
    when(component.getAPISelectionModel()).thenReturn(mock(AuthorSelectionAndCaretModel.class));
    CssStyleTree styles = mock(CssStyleTree.class);
    when(styles.getStyles(any(AuthorParentNode.class))).thenReturn(new Styles());
    when(component.getStyleSheet()).thenReturn(styles);
    StrictEditingHandler handler = new StrictEditingHandler(component, mock(EditorContext.class));
    ContainerNode root = (ContainerNode) doc.getRootElement();
    ContainerNode second = (ContainerNode) root.getContentNodes().get(1);

    assertTrue(handler.handleTyping(second.getStartOffset(), 'x', mock(AuthorAccess.class)));
    assertEquals("xcd", second.getTextContent());

    ContainerNode first = (ContainerNode) root.getContentNodes().get(0);
    ContentDescription[] text = {AuthorFragmentContentDescription.TEXT_CONTENT_DESCRIPTION};
    List<Solution> around = new BlockStrategy(controller).computeSolutions(null, text,
        first.getStartOffset() + 1, 3, 1, null);
    assertTrue(around.isEmpty());
    int inFirst = first.getStartOffset() + 2;
    AuthorDocumentFragment pasted = controller.createNewDocumentFragmentInContext("<p>ef</p>", inFirst);
    List<Solution> unwrapped = new ContentStrategy(controller, null, component, false)
        .computeSolutions(new AuthorDocumentFragment[] {pasted}, text, inFirst, 3, 4, null);
    assertEquals(Solution.Kind.INSERT_UNWRAPPED, unwrapped.get(0).getKind());
    unwrapped.get(0).apply(component);
    assertEquals("aefb", first.getTextContent());
    assertEquals(0, first.getContentNodes().size());

    Solution last = new BlockPasteStrategy(controller).computeSolutions(null, text,
        root.getStartOffset() + 1, 3, 1, null).get(0);
    assertTrue(last.isFallback());
    assertEquals(Integer.MAX_VALUE, last.getCost(controller));
  }

  /**
   * A list pasted in a list item merges into the list: its item goes beside the item the
   * caret is in, the first solution after it (the rules here take content only inside "ul").
   */
  @Test
  public void pastedListMergesIntoTheList() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r><ul><li>a</li></ul></r>"), "file:/t.xml",
        null, null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.setContentRules(new DefaultContentRules() {
      @Override
      public int checkFragmentsValidity(ContentDescription[] descriptions, int offset,
          boolean flag, short mode) {
        return "ul".equals(controller.getNodeAt(offset).getName()) ? 1 : 0;
      }
    });
    EditorComponent component = mock(EditorComponent.class);
    when(component.getController()).thenReturn(controller);
    when(component.getAPISelectionModel()).thenReturn(mock(AuthorSelectionAndCaretModel.class));
    ContainerNode list = (ContainerNode) ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    int inItem = list.getContentNodes().get(0).getStartOffset() + 1;
    AuthorDocumentFragment pasted = controller.createNewDocumentFragmentInContext("<ul><li>b</li></ul>", inItem);

    List<Solution> solutions = new ListStrategy(controller).computeSolutions(
        new AuthorDocumentFragment[] {pasted}, null, inItem, 3, 4, null);
    solutions.get(0).apply(component);
    assertEquals(2, list.getContentNodes().size());
    assertEquals("ab", list.getTextContent());
  }

  /**
   * A table pasted in a cell merges into the table: its rows go beside the caret's row (the rules
   * here take rows only inside "table"); outside a cell the strategy offers nothing.
   */
  @Test
  public void pastedTableMergesIntoTheTable() throws Exception {
    InputSource css = new InputSource(new StringReader("td { display: table-cell }"));
    css.setURI("file:/t.css");
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r><table><tr><td>a</td></tr></table></r>"), "file:/t.xml",
        new CSSInputSource[] {new CSSInputSource(css, (byte) 0)}, null, null, null, null, null,
        null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.setContentRules(new DefaultContentRules() {
      @Override
      public int checkFragmentsValidity(ContentDescription[] descriptions, int offset,
          boolean flag, short mode) {
        return "table".equals(controller.getNodeAt(offset).getName()) ? 1 : 0;
      }
    });
    TableStrategy strategy = new TableStrategy(controller, doc::getStyleSheet);
    ContainerNode table = (ContainerNode) ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    int inCell = table.getStartOffset() + 3;
    AuthorDocumentFragment pasted = controller.createNewDocumentFragmentInContext(
        "<table><tr><td>b</td></tr></table>", inCell);

    List<Solution> solutions = strategy.computeSolutions(new AuthorDocumentFragment[] {pasted},
        null, inCell, 3, 4, null);
    assertEquals(2, solutions.size());
    assertTrue(strategy.computeSolutions(new AuthorDocumentFragment[] {pasted}, null,
        table.getStartOffset(), 3, 4, null).isEmpty());
  }

  /**
   * Pasted inline markup goes as its text alone (comments dropped) where the text is valid; a
   * pasted block keeps its markup, so the block aware strategy offers nothing for it.
   */
  @Test
  public void pastedInlineMarkupGoesAsPlainText() throws Exception {
    InputSource css = new InputSource(new StringReader("p { display: block }"));
    css.setURI("file:/t.css");
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r><p>ab</p></r>"), "file:/t.xml",
        new CSSInputSource[] {new CSSInputSource(css, (byte) 0)}, null, null, null, null, null,
        null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    controller.setContentRules(new ParagraphTextRules(controller));
    EditorComponent component = mock(EditorComponent.class);
    when(component.getController()).thenReturn(controller);
    when(component.getAPISelectionModel()).thenReturn(mock(AuthorSelectionAndCaretModel.class));
    MarkupStrategy strategy = new MarkupStrategy.MarkupStrategyBuilder(controller, doc::getStyleSheet).build();
    ContainerNode p = (ContainerNode) ((ContainerNode) doc.getRootElement()).getContentNodes().get(0);
    int inP = p.getStartOffset() + 2;

    AuthorDocumentFragment block = controller.createNewDocumentFragmentInContext("<p>x</p>", inP);
    assertTrue(strategy.computeSolutions(new AuthorDocumentFragment[] {block}, null, inP, 3, 4, null).isEmpty());

    AuthorDocumentFragment inline = controller.createNewDocumentFragmentInContext("<b>e<!--c-->f</b>", inP);
    List<Solution> solutions = strategy.computeSolutions(new AuthorDocumentFragment[] {inline}, null, inP, 3, 4, null);
    assertEquals(Solution.Kind.INSERT_AT_CARET_STRIP_MARKUP, solutions.get(0).getKind());
    solutions.get(0).apply(component);
    assertEquals("aefb", p.getTextContent());
    assertEquals(0, p.getContentNodes().size());
  }
}
