package ro.dalvetec.exml.editor.markers;

import java.util.List;

import ro.dalvetec.ui.markers.Marker;
import ro.dalvetec.ui.markers.MarkerType;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * Keeps the markers of the text of an editor page (validation problems, spelling, search results):
 * one of the services of the editor.
 */
public interface MarkersManager extends ro.dalvetec.exml.editor.services.EditorServices {
  /**
   * @param type A kind of markers.
   * @return The markers of that kind.
   */
  List<Marker> getMarkers(MarkerType type);

  /**
   * @param type A kind of ranges.
   * @return The marked ranges of that kind.
   */
  List<Range> getRanges(RangeType type);
}
