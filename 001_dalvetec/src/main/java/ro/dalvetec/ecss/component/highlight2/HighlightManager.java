package ro.dalvetec.ecss.component.highlight2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighterListener;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightActionsProvider;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.extensions.api.highlights.PrioritizableHighlightPainter;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Manages the highlights keyed by owner and the custom persistent highlights. 
 */
public class HighlightManager implements AuthorPersistentHighlighter, RendererHolder, KeyedHighlighter,
    NonPersistentHighlighter {

    /**
     * The controller
     */
    private final AuthorDocumentControllerImpl controller;

    /**
   * Map of highlights keyed by the owner
   */
  private Map<String, List<Highlight>> highlightsByKey = new HashMap<>();

  /**
   * List of empty highlights
   */
  private static final Highlight[] EMPTY_HIGHLIGHTS = new Highlight[0];

  /**
   * Listeners keyed by the owner id, or null for global listeners.
   * 
   */
  private final Map<String,List<AuthorHighlighterListener>> listenersByKey = new HashMap<String,List<AuthorHighlighterListener>>(0);

  /**
   * The renderer for persistent highlights (comments and track changes).
   */
  private PersistentHighlightRenderer renderer;
  
  /**
   * The highlight renderer given to the rendered persistent highlights.
   */
  private PersistentHighlightRenderer highlightRenderer;
  
  /**
   * The actions provider used to build the contextual menu for persistent highlights.
   */
  private AuthorPersistentHighlightActionsProvider actionsProvider;
  
  /**
   * Constructor.
   */
  public HighlightManager(AuthorDocumentControllerImpl controller){
    this(controller, null);
  }
  
  /**
   * Constructor.
   */
  public HighlightManager(AuthorDocumentControllerImpl controller, AuthorHighlighterListener globalListener){
  	this.controller = controller;
    // A global listener is stored under the null key and receives the events for every key.
    if (globalListener != null) {
    	addHighlighterListener(globalListener, null);
    }
  }

  /**
   * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#getHighlightsForKey(java.lang.String, int, int)
   */
	@Override
  public Highlight[] getHighlightsForKey(String key, int startOffset, int endOffset) {
    List<Highlight> highlights = highlightsByKey.get(key);
    if(highlights != null){
      if(highlights.size() > 0){
      	List<Highlight> result = new ArrayList<Highlight>();
    		collectOverlapping(highlights, startOffset, endOffset, result);
    		if(result.size() == 0){
    			return EMPTY_HIGHLIGHTS;
    		}
    		return result.toArray(new Highlight[0]);
      }
    }

    return EMPTY_HIGHLIGHTS;
  }

  /**
   * Collect the overlapping highlights
   * @param highlightsParam
   * @param startOffsetParam
   * @param endOffsetParam
   * @param result
   */
  private void collectOverlapping(List<Highlight> highlightsParam, int startOffsetParam, int endOffsetParam, List result) {
  	// Check for nodes or distance
  	if(startOffsetParam == endOffsetParam + 1){
  		endOffsetParam = startOffsetParam;
  	}
    if(highlightsParam != null){
      for(int i = 0, length = highlightsParam.size(); i < length; i++){
				Highlight highlight = highlightsParam.get(i);
        // Highlights of other types are always tested. A HighlightRange with an inverted range is
        // left out.
        if(highlight != null && (highlight instanceof HighlightRange == false || ((HighlightRange)highlight).hasValidRange())){
        	int highlightStartOffset= highlight.getStartOffset();
					int highlightEndOffset= highlight.getEndOffset();
					// An empty highlight likewise counts as covering its start offset.
					if(highlightEndOffset + 1 == highlightStartOffset){
						highlightEndOffset = highlightStartOffset; 
					}
          // All bounds are inclusive, so ranges that only touch at one offset still overlap.
          if(
              // If the highlight start is included in the selection 
              (highlightStartOffset >= startOffsetParam && highlightStartOffset <= endOffsetParam) ||
              // Or the highlight end is included in the selection 
              (highlightEndOffset >= startOffsetParam && highlightEndOffset <= endOffsetParam) ||
              // Or the selection start is in the middle of the highlight
              (startOffsetParam >= highlightStartOffset && startOffsetParam <= highlightEndOffset) ||
              // Or the selection end is in the middle of the highlight
              (endOffsetParam >= highlightStartOffset && endOffsetParam <= highlightEndOffset)
          ){
            result.add(highlight);
          }
        }
      }
    }
  }

  /**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#getHighlightsInRange(int, int)
	 */
  @SuppressWarnings("unchecked")
	@Override
  public Highlight[] getHighlightsInRange(int startOffset, int endOffset) {
    List<Highlight> result = new ArrayList<>();
    // HashMap key order is unspecified, so the order across keys can vary between calls.
    for(String key : highlightsByKey.keySet()) {
    	collectOverlapping(highlightsByKey.get(key), startOffset, endOffset, result);
		}
    
    // Rendered highlights are built new on every call, using the renderers current at that moment.
    addPersistentHighlights(startOffset, endOffset, result);
    
    // Sort by the Z layer of the painters
    Collections.sort(result, new Comparator<Highlight>(){
    	@Override
    	public int compare(Highlight highlight1, Highlight highlight2) {
    		int result2 = 0;
    		HighlightPainter painter1 = highlight1.getPainter();
    		HighlightPainter painter2 = highlight2.getPainter();
    		if(painter1 instanceof PrioritizableHighlightPainter &&
    				painter2 instanceof PrioritizableHighlightPainter ){
    			result2 = ((PrioritizableHighlightPainter)painter1).getZLayer()
    							.compareTo(((PrioritizableHighlightPainter)painter2).getZLayer());
    		}
				return result2;
    	}
    });
    
    // An empty result returns the shared empty array, so callers must not write into it.
    return result.size() == 0 ? EMPTY_HIGHLIGHTS: result.toArray(new Highlight[0]);
  }

  /**
   * Add persistent highlights to the overall highlights list returned to the renderer.
   * 
   * @param startOffset Starting offset.
   * @param endOffset Ending offset.
   * @param highlights The collection of all rendered highlights.
   */
	@SuppressWarnings("unchecked")
	private void addPersistentHighlights(int startOffset, int endOffset, List<Highlight> highlights) {
		List list;
		LayoutContext listeners = controller.getLayoutContext();
		// Render track Changes
		list = listeners.getTrackChanges().getRangesBetween(startOffset, endOffset, true);
		addRenderedHighlights(highlights, listeners, list);
	
		// Render comments
		list = listeners.getComments().getRangesBetween(startOffset, endOffset, true);
		addRenderedHighlights(highlights, listeners, list);
	}

	private void addRenderedHighlights(List<Highlight> highlights, LayoutContext listeners, List list) {
		if(list != null){
    	for(int i = 0, length = list.size(); i < length; i++){
    		Range range = (Range) list.get(i);
      	RenderedHighlight rendered = new RenderedHighlight(listeners, renderer, highlightRenderer, range);
        highlights.add(rendered);
      }
    }
	}

	@Override
	public Highlight createRenderedHighlight(Range range) {
		return new RenderedHighlight(controller.getLayoutContext(), renderer, highlightRenderer, range);
	}
  
  /**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#addHighlightForKey(java.lang.String, int, int, ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter, java.lang.Object)
	 */
	@Override
  public Highlight addHighlightForKey(String key, int startOffset, int endOffset, HighlightPainter highlightRU, Object additionalData) 
  		throws BadLocationException {
		Content content = controller.getDocumentModel().getContent();
		HighlightRange highlight = new HighlightRange();
	  highlight.setPainter(highlightRU);
		// Keep the end offset inside the content
		if(endOffset >= content.getLength()){
			endOffset = content.getLength() - 1;
		}
    // If this throws, the highlight is neither stored nor announced.
    highlight.initPositions(content, startOffset, endOffset);
    highlight.putAdditionalData(additionalData);
    List<Highlight> list = highlightsByKey.get(key);
    if(list == null){
      list = new ArrayList<Highlight>(1);
      highlightsByKey.put(key, list);
    }
    list.add(highlight);
    // Fire event to any listener in the hierarchy
    for (AuthorHighlighterListener listener : getListeners(key)) {
      listener.highlightAdded(highlight);
    }
    return highlight;
  }

  /**
   * Gets al the listeners that could be interested in an event fired by the 
   * owner of the specified key.
   * <p>
   * It contains the global listeners and the listeners that listen only to 
   * the specified key
   * 
   * @param key the owner key
   * 
   * @return 
   */
	private List<AuthorHighlighterListener> getListeners(String key) {
		ArrayList<AuthorHighlighterListener> result = new ArrayList<AuthorHighlighterListener>();
		// Fire event to any listener in the hierarchy
		if (key != null) {
			addListenersFor(key, result);
		}
		addListenersFor(null, result);
		return result;
	}

	
	/**
	 * Adds all the listeners that listen only to this key
	 *
	 * @param key
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	private void addListenersFor(String key, List result) {
		List list = listenersByKey.get(key);
		if (list != null) {
			result.addAll(list);
		}
	}

	/**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#removeHighlightForKey(java.lang.String, ro.dalvetec.ecss.extensions.api.highlights.Highlight)
	 */
	@Override
	public void removeHighlightForKey(String key, Highlight highlight) {
		List<Highlight> list = highlightsByKey.get(key);
		if(list != null) {
			// Try to remove the highlight - might be cleared elsewhere
			if(list.remove(highlight)) {
				// Fire event to any listener in the hierarchy
				for (AuthorHighlighterListener listener : getListeners(key)) {
					listener.highlightRemoved(highlight);
				}
			}
		}
	}

	/**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#removeHighlightsForKey(java.lang.String, ro.dalvetec.ecss.extensions.api.highlights.Highlight[])
	 */
	@Override
	public void removeHighlightsForKey(String key, Highlight[] highlights) {
		List<Highlight> list = highlightsByKey.get(key);
		if(list != null){
			// Get the array of highlights actually removed
			List<Highlight> actuallyRemoved = new ArrayList<Highlight>();
			for(Highlight highlight : highlights) {
				// Try to remove - might be cleared elsewhere
				if(list.remove(highlight)) {
					actuallyRemoved.add(highlight);
				}
			}
			
			// If there are highlights that have actually been removed, fire
			// event for all to listeners
			if(!actuallyRemoved.isEmpty()) {
				List<AuthorHighlighterListener> listeners = getListeners(key);
				Highlight[] fireAllRemoved = actuallyRemoved.toArray(new Highlight[0]);
				for(AuthorHighlighterListener listener : listeners) {
					listener.highlightsRemoved(fireAllRemoved);
				}
			}
		}
	}

	/**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#removeAllKeyedHighlights()
	 */
	@Override
	public void removeAllKeyedHighlights() {
		if(!highlightsByKey.isEmpty()) {
			// Cache old state
			List<Highlight> all = new ArrayList<Highlight>();
			// Get all
			for(String key : highlightsByKey.keySet()) {
				all.addAll(highlightsByKey.get(key));
			}
			// Clear all
			highlightsByKey.clear();
			// Fire event to all
			for(String key : listenersByKey.keySet()){
				for (AuthorHighlighterListener listener : listenersByKey.get(key)) {
					listener.allHighlightsRemoved(all);
				}
			}
		}
	}

  /**
   * @see ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter#addHighlight(String, int, int, HighlightPainter, Object)
   */
  @Override
  public void addHighlight(String key, int startOffset, int endOffset, HighlightPainter painter,
      Object additionalData) throws BadLocationException {
    addHighlightForKey(key, startOffset, endOffset, painter, additionalData);
  }

  /**
   * @see ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter#getHighlights(String)
   */
  @Override
  public Highlight[] getHighlights(String key) {
    return getAllHighlightsForKey(key);
  }

  /**
   * @see ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter#removeAllHighlights(String)
   */
  @Override
  public void removeAllHighlights(String key) {
    removeAllHighlightsForKey(key);
  }

  /**
   * @see ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter#removeHighlights(String, Highlight[])
   */
  @Override
  public void removeHighlights(String key, Highlight[] highlights) {
    removeHighlightsForKey(key, highlights);
  }

	/**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#getAllHighlightsForKey(java.lang.String)
	 */
	@Override
	public Highlight[] getAllHighlightsForKey(String key) {
		List<Highlight> list = highlightsByKey.get(key);
		if(list == null) {
			return EMPTY_HIGHLIGHTS;
		}
		else {
			return list.toArray(new Highlight[0]);
		}
	}

	/**
	 * @see ro.dalvetec.ecss.component.highlight2.KeyedHighlighter#removeAllHighlightsForKey(java.lang.String)
	 */
	@Override
	public void removeAllHighlightsForKey(String key) {
		// The key's entry is dropped, and listeners get the removed list itself.
		List<Highlight> removed = highlightsByKey.remove(key);
		if(removed != null) {
			for(AuthorHighlighterListener listener : getListeners(key)){
				listener.allHighlightsRemoved(removed);
			}
		}
	}

  @Override
  public AuthorPersistentHighlight addHighlight(int startOffset, int endOffset,
      LinkedHashMap<String, String> properties) throws IllegalArgumentException {
    return controller.addPersistentHighlight(
        PersistentHighlightType.CUSTOM_HIGHLIGHT, startOffset, endOffset,
        properties);
  }
  
  @Override
  public boolean canAddHighlight(int startOffset, int endOffset) {
    return EditPermission.canEdit(controller, controller.getDocumentModel(), startOffset, endOffset);
  }

  @Override
  public void setProperties(AuthorPersistentHighlight comment,
      LinkedHashMap<String, String> properties) {
    controller.setPersistentHighlightProperties(comment, properties, true);
  }

  @Override
  public AuthorPersistentHighlight[] getHighlights() {
    LayoutContext listeners = controller.getLayoutContext();
    return listeners.getComments().getRangesOfType(
        PersistentHighlightType.CUSTOM_HIGHLIGHT
        ).toArray(new AuthorPersistentHighlight[0]);
  }

  @Override
  public AuthorPersistentHighlight[] getHighlights(int startOffset, int endOffset) {
    AuthorPersistentHighlight[] ranges = null;
    LayoutContext listeners = controller.getLayoutContext();
    
    List<Range> list = listeners.getComments().getRangesOfTypeBetween(
        startOffset, endOffset, 
        PersistentHighlightType.CUSTOM_HIGHLIGHT, true);
    if (list != null) {
      // A null list yields null here, not an empty array.
      ranges = list.toArray(new AuthorPersistentHighlight[0]);
    }
    
    return ranges;
  }
  
  @Override
  public void removeHighlight(AuthorPersistentHighlight comment) {
    controller.removePersistentHighlight((CommentHighlight) comment);
  }

  @Override
  public void removeAllHighlights() {
    // The removals run inside one compound edit. The finally block ends it even if a removal
    // throws.
    controller.beginCompoundEdit();
    try {
      LayoutContext listeners = controller.getLayoutContext();
      List<Range> comments = listeners.getComments().getRangesOfType(
          PersistentHighlightType.CUSTOM_HIGHLIGHT);
      for (Range commentRange : comments) {
        controller.removePersistentHighlight((CommentHighlight) commentRange);
      }
    } finally {    
      controller.endCompoundEdit();
    }
  }
  
  @Override
  public void setRenderer(PersistentHighlightRenderer highlightRenderer) {
  	this.renderer = highlightRenderer;
  }

  @Override
  public PersistentHighlightRenderer getRenderer() {
  	return renderer;
  }

  @Override
  public PersistentHighlightRenderer getHighlightRenderer() {
    return highlightRenderer;
  }

  @Override
  public void setHighlightRenderer(PersistentHighlightRenderer highlightRenderer) {
    this.highlightRenderer = highlightRenderer;
  } 
  
  @Override
  public void setHighlightsActionsProvider(AuthorPersistentHighlightActionsProvider highlightsActionsProvider) {
  	this.actionsProvider = highlightsActionsProvider;
  }

  @Override
  public AuthorPersistentHighlightActionsProvider getActionsProvider() {
  	return actionsProvider;
  }

  @Override
  public void addHighlighterListener(AuthorHighlighterListener listener, String key) {
    // A null key registers a global listener. Adding the same listener twice makes it receive each
    // event twice.
    List list = listenersByKey.get(key);
    if(list == null){
      list = new ArrayList(1);
      listenersByKey.put(key, list);
    }
    list.add(listener);
  }
}
