package ro.dalvetec.ecss.component.find;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AbstractEditorComponent;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.engine.FindListener;
import ro.dalvetec.find.engine.FindReplaceEngine;

/**
 * Find and replace in a visual document through the find engine, as the web author joins them.
 */
public class AuthorFindControllerTest {
  /**
   * All the occurrences of a word are found at their content offsets, then replaced one by one
   * (the current match) and all at once with a longer text.
   */
  @Test
  public void testFindAndReplaceInAuthorDocument() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<root><p>one two</p><p>two</p><p>twofold</p></root>"), "file:/t.xml", null,
        null, null, null, null, null, null, null, null, false);
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    controller.setDocument(doc);
    AbstractEditorComponent component = new AbstractEditorComponent();
    component.documentController = controller;
    component.caretModel = new ModelState();
    AuthorFindController finder = new AuthorFindController(component, component.getAPISelectionModel(),
        "file:/t.xml", false) {
      @Override
      public boolean isCanceled() {
        return false;
      }

      @Override
      public boolean isPlaceholder(Object node) {
        return false;
      }

      @Override
      protected void updateView() {
      }
    };
    List<DocumentPositionedInfo> found = new ArrayList<DocumentPositionedInfo>();
    finder.addFindListener(new FindListener() {
      @Override
      public void updateFindResults(String toFind, List<? extends DocumentPositionedInfo> results,
          ResultsView view) {
        found.addAll(results);
      }

      @Override
      public void showErrorMessage(String message) {
      }

      @Override
      public void addProblemResult(String scope, DocumentPositionedInfo problem, ProblemsView view,
          boolean useParentSearchOrigin, boolean placeHolder) {
      }
    });
    finder.find(AuthorFindController.FIND_ALL, "two", "", "", new FindOptions(true, true, false, false), null);
    assertEquals(2, found.size());
    for (DocumentPositionedInfo info : found) {
      assertEquals("two", controller.getText(info.getOffset(), info.getOffset() + info.getLength()));
    }

    FindReplaceEngine engine = new FindReplaceEngine(finder, false);
    DocumentPositionedInfo first = found.get(0);
    component.getAPISelectionModel().setSelection(first.getOffset(), first.getOffset() + first.getLength());
    engine.replace(finder.getStartOffset(), finder.getEndOffset(),
        finder.createResultsListener(0, finder.getDocumentLength()), "2", new FindOptions(), null, false);
    assertEquals("one 2twotwofold", doc.getRootElement().getTextContent());

    engine.replaceAll(FindReplaceEngine.SCOPE_DOCUMENT, "two", "three", new FindOptions(), null);
    assertEquals("one 2threethreefold", doc.getRootElement().getTextContent());
  }
}
