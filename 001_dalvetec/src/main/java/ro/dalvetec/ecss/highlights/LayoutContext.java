package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.changetracking.AuthorHighlightFilter;
import ro.dalvetec.ecss.changetracking.ChangeTrackingHelper;
import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.document.DocumentEdit;
import ro.dalvetec.ecss.extensions.api.MarkerSerializationHandler;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.HostComponentBase;

/**
 * Holds the tracked changes, the comments and the list of authors.
 */
public class LayoutContext implements CommentTrackingHandler, HighlightResolver,
    ro.dalvetec.ecss.layout.LayoutContext {
  
  /**
   * Authors and their modification times, sorted by modification time.
   */
  private AuthorList highlightList = new AuthorList();
  
  /**
   * Tracked changes.
   */
  private ChangeTrackingHighlights trackChanges;
  
  /** The markers of the validation problems. */
  private ChangeTrackingHighlights validationMarkers;

  /** <p>Comment highlights.</p>*/
  private PersistentHighlightManager comments;

  /** <code>false</code> while the highlights are not to be found. */
  private boolean highlightingEnabled = true;
  
  /**
   * Used to hide changes and comments.
   */
  private final AuthorHighlightFilter changeListener = new AuthorHighlightFilter() {
    // Reads both managers through the getters at each call, so it follows the instances that
    // copyForDocument assigns later.
    @Override
    public boolean matchesChange(Range range, String author) {
      return HighlightUtils.isChangeVisibleFor(
          range, 
          getTrackChanges(),
          getComments(),
          author);
    }
  };
  
  /** <p>Helper class used to manipulate comments.</p>*/
  private CommentHandler commentHandler;
  
  /**
   * Use this value for the author of changes the user makes. If no value is set,
   * the change tracking author from the options will be used.
   */
  private String authorOverride = null;
  
  /**
   * Use this value for the date as changes are added. If no value is set, the
   * current date and time will be used.
   */
  private String dateOverride = null;
  
  /**
   * Receives the marker serialization calls, if set.
   */
  private MarkerSerializationHandler serializationHandler;

  /**
   * How the changes are shown.
   */
  private final ViewSettings viewSettings = new ViewSettings();

  /**
   * How the tracked changes are shown.
   */
  public static class ViewSettings {
    /**
     * <code>true</code> to paint the changes without their colors.
     */
    private boolean skipChangeColoring;

    /**
     * @return <code>true</code> to paint the changes without their colors.
     */
    public boolean isSkipChangeColoring() {
      return skipChangeColoring;
    }

    /**
     * @param skipChangeColoring <code>true</code> to paint the changes without their colors.
     */
    public void setSkipChangeColoring(boolean skipChangeColoring) {
      this.skipChangeColoring = skipChangeColoring;
    }
  }

  /**
   * @return How the changes are shown.
   */
  public ViewSettings getViewSettings() {
    return viewSettings;
  }
  
  
  /**
   * Constructor.
   */
  public LayoutContext() {
    // Tracked changes and comments share one author list and one filter, so the authors of both
    // end up in a single sorted list.
    trackChanges = new ChangeTrackingHighlights(
        highlightList, 
        Options.getInstance().getIntegerProperty("track.changes.initial.state"),
        changeListener);
    comments = new PersistentHighlightManager(highlightList, changeListener);
    // The author is passed as a method reference, so later setAuthorOverride calls are seen by the
    // handler.
    commentHandler = new CommentHandler(this::getAuthor, highlightList);
  }
  
  /**
   * <p>Get the overriden author name for the change tracking operations.</p>
   * @return the authorOverride
   */
  public String getAuthorOverride() {
    return authorOverride;
  }

  /**
   * <p>Get the author name used for the change tracking operations.</p>
   * @return the author
   */
  public String getAuthor() {
    // Any non-null override takes precedence over the option, even an empty string.
    return authorOverride != null
        ? authorOverride
        :  Options.getInstance().getStringProperty("change.tracking.author");
  }
  

  /**
   * <p>Set the author used for the change tracking operations.</p>
   * @param authorOverride the authorOverride to set
   */
  public void setAuthorOverride(String authorOverride) {
    this.authorOverride = authorOverride;
  }
  
  /**
   * Setter for date used to add changes.
   * 
   * @param dateOverride Date to override.
   */
  public void setDateOverride(String dateOverride) {
    this.dateOverride = dateOverride;
  }
  
  /**
   * <p> Set the change date used as tracking content is inserted. </p>
   * 
   * @param changeDate  String containing the date of change.
   */
  public void setChangeDate(String changeDate) {
    // Passing null restores the current time as the change date.
    setDateOverride(changeDate);
  }
  
  /**
   * <p> Get the change date in a string representation.
   * <p> Fallback on the current date if the date was not set.</p>
   * 
   * @return  The date of the change.
   */
  public String getChangeDate() {
    // Without an override the date is computed at each call, so two calls can return different
    // values.
    return (
        dateOverride != null 
        ? dateOverride
        : ChangeTrackingMarkers.formatDate(Calendar.getInstance().getTimeInMillis()));
  }
    
  /**
   * <p>Record an edit operation by updating changes or comments.</p>
   * @param edit the recorded edit
   */
  public void recordEdit(DocumentEdit edit) {
    // Every edit goes to both stores, tracked changes first.
    trackChanges.recordEdit(edit);
    comments.recordEdit(edit);
  }
  
  /**
   * @return All entries for the authors entered at different locations in document.
   */
  public AuthorList getHighlights() {
    return highlightList;
  }
   
  /**
   * Returns a list of author names sorted by name.
   * 
   * @return List of author names sorted by name. 
   */
  public  List<String> getAuthorNames() {
    // Sorted by name, unlike the author list itself, which is ordered by modification time.
    // AuthorList.addOrUpdate keeps one entry per name.
    List<String> authorList = new ArrayList<String>();
    for (Iterator<AuthorEntry> it = highlightList.getEntries().iterator(); it.hasNext();) {
      AuthorEntry authorRange = it.next();
      authorList.add(authorRange.getAuthorName());
    }
    Collections.sort(authorList);
    return authorList;
  }
  
  /**
   * @return The comment handler.
   */
  public CommentHandler getCommentHandler() {
    return commentHandler;
  }
 
  /** @see ro.dalvetec.ecss.highlights.CommentTrackingHandler#getTrackChanges()*/
  @Override
  public ChangeTrackingHighlights getTrackChanges() {
    return trackChanges;
  }
  
  /**
   * @return The change tracking options: whether the edits are tracked.
   */
  public ChangeTrackingHighlights getOptions() {
    return trackChanges;
  }

  /**
   * @return The tracked changes, to find the change at an offset.
   */
  public ro.dalvetec.ecss.changetracking.ChangeTracker getChangeTracker() {
    return trackChanges;
  }

  /**
   * @return The author of the tracked changes made now, see {@link #getAuthor()}.
   */
  public String getAuthorName() {
    return getAuthor();
  }

  /**
   * @return The tracked changes.
   */
  public ChangeTrackingHighlights getChangeTrackingHighlights() {
    return trackChanges;
  }

  /**
   * @return Gives the tracked changes and tells whether the edits are tracked.
   */
  public ChangeTrackingHighlights getHighlightsProvider() {
    return trackChanges;
  }

  /**
   * @return The comments.
   */
  public PersistentHighlightManager getPersistentHighlightManager() {
    return comments;
  }

  /**
   * @return The tracked changes, the highlights drawn over the content.
   */
  @Override
  public ChangeTrackingHighlights getHighlighter() {
    return trackChanges;
  }

  /**
   * @return The tracked changes, the highlights saved with the document.
   */
  @Override
  public ChangeTrackingHighlights getPersistentHighlighter() {
    return trackChanges;
  }

  /**
   * @return The markers of the validation problems, kept apart from the changes, made when first
   * asked.
   */
  @Override
  public ChangeTrackingHighlights getValidationHighlighter() {
    if (validationMarkers == null) {
      validationMarkers = new ChangeTrackingHighlights(new AuthorList(),
          Options.getInstance().getIntegerProperty("track.changes.initial.state"), changeListener);
    }
    return validationMarkers;
  }

  /**
   * @return <code>null</code>: the highlights are not laid out in a view of their own.
   */
  @Override
  public HostComponentBase getGraphics() {
    return null;
  }

  /**
   * @return <code>null</code>: no nodes are filtered out of the highlights.
   */
  @Override
  public Object getNodeFilter() {
    return null;
  }

  /**
   * @return <code>null</code>: the highlights have no styles.
   */
  @Override
  public CssStyleModel getStyleModel() {
    return null;
  }

  /**
   * @return <code>null</code>: the highlights have no styles.
   */
  @Override
  public CssStyleModel getStylesProvider() {
    return null;
  }

  /**
   * @return <code>null</code>: the text alignment is not overridden.
   */
  @Override
  public String getTextAlignOverride() {
    return null;
  }

  /** @see ro.dalvetec.ecss.highlights.CommentTrackingHandler#getComments()*/
  @Override
  public PersistentHighlightManager getComments() {
    return comments;
  }
  
  /**
   * Verify if a fragment intersects with tracked changes or comments.
   * 
   * @param startU Start offset.
   * @param endU Endoffset.
   * 
   * @return If the fragment is covered by tracked changes or comments.
   */
  public boolean hasHighlightAt(int startU, int endU) {
    // Only a null result means nothing was found; an empty list still counts as a highlight here.
    return trackChanges.getHighlightsAt(startU, endU, false) != null ||
        comments.getHighlightsAt(startU, endU, false) != null;
  }
  
  /**
   * @param enabled <code>false</code> while the highlights are not to be found, as for a document
   * loaded only to copy its content.
   */
  public void setHighlightingEnabled(boolean enabled) {
    this.highlightingEnabled = enabled;
  }

  /**
   * @return The tracked changes.
   */
  public ChangeTrackingHighlights getChangeTrackingHighlighter() {
    return trackChanges;
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @param filter <code>true</code> to leave out the hidden changes.
   * @return The tracked changes and the comments that overlap the range; none while highlighting
   * is disabled.
   */
  public List<Range> findHighlights(int start, int end, boolean filter) {
    List<Range> found = new ArrayList<Range>();
    if (highlightingEnabled) {
      // The stores give null when none is found.
      List<Range> changes = trackChanges.getHighlightsAt(start, end, filter);
      if (changes != null) {
        found.addAll(changes);
      }
      List<Range> commentsFound = comments.getHighlightsAt(start, end, filter);
      if (commentsFound != null) {
        found.addAll(commentsFound);
      }
    }
    return found;
  }

  /**
   * <p> Create a copy of this {@link LayoutContext} and adjust highlights for the given {@link AuthorDocument}.</p>
   * <p>
   *   The newly created {@link LayoutContext} must provide the same service as the original but scaled to the
   *   length of the new document.
   * </p>
   * @param document  The new {@link AuthorDocument}.
   * @return  The created {@link LayoutContext}.
   */
  public  LayoutContext copyForDocument(AuthorDocument document) {
    // The copy starts from a fresh constructor: its own empty author list, no author or date
    // override, and new managers that are replaced below.
    LayoutContext layoutContext = new LayoutContext();
    // Comments must be copied first, because the converter for the tracked changes is built from
    // the copied comments. This context is passed as the serialization handler.
    layoutContext.comments = (PersistentHighlightManager) comments.copyForDocument(document, this);
    layoutContext.trackChanges = trackChanges.copyForDocumentWithConverter(
        document, 
        ChangeTrackingHelper.createCommentConverter(layoutContext.comments, document));
    
    // The handler is shared with the copy, not duplicated.
    layoutContext.serializationHandler = serializationHandler;
    return layoutContext;
  }

  /**
   * Applies a filter to the tracked changes and to the comments.
   * 
   * @param filter The custom change filter.
   */
  public void applyFilter(AuthorPersistentHighlightsFilter filter) {
    trackChanges.applyFilter(filter);
    comments.applyFilter(filter);
  }

  /**
   * Finds the parent, or the root when requested, of a comment reply.
   * @see ro.dalvetec.ecss.highlights.HighlightResolver#findParentHighlight(ro.dalvetec.ecss.highlights.Range,
   *  boolean, boolean)
   */
  @Override
  public Range findParentHighlight(Range commentHighlight, boolean findRoot, boolean matchPositions) {
    // Null input, non-comments and comments without a parent ID are returned unchanged.
    Range replyHighlight = commentHighlight;
    // Parent comment ID is set on the replies, not on the root.
    if (commentHighlight != null
        && commentHighlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.COMMENT
        && commentHighlight.getParentId() != null) {
      String currentParent = commentHighlight.getParentId();
      // Only comments at the reply's start offset are searched. A parent located elsewhere is not
      // found, and the climb stops.
      Map<String, Range> ids =
          comments.getHighlightsById(
              commentHighlight.getStartOffset(), 
              commentHighlight.getStartOffset(), 
              false, 
              matchPositions);
      if (ids != null) {
        // Keep climbing up as long as we can.
        while (currentParent != null) {
          // When a parent ID cannot be resolved, the last highlight found is kept as the result.
          Range candidate = ids.get(currentParent);
          if (candidate == null) {
            break;
          }
          
          replyHighlight = candidate;
          
          if (!findRoot) {
            break;
          }
          currentParent = candidate.getParentId();
        }
        
      }  
      // The reply refers to the tracked change.
      if (replyHighlight.getParentId() != null) {
        Range change = trackChanges.getChangeAt(replyHighlight.getStartOffset());
        if (change != null
            && change.getStartOffset() <= replyHighlight.getStartOffset()
            && change.getEndOffset() >= replyHighlight.getEndOffset()
            && Equaler.verifyEquals(change.getId(), replyHighlight.getParentId())) {
          replyHighlight = change;
        }
      }
    }
    return replyHighlight;
  }

  /**
   * Create a comment thread from a comment range.
   * @see ro.dalvetec.ecss.highlights.HighlightResolver#getCommentThread(ro.dalvetec.ecss.highlights.Range, boolean)
   */
  @Override
  public List<Range> getCommentThread(Range range, boolean matchPositions) {
    // For null or non-comment input, the thread is a one-element list holding that input, even
    // when it is null.
    List<Range> commentThread = new ArrayList<Range>();
    if (range != null && range.getType() == AuthorPersistentHighlight.PersistentHighlightType.COMMENT) {
      
      Range root = null;
      if (range.getParentId() != null) {
        // The root may be a tracked change, in which case its ID is used to collect the comment
        // replies.
        root = findParentHighlight(range, true, matchPositions);
      } else {
        root = range;
      }
      commentThread.add(root); 
      String rootId = root.getId();
      if (rootId != null) {
        Map<String, List<Range>> ids = comments.getHighlightsGroupedByKey(
            range.getStartOffset(), 
            range.getStartOffset(), 
            false, 
            matchPositions);
        if (ids != null && !ids.isEmpty()) {
          addThreadChildren(rootId, commentThread, ids);
        }
      }
    } else {
      commentThread.add(range);
    }
    
    return commentThread;
  }
  
  /**
   * Add children of this comment to the list of thread descendents.
   * 
   * @param rootId The root id.
   * @param commentThread The comment thread.
   * @param childrenByParent The comments, grouped by parent id.
   */
  private void addThreadChildren(
      String rootId, 
      List<Range> commentThread, 
      Map<String, List<Range>> childrenByParent) {
    // All direct children are added before any subtree. For example, root R with children A and B,
    // where A has reply A1, gives R, A, B, A1.
    if (rootId != null) {
      List<Range> descendants = childrenByParent.get(rootId);
      if (descendants != null) {
        commentThread.addAll(descendants);
        for (Range descendant : descendants) {
          String nextRootId = descendant.getId();
          if (nextRootId != null) {
            addThreadChildren(nextRootId, commentThread, childrenByParent);
          }
        }
      }
    }
  }
  
  /** 
   * <p>Is comment root of its discussion thraed.</p>
   * @return <b>true</b> if it is root
   */
  @Override
  public boolean isRoot(Range commentHighlight, boolean matchStartEnd) {
    // A comment without a parent ID yields true; a reply yields true only when its parent cannot
    // be resolved.
    boolean isRoot = true;
    // Parent comment ID is set on the replies, not on the root.
    if (commentHighlight.getParentId() != null) {
      // A reply whose parent cannot be found counts as a root.
      Range parent = findParentHighlight(commentHighlight, false, matchStartEnd);
      // findParentHighlight returns its input when no parent is found, so equality means the
      // parent is missing.
      isRoot = Equaler.verifyEquals(parent, commentHighlight);
    }
    return isRoot;
  }
  
  /**
   * <p> Getter for highlight filter for change tracking.</p>
   * @return  filter for change tracking
   */
  public AuthorHighlightFilter getChangeListener() {
    return changeListener;
  }

  /**
   * Sets the handler that receives the marker serialization calls.
   * @param serializationHandler The marker serialization handler.
   */
  public void setSerializationHandler(MarkerSerializationHandler serializationHandler) {
    this.serializationHandler = serializationHandler;
  }
  
  @Override
  public LinkedHashMap<String, String> getModifiedMarkerProperties(AuthorPersistentHighlight persistentHighlight) {
    // With no handler set, no modified properties are reported, every marker is serialized and
    // both hooks do nothing.
    if (serializationHandler != null) {
      return serializationHandler.getModifiedMarkerProperties(persistentHighlight);
    }
    return null;
  }

  @Override
  public boolean shouldSerializePersistentMarker(AuthorPersistentHighlight highlight) {
    if (serializationHandler != null) {
      return serializationHandler.shouldSerializePersistentMarker(highlight);
    }
    
    return true;
  }
  
  @Override
  public void beforeSerializeEditableReference(ReviewController reviewController) {
    if (serializationHandler != null) {
      serializationHandler.beforeSerializeEditableReference(reviewController);
    }
    
  }

  @Override
  public void afterSerializeEditableReference() {
    if (serializationHandler != null) {
      serializationHandler.afterSerializeEditableReference();
    }
  }
}
