package ro.dalvetec.ecss.webapp.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Reads persistent highlights by matching them against the track changes
 * and comments of a document, keyed by their identifiers.
 */
public class PersistentHighlightReader implements StreamReader<AuthorPersistentHighlight> {

  /**
   * Map the highlights by their identifiers.
   */
  private final Map<String, List<AuthorPersistentHighlight>> highlightsById = new HashMap<>();

  /**
   * Constructor.
   * @param layoutContext the document data store
   */
  public PersistentHighlightReader(LayoutContext layoutContext) {
    // make all high-light data in the track changes trackable
    for (AuthorPersistentHighlight trackChange : layoutContext.getTrackChanges().getAllHighlights()) {
      // Track changes and comments share one map. One id can hold several ranges, so each id maps
      // to a list.
      register((Range) trackChange);
    }

    // also the comments are highlight data
    for (Range entry : layoutContext.getComments().getHighlights(false)) {
      register(entry);
    }
  }

  /**
   * Saves the range data in the collection. Retrieval is based on the id of the range
   * 
   * @param entry the range to store
   */
  private void register(Range entry) {
    String id = entry.getId();
    // This creates the list the first time an id is seen, then appends to it.
    highlightsById.putIfAbsent(id, new ArrayList<>(1));
    highlightsById.get(id).add(entry);
  }

  @Override
  public AuthorPersistentHighlight readItem(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    // identify the source of the data
    AuthorPersistentHighlight.PersistentHighlightType type =
        AuthorPersistentHighlight.PersistentHighlightType.values()[ois.readInt()];
    int start = ois.readInt();
    int end = ois.readInt();

    // match by id
    String id = ois.readUTF();

    // also test that all the important properties match, not
    // just the id
    String idValue = ois.readUTF();
    String author = ois.readUTF();

    AuthorPersistentHighlight result = null;
    // A match needs the same start, end, type, id property and author, not only the range id.
    for (AuthorPersistentHighlight highlightAttributes : highlightsById.getOrDefault(id, Collections.emptyList())) {
      if (highlightAttributes.getStartOffset() == start && highlightAttributes.getEndOffset() == end) {
        if (highlightAttributes.getType() == type // same id, offset and type
            // but lets also compare important properties
            && idValue.equals(getPropertyOrEmpty(highlightAttributes, "id"))
            && author.equals(getPropertyOrEmpty(highlightAttributes, "author"))) {
          // consider the temporary map as a way to progressively discard entries without
          // caring about their sorted order
          unregister(highlightAttributes);
          // The matched entry was removed just before, so two identical records resolve to two
          // different highlights and no highlight is returned twice.
          result = highlightAttributes;
          break;
        }
      }
    }

    // Null means no registered highlight matched.
    return result;
  }

  /**
   * Removes the attributes corresponding to an entry identifier.
   * 
   * @param entry the attributes from a specific entry
   */
  private void unregister(AuthorPersistentHighlight entry) {
    String id = ((Range) entry).getId();
    // An emptied list stays in the map under its id.
    highlightsById.get(id).remove(entry);
  }

  /**
   * The property under this name or an empty string if no such value can be found.
   * 
   * @param key a property name
   * 
   * @return a property value
   */
  private static String getPropertyOrEmpty(AuthorPersistentHighlight highlightAttributes, String key) {
    String property = highlightAttributes.getProperty(key);
    return property != null ? property : "";
  }
}
