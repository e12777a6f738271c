package ro.dalvetec.ecss.dom.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers;
import ro.dalvetec.ecss.changetracking.DeletedChangeSerializer;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The markers that the tracked changes and the comments of a document add to its XML, in the
 * form the loader reads: a tracked insertion between an <code>oxy_insert_start</code> and an
 * <code>oxy_insert_end</code> processing instruction, a tracked deletion as one
 * <code>oxy_delete</code> processing instruction that holds the deleted content in place of it,
 * a comment (a reply too) between an <code>oxy_comment_start</code>, which holds its properties,
 * and an <code>oxy_comment_end</code>.
 */
public class TrackedChangeMarkers {
  /** The markers written before the content at an offset. */
  private final Map<Integer, StringBuilder> before = new HashMap<>();
  /** The markers written after the content at an offset. */
  private final Map<Integer, StringBuilder> after = new HashMap<>();
  /** The deleted ranges, start and end included, written only inside their markers. */
  private final List<int[]> deleted = new ArrayList<>();

  /**
   * Collects the markers of the tracked insertions and deletions of a document.
   *
   * @param document The document.
   */
  public TrackedChangeMarkers(AuthorDocumentImpl document) {
    List<Range> comments = document.getLayoutContext().getComments() != null
        ? document.getLayoutContext().getComments().getHighlights(false) : null;
    if (comments != null) {
      for (Range comment : comments) {
        if (comment.getType() == PersistentHighlightType.COMMENT) {
          add(before, comment.getStartOffset(), ChangeTrackingMarkers.getChangeStartMarker(comment));
          add(after, comment.getEndOffset(), ChangeTrackingMarkers.getChangeEndMarker(comment));
        }
      }
    }
    List<Range> changes = document.getLayoutContext().getTrackChanges().getHighlights(false);
    if (changes == null) {
      return;
    }
    for (Range change : changes) {
      if (change.getType() == PersistentHighlightType.CHANGE_INSERT) {
        add(before, change.getStartOffset(), ChangeTrackingMarkers.getChangeStartMarker(change));
        add(after, change.getEndOffset(), ChangeTrackingMarkers.getChangeEndMarker(change));
      } else if (change.getType() == PersistentHighlightType.CHANGE_DELETE) {
        add(before, change.getStartOffset(), DeletedChangeSerializer.serialize(change, null, document));
        deleted.add(new int[] {change.getStartOffset(), change.getEndOffset()});
      }
    }
  }

  /**
   * Adds a processing instruction to the markers at an offset.
   */
  private static void add(Map<Integer, StringBuilder> markers, int offset, String data) {
    markers.computeIfAbsent(offset, o -> new StringBuilder()).append("<?").append(data).append("?>");
  }

  /**
   * Writes the markers that go before the content at an offset.
   *
   * @param offset The offset.
   * @param sb Receives the markers.
   */
  public void writeBefore(int offset, StringBuilder sb) {
    StringBuilder markers = before.get(offset);
    if (markers != null) {
      sb.append(markers);
    }
  }

  /**
   * Writes the markers that go after the content at an offset.
   *
   * @param offset The offset.
   * @param sb Receives the markers.
   */
  public void writeAfter(int offset, StringBuilder sb) {
    StringBuilder markers = after.get(offset);
    if (markers != null) {
      sb.append(markers);
    }
  }

  /**
   * @param offset An offset.
   * @return <code>true</code> when the content at the offset is deleted, written in its marker.
   */
  public boolean isDeleted(int offset) {
    for (int[] range : deleted) {
      if (range[0] <= offset && offset <= range[1]) {
        return true;
      }
    }
    return false;
  }
}
