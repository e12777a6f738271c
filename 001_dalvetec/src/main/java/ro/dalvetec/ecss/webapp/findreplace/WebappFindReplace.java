package ro.dalvetec.ecss.webapp.findreplace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.AbstractEditorComponent;
import ro.dalvetec.ecss.component.highlight2.HighlightManager;
import ro.dalvetec.ecss.component.find.AuthorFindController;
import ro.dalvetec.ecss.extensions.HighlightsProvider;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.findreplace.FindReplaceSupport;
import ro.dalvetec.ecss.extensions.api.webapp.findreplace.WebappFindOptions;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindSyntaxException;
import ro.dalvetec.find.engine.FindListener;
import ro.dalvetec.find.engine.FindReplaceEngine;
import ro.dalvetec.find.engine.FindResultsListener;

/**
 * Support for find/replace in webapp.
 */
public class WebappFindReplace implements FindReplaceSupport {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappFindReplace.class.getName());
  /**
   * Webapp callback.
   */
  private final ModelRegistry webappCallback;
  /**
   * The api selection model.
   */
  private final AuthorSelectionAndCaretModel selectionModel;
  /**
   * The author component. It is needed in order to create the highlighter.
   */
  private final AuthorComponent2 authorComponent;
  /**
   * The find controller delivered to the find engines, in order to do the actual find.
   */
  private final AuthorFindController findController;
  /**
   * The highlighter delivered to the find engines, in order to style the results of the find algorithm.
   */
  private HighlightManager highlighter;
  /**
   * The replace engine.
   */
  private final FindReplaceEngine replaceEngine;
  
  /**
   * Constructor.
   * 
   * @param authorComponent The author component.
   * @param webappCallback The webapp callback.
   */
  public WebappFindReplace(AbstractEditorComponent authorComponent, ModelRegistry webappCallback) {
    // The selection model is read from the component once, here, and shared by the find controller
    // and replace.
    this.selectionModel = authorComponent.getAPISelectionModel();
    this.authorComponent = authorComponent;
    this.webappCallback = webappCallback;
    
    String locationRef = authorComponent.getController().getDocument().getSystemID();
    // Create find controller.
    findController = new AuthorFindController(authorComponent, selectionModel, locationRef, false) {
      @Override
      public boolean isCanceled() {
        // The find operation is never cancelled.
        return false;
      }
      
      @Override
      public boolean isPlaceholder(Object firstPlaceHolder) {
        // No placeholder testing.
        return false;
      }
      
      @Override
      protected void updateView() {
      }
    };
    
    // The highlighter is created when a search starts.
    this.highlighter = null;
    // Create the find listener.
    findController.addFindListener(new FindListener() {
      // Every reported result is written into the current value of the highlighter field. That
      // field must therefore be assigned before a find starts, which both
      // getSearchHighlightsProvider methods do.
      @Override
      public void updateFindResults(String toFind, List<? extends DocumentPositionedInfo> foundResults, 
          ResultsView resultsViewReference) {
        // Add highlights.
        if (foundResults != null) {
          for (DocumentPositionedInfo d : foundResults) {
            try {
              Map<String, String> customAttributes = new HashMap<String, String>();
              customAttributes.put("key", "find");
              
              // The end offset is inclusive: a match at offset 10 with length 3 is highlighted
              // from 10 to 12. Each highlight carries the attribute key=find.
              highlighter.addHighlight("FIND_HIGHLIGHT_KEY", d
                  .getOffset(), d.getOffset() + d.getLength() -1,
                  null, customAttributes);
            } catch (BadLocationException e) {
              // A bad location skips only this result; the rest of the list is still highlighted.
              logger.error(e.getMessage(), e);
            }
          }
        }
      }

      @Override
      public void showErrorMessage(String stringBuffer) {
        // Just show the error message to screen.
        webappCallback.addMessage(new WebappMessage(2, "", stringBuffer, true));
      }

      // Problems found by the search reach the client as messages and are not highlighted.
      @Override
      public void addProblemResult(String matchedScope, DocumentPositionedInfo problem,
          ProblemsView problemsViewReference, boolean useParentSearchOrigin, boolean placeHolder) {
        // Report the problem as an error message.
        webappCallback.addMessage(new WebappMessage(2, "", problem.getMessage(), true));
      }
    });
    
    // Create the replace engine based on the find controller.
    replaceEngine = new FindReplaceEngine(findController, false);
  }

  /**
   * Each call builds a fresh highlight manager, and the find listener writes into it. Highlights
   * from an earlier search stay in the manager that was returned for that search.
   */
  @Override
  public AuthorHighlighter getSearchHighlightsProvider(String searchedText) {
    // Create the highlighter with the keys used for highlighting search result.
    highlighter = new HighlightManager(
        authorComponent.getController());
    
    // All four flags are false here; the overload taking matchCase and wholeWords lets a caller
    // set the first two.
    FindOptions findOptions = new FindOptions(false, false, false, false);

    // Highlight all.
    if (searchedText != null) {
      findController.find(
          8, 
          searchedText, 
          "",
          "", 
          findOptions, 
          null);
    }
    // Return the highlight provider for the previous/next highlights.
    return new HighlightsProvider(highlighter, "FIND_HIGHLIGHT_KEY");
  }

  /**
   * selection[0] is the start and selection[1] the end, so the array needs at least two elements.
   */
  @Override
  public void replace(int[] selection, String replacementText) {
    // Set the selection.
    selectionModel.setSelection(selection[0], selection[1]);
    int startOffset = findController.getStartOffset();
    int lastResultEndOffset = findController.getEndOffset();
    // The results listener spans the whole document, from 0 to the current length.
    FindResultsListener updateFindResultsListener = findController.createResultsListener(0, findController.getDocumentLength());
    try {
      replaceEngine.replace(
          startOffset, 
          lastResultEndOffset, 
          updateFindResultsListener, replacementText, 
          new FindOptions(),
          null, 
          false);
    } catch (FindSyntaxException e) {
      // A syntax error in the search is only logged; nothing is replaced and the caller is not
      // told.
      logger.warn(e.getMessage(), e);
    }
  }

  @Override
  public void replaceAll(String searchText, String replacementText) {
    // A null search text makes this a no-op.
    if (searchText != null) {
      if (replacementText == null) {
        // A null replacement becomes empty text, so every match is deleted.
        replacementText = "";
      }
      replaceEngine.replaceAll(
          128, 
          searchText, 
          replacementText, 
          new FindOptions(), 
          null);
    }
  }

  /**
   * webappFindOptions must be non-null. Only match case and whole words come from it; the last two
   * flags are fixed to false and true.
   */
  @Override
  public void replaceAll(String searchText, String replacementText, WebappFindOptions webappFindOptions) {
    if (searchText != null) {
      if (replacementText == null) {
        replacementText = "";
      }
      replaceEngine.replaceAll(
          128, 
          searchText, 
          replacementText, 
          new FindOptions(webappFindOptions.isMatchCase(), webappFindOptions.isWholeWords(), false, true), 
          null);
    }
  }

  /**
   * webappFindOptions must be non-null.
   */
  @Override
  public AuthorHighlighter getSearchHighlightsProvider(String searchedText, WebappFindOptions webappFindOptions) {
    return getSearchHighlightsProvider(searchedText, webappFindOptions.isMatchCase(), webappFindOptions.isWholeWords());
  }

  @Override
  public AuthorHighlighter getSearchHighlightsProvider(String text, boolean matchCase, boolean wholeWords) {
    // Create the highlighter with the keys used for highlighting search result.
    highlighter = new HighlightManager(
        authorComponent.getController());
    
    // The last two flags stay false, as in the single-argument overload.
    FindOptions findOptions = new FindOptions(matchCase, wholeWords, false, false);

    // Highlight all.
    if (text != null) {
      findController.find(
          8, 
          text, 
          "",
          "", 
          findOptions, 
          null);
    }
    
    // Return the highlight provider for the previous/next highlights.
    return new HighlightsProvider(highlighter, "FIND_HIGHLIGHT_KEY");
  }
}
