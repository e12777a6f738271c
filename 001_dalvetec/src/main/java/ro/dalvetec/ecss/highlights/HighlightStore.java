package ro.dalvetec.ecss.highlights;

import java.util.List;

import ro.dalvetec.ecss.document.DocumentHighlightListener;
import ro.dalvetec.ecss.extensions.api.MarkerSerializationHandler;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Basic methods to access highlights stored 
 */
public interface HighlightStore {
  
  /**
   * matchStartEnd chooses between stored positions and computed offsets, as in accepts.
   */
  public List<Range> getHighlights(boolean matchStartEnd);

  /**
   * Tells whether this store accepts a new Highlight to be added.
   * 
   * @param highlight Highlight to be added.
   * @param matchStartEnd Whether the position or the computed offset must be used.
   * @return true if the highlight is accepted.
   */
  public boolean accepts(Range highlight, boolean matchStartEnd);
  
  public void recordEdit(DocumentHighlightListener edit);
  
  /**
   * LayoutContext.hasHighlightAt treats any non-null result, even an empty list, as a highlight,
   * so "none found" must be returned as null.
   */
  public List<Range> getHighlightsAt(int startOffset, int endOffset, boolean strict);
  
  public List<Range> getHighlightsInRange(int startOffset, int endOffset, boolean strict);
  
  /**
   * <p> Create a copy of this {@link HighlightStore} and adjust highlights for the given {@link AuthorDocument}.</p>
   * <p>
   *   The newly created {@link HighlightStore} must provide the same service as the original but scaled to the
   *   length of the new document.
   * </p>
   * @param document  The new {@link AuthorDocument}.
   * @param serializationHandler Marker serialization handler.
   * @return  The created {@link HighlightStore}.
   */
  public HighlightStore copyForDocument(AuthorDocument document, MarkerSerializationHandler serializationHandler);

  /**
   * Applies a filter to the stored highlights.
   * 
   * @param filter The custom change filter.
   */
  public void applyFilter(AuthorPersistentHighlightsFilter filter);
}
