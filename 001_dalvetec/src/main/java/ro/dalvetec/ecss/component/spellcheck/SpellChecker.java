package ro.dalvetec.ecss.component.spellcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.SpellCheckWord;
import ro.dalvetec.azcheck.ui.SpellProblem;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;
import ro.dalvetec.azcheck.ui.spellcontrol.UnknownLanguageException;
import ro.dalvetec.document.ValidationPositionedInfo;
import ro.dalvetec.ecss.AuthorComponentHost;
import ro.dalvetec.ecss.component.AbstractHighlightComponent;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentEvent;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.ColorHighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.PrioritizableHighlightPainter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.outline.DocumentSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.ui.ColorPalette;

/**
 * Main implementation of the automatic spell checker.<br/>
 * <ul>
 *  <li>
 *    It keeps track of inserted nodes to recheck the inserted area. 
 *  </li>
 *  <li>
 *    It rechecks the node covered by a track changes delete highlight when such 
 *    a highlight is added, removed or updated.
 *  </li>
 *  <li>
 *    It refreshes the spell check highlights of the visible area when the document changes.
 *  </li>
 * </ul>
 * 
 *
 */
public class SpellChecker extends
		AbstractHighlightComponent {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SpellChecker.class.getName());
  /**
   * The current component host for which this {@link SpellChecker} is attached.
   */
  private final AuthorComponentHost host;
	
	/**
	 * The painter used by all the highlights
	 */
  private final ColorHighlightPainter painter;
  
  /** 
   * The instance of the {@link SpellCheckOptions options} used by this
   * {@link SpellChecker}
   */
  private SpellCheckOptions options;
  
  /**
   * The key of the context for which the automatic spell check is (or is not) enabled.
   */
  private final String contextKey;
  
  /**
   * The interval in miliseconds between a last and a new ContentNodeInserted
   * event that will signal the spellchecker to recheck the content.
   */
  public static final int DELAY_MILLIS = 500;
  
  /**
   * The maximum number of insertions that can pend before checking the content.
   */
  public static final int MAX_PENDING = 500;

  /**
   * Construct the {@link SpellChecker} for the current {@link AuthorComponentHost}.
   * 
   * @param authorComponentHost the current {@link AuthorComponentHost} for which
   * this instance of the {@link SpellChecker} is active (the one that sends 'queries')
   * @param documentSettings      Settings object to listen to contentNodeInsert events.
   * @param aContextKey           the context key for which the spell checking was called.
   */
  public SpellChecker(AuthorComponentHost authorComponentHost, DocumentSettings documentSettings, String aContextKey) {
    this(authorComponentHost, documentSettings, null, aContextKey);
  }
  
	/**
	 * Construct the {@link SpellChecker} for the current {@link AuthorComponentHost}.
	 * 
	 * @param aHost
	 *          the current {@link AuthorComponentHost} for which this instance of
	 *          the {@link SpellChecker} is active (the one that sends 'queries')
   * @param documentSettings      Settings object to listen to contentNodeInsert events.
   * @param outlineDocumentSettings Document settings for content outline.
   * @param aContextKey           the context key for which the spell checking was called.
	 */
  public SpellChecker(AuthorComponentHost aHost, DocumentSettings documentSettings, 
          DocumentSettings outlineDocumentSettings, String aContextKey) {
    super(documentSettings, aHost.getAuthorViewport().getController());
		this.host = aHost;
    this.outlineSettings = outlineDocumentSettings;
    this.contextKey = aContextKey;
		this.host.getAuthorViewport().getController().addInternalDocumentListener(this);
		this.host.getAuthorViewport().getController()
				.addAuthorPersistentHighlightListener(this);
    Color spellCheckColor = ColorPalette.toColor(ColorPalette.RED);
    String storedColor = Options.getInstance()
        .getStringProperty("spell.check.highlight.color.v12");
    if (storedColor != null) {
      spellCheckColor = ro.dalvetec.exml.view.graphics.Color
          .decodeColor(storedColor);
    }
    painter = new ColorHighlightPainter(spellCheckColor, 2, 2) {
      @Override
      public boolean useBaseLineForUnderline() {
        return true;
      }

      @Override
      public PrioritizableHighlightPainter.ZLayer getZLayer() {
        return PrioritizableHighlightPainter.ZLayer.TOP_LAYER;
      }
    };
    painter.setBgColor(null);
    painter.setColor(spellCheckColor);
    painter.setTextDecoration(ColorHighlightPainter.TextDecoration.UNDERLINE);
    painter.setTextDecorationStroke(1);
		
		SpellCheckOptions theOptions = (SpellCheckOptions) Options.getInstance()
		    .getObjectProperty("spell.check.options");
		setOptions(theOptions);
    
    if (outlineSettings != null) {
      outlineSettings.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (!pendingNodes.isEmpty()) {
            int start = -1, end = -1;
            
            LinkedHashSet<AuthorNode> nodesCopy = new LinkedHashSet<AuthorNode>(
                pendingNodes);
            for (AuthorNode node : nodesCopy) {
              start = Math.min(node.getStartOffset(), start);
              end = Math.max(node.getEndOffset(), end);
            }
            pendingNodes.clear();
            recheckRange(start,  end);
          }
        }
      });
    }
	}
	
	/**
	 * Set the options for the spell checker.
	 * 
	 * @param options The spell checking options.
	 */
	public void setOptions(SpellCheckOptions options) {
	  this.options = options;
	  this.refreshHighlights(true);
  }
	
  /**
   * Answers the question: 'Is automatic spell check enabled?'
   * 
   * @return true if automatic spell check is enabled in the currently active context, 
   * false otherwise
   */
  protected boolean isAutomaticCheckEnabled() {
    return options != null ? options.isAutomaticSpellCheck(this.contextKey) : false;
  }

	/**
	 * Refresh all the highlights by unregistering all the existing spellcheck
	 * highlights and re-check all the text found in the current viewport
	 * 
	 * @param force
	 *          if true, unregisters the existing highlights even if the automatic
	 *          spell check is disabled or there is no document
	 */
  public final void refreshHighlights(boolean force) {
    // If there is no document, disable the checker
    boolean enableSpellCheckAndHasDocument = isAutomaticCheckEnabled()
        && host.getAuthorViewport().getController().getDocumentImpl() != null;
    if (force || enableSpellCheckAndHasDocument) {
      host.getAuthorViewport().getNonPersistentHighlighter()
          .removeAllHighlights("SPELLCHECK_HIGHLIGHT_KEY");
    }
		if (enableSpellCheckAndHasDocument) {
			try {
			  final int margin = viewportMarginPercent;
			  Rectangle bounds = host.getViewportBounds();
			  AuthorComponent4 authorViewport = host
			      .getAuthorViewport();
			  int startCoord = bounds.y - (bounds.getHeight() * margin / 100);
			  if (startCoord < 0) {
			    startCoord = 0;
			  }
			  int startOffset = authorViewport.viewToModel(
					  bounds.x, 
					  startCoord).getOffset();
			  if (startOffset < 1) {
			    startOffset = 1;
			  }
			  
        Segment textSeg = new Segment();
			  if (startOffset > 0) {
	        // Check if the offset starts not in the middle of a word
	        host.getAuthorViewport().getController().getDocumentImpl().getContent().getChars(startOffset - 1, 1, textSeg);
	        if (Character.isLetterOrDigit(textSeg.array[textSeg.offset])) {
	          startOffset = authorViewport.getPreviousWordOffset(startOffset, false);
	        }
			  }
			  
			  int endOffset = authorViewport.viewToModel(
			  		bounds.x + bounds.width, 
			  		bounds.y + (bounds.getHeight() * (100+margin)) / 100).getOffset();
			  if (endOffset < 1) {
			    endOffset = 1;
			  }
        host.getAuthorViewport().getController().getDocumentImpl().getContent().getChars(endOffset, 1, textSeg);
        if (textSeg.count > 0 && Character.isLetterOrDigit(textSeg.array[textSeg.offset])) {
          // end offset starts in the middle of a word
          endOffset = authorViewport.getNextWordOffset(endOffset, false, false);
        }
			  addHighlights(startOffset, endOffset);
      } catch (Exception ex) {
        logger.error(ex.getMessage(), ex);
      }
    }
	}

	/**
	 * Add highlights in the range given as parameter.
	 * @param startOffset	start offset
	 * @param endOffset    end offset
	 * @throws BadLocationException	BadLocationException on invalid location
	 * @throws IOException IOException on spell checking error
	 */
  private void addHighlights(int startOffset, int endOffset) throws BadLocationException,
          IOException {
    List<SpellCheckingProblemInfo> spellCheckProblems = 
        SpellCheckCollector.findProblems(SpellCheckSession.getSession("AUTOMATIC_SPELL_CHECK"), 
            host.getAuthorViewport(), startOffset, endOffset, options);
    
    for (Iterator iterator = spellCheckProblems.iterator(); iterator.hasNext();) {
      SpellCheckingProblemInfo spci = (SpellCheckingProblemInfo) iterator.next();
        host.getAuthorViewport()
                .getNonPersistentHighlighter()
                .addHighlight(
                        "SPELLCHECK_HIGHLIGHT_KEY",
                        spci.getStartOffset(), spci.getEndOffset(), painter,
                        new SpellProblem(spci.getLanguageIsoName(), 
                                spci.getErrorCode()));
    }
	}

	/**
	 * Re-check the inserted node
	 * @param node The node to check.
	 */
	void recheckNode(ContentHolderNode node) {
	  recheckRange(node.getStartOffset(), node.getEndOffset());
	}
	
	
	/**
	 * Re-check the document from startOffset to endOffset range, limited to the visible area.
	 * 
	 * @param theStartOffset The start offset.
	 * @param theEndOffset The end offset.
	 */
	void recheckRange(int theStartOffset, int theEndOffset) {
	  
    if (isAutomaticCheckEnabled()) {
      try {
        Rectangle bounds = host.getViewportBounds();
        AuthorComponent4 authorViewport = host
            .getAuthorViewport();
        int startOffset = authorViewport.viewToModel(
            bounds.x, 
            bounds.y
            ).getOffset();
        if (startOffset < 1) {
          startOffset = 1;
        }
        startOffset = authorViewport.getPreviousWordOffset(startOffset, false);
        
        int endOffset = authorViewport.viewToModel(
            bounds.x + bounds.width, 
            bounds.y + bounds.height
            ).getOffset();
        if (endOffset < 1) {
          endOffset = 1;
        }
        endOffset = authorViewport.getNextWordOffset(endOffset, false, false);
        
        startOffset = Math.max(theStartOffset, startOffset);
        endOffset = Math.min(theEndOffset, endOffset);
        
        removeHighlightsInRange(startOffset, endOffset);
        
        addHighlights(startOffset, endOffset);
      } catch (Exception ex) {
        logger.error(ex.getMessage(), ex);
      }
    }
	}

	/**
	 * Remove the spell check highlights that start inside the given range.
	 * 
	 * @param startOffset The start offset.
	 * @param endOffset The end offset.
	 */
	private void removeHighlightsInRange(int startOffset, int endOffset) {
	  List<Highlight> highlightsToRemoveList = new ArrayList<Highlight>();
    NonPersistentHighlighter highlighter = host.getAuthorViewport().getNonPersistentHighlighter();
    Highlight[] highlights = highlighter.getHighlights("SPELLCHECK_HIGHLIGHT_KEY");
    for (int i = 0; i < highlights.length; i++) {
      Highlight highlight = highlights[i];
      if (highlight.getStartOffset() >= startOffset && highlight.getStartOffset() <= endOffset) {
        highlightsToRemoveList.add(highlight);
      }
    }

    highlighter.removeHighlights("SPELLCHECK_HIGHLIGHT_KEY", highlightsToRemoveList.toArray(new Highlight[0]));
  }
	
  /**
   * The percent of the viewport height added above and below the visible area
   * when the highlights are refreshed.
   */
  static int viewportMarginPercent = 20;

  /**
   * Settings object to listen to contentNodeInsert events.
   */
  private DocumentSettings outlineSettings;
  
  /**
   * List of all unique pending nodes to be checked.
   */
  private Set<AuthorNode> pendingNodes = new LinkedHashSet<AuthorNode>();

	/**
	 * A node was inserted. Re-check it now or, when outline settings are present, later.
	 */
	@Override
	public void nodeInserted(ContainerNode node, AuthorDocumentEvent event) {
    if (outlineSettings != null) {
      pendingNodes.add(node);
      outlineSettings.stop();
      outlineSettings.start();
    } else {
      recheckNode(node);
    }
	}

	/**
	 * On document change.
	 */
	@Override
	public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
		refreshHighlights(true);
	}
	
  @Override
  public void caretChanged(AuthorCaretEvent event){
  }
  
  /**
   * The API implementation dor the SpellCheckingComponent. This is used at getting the word at the desired offset.
   * 
   * @param offset the offset at witch to get the word from the content.
   *   
   * @return the word indicated by the parameter offset.
   */
  public SpellCheckWord getWordAt(int offset) {
    SpellCheckWord returnValue = null;
    // Find the word from the "checked" highlights.
    Highlight[] spellErrHighlights = host.getAuthorViewport().getNonPersistentHighlighter().getHighlights("SPELLCHECK_HIGHLIGHT_KEY");
    try {
      for (int i = 0; i < spellErrHighlights.length; i++) {
        Highlight spErrHighlight = spellErrHighlights[i];
        if(spErrHighlight.getStartOffset() <= offset && offset <= spErrHighlight.getEndOffset()) {
          int length = spErrHighlight.getEndOffset() - spErrHighlight.getStartOffset() + 1;
          String word = host.getAuthorViewport().getController().getFilteredText(
              spErrHighlight.getStartOffset(), spErrHighlight.getEndOffset() - spErrHighlight.getStartOffset() + 1);
          SpellProblem additionalData = (SpellProblem)spErrHighlight.getAdditionalData();
          String suggestions[] = SpellCheckSession.getSuggestions(word, additionalData);
          returnValue = new SpellCheckWord(word, spErrHighlight.getStartOffset(), length, suggestions,
              additionalData);
          // Verify if is ignored. Is ignored if any of the character is '\0' so \u0000 from the returned string.  
          boolean isIgnored = false;
          CharSequence contentCharSequence = host.getAuthorViewport().getController().getContentCharSequence();
          CharSequence trimedString = contentCharSequence.subSequence(spErrHighlight.getStartOffset(), spErrHighlight.getEndOffset() + 1);
          // From the first to the last
          int size = trimedString.length();
          for (int j = 0; j < size; j++) {
            if(trimedString.charAt(j) == 0) {
              isIgnored = true;
              break;
            }
          }
          returnValue.setIgnored(isIgnored);
          break;
        }
      }
    } catch (BadLocationException ex) {
      logger.error(ex.getMessage(), ex);
    }
    
    return returnValue;
  }
  
  /**
   * Learns a word: it is not reported as misspelled again, in this session or the next ones, and
   * the highlights are computed again without it.
   *
   * @param language The language of the word.
   * @param word The word.
   * @throws SpellControlException The learned words cannot be saved.
   */
  public void learnWord(String language, String word) throws SpellControlException {
    // Only the language of the problem is read when a word is learned; no error code is known.
    SpellCheckSession.learnWords(Collections.singletonList(
        new ValidationPositionedInfo(word, new SpellProblem(language, 0), null, null)));
    refreshHighlights(true);
  }

  /**
   * Set the correction together with the word to be replaced.
   * 
   * @param actualWord The word to be replaced.
   * @param correction The correction.
   * @throws UnknownLanguageException In case of unknown language.
   */
  public void replaceWord(String actualWord, String correction) throws UnknownLanguageException {
    SpellCheckSession.getSession(SpellCheckSession.AUTOMATIC).replaceWord(actualWord, correction);
  }
  
  /**
   * Set the color to the painter.
   * 
   * @param color Color chosen by user.
   */
  public void setHighlightColor(ro.dalvetec.exml.view.graphics.Color color) {
    painter.setColor(color);
    host.repaintHost();
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightListener#highlightAdded(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
   */
  @Override
  public void highlightAdded(AuthorPersistentHighlight highlightAdded) {
    handleHighlightChange(highlightAdded);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightListener#highlightRemoved(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
   */
  @Override
  public void highlightRemoved(
      AuthorPersistentHighlight highlightRemoved) {
    handleHighlightChange(highlightRemoved);
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightListener#highlightUpdated(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
   */
  @Override
  public void highlightUpdated(
      AuthorPersistentHighlight highlightUpdated) {
    handleHighlightChange(highlightUpdated);
  }
  
  /**
   * Highlight(s) change. If the change is a delete change fix the the node.
   * 
   * @param highlightUpdated The changed highlight.
   */
  private void handleHighlightChange(final AuthorPersistentHighlight highlightUpdated){
    // Only track changes delete highlights are handled.
    if (highlightUpdated.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE){
      // Re-check the node covered by the track changes delete highlight.
      try {
        AuthorNode node = AuthorReferenceUtil.findNodeForRange(
            host.getAuthorViewport().getController().getDocumentImpl(), 
            highlightUpdated.getStartOffset(), 
            highlightUpdated.getEndOffset());
        invalidateNode((ContainerNode) node);
        refreshNode((ContainerNode) node);
      } catch (BadLocationException ex) {
        logger.error(ex.getMessage(), ex);
      }
    }
  }
}
