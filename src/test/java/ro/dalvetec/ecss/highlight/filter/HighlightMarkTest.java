package ro.dalvetec.ecss.highlight.filter;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;

import org.junit.Test;

import ro.dalvetec.ecss.changetracking.OffsetRangeHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The position order of the highlight marks.
 */
public class HighlightMarkTest {

  /**
   * Two custom highlights over the same range are ordered one way: swapping them reverses the
   * result.
   */
  @Test
  public void testCustomHighlightsOnSameRangeOrderedOneWay() {
    Range red = customHighlight("255,0,0");
    Range blue = customHighlight("0,0,255");
    assertEquals(-Integer.signum(HighlightMark.markOrder.compare(red, blue)),
        Integer.signum(HighlightMark.markOrder.compare(blue, red)));
  }

  private static Range customHighlight(String color) {
    LinkedHashMap<String, String> properties = new LinkedHashMap<>();
    properties.put("type", "oxy_content_highlight");
    properties.put("color", color);
    return new OffsetRangeHighlight(5, 9, PersistentHighlightType.CUSTOM_HIGHLIGHT, properties);
  }
}
