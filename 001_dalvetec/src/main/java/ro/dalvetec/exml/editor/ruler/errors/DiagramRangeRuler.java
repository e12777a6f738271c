/*
 * Places one mark per enabled range on a ruler beside the JSON schema diagram, positioning each
 * mark by the range's start index in the list rather than by a text offset. Every range reports
 * the diagram canvas bounds as its own, so a mark's place never depends on where its node sits in
 * the canvas.
 */
package ro.dalvetec.exml.editor.ruler.errors;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;

import ro.dalvetec.json.diagram.JsonSchemaDiagramPanel;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeList;
import ro.dalvetec.ui.ranges.RangeRuler;

/**
 * Range ruler shown beside a JSON schema diagram.
 */
public class DiagramRangeRuler extends RangeRuler {
  /**
   * Diagram panel.
   */
  private JsonSchemaDiagramPanel diagram;

  /**
   * Constructor.
   * 
   * @param diagram Diagram panel.
   * @param rangeList Valid range list.
   * @param main Main ruler.
   */
  public DiagramRangeRuler(JsonSchemaDiagramPanel diagram, RangeList rangeList, boolean main) {
    super(rangeList, main);
    this.diagram = diagram;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.ranges.RangeRuler#getRangeBounds(ro.dalvetec.ui.ranges.Range)
   */
  @Override
  protected Rectangle getRangeBounds(Range range) throws BadLocationException {
    return getVisibleBounds();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.ranges.RangeRuler#getVisibleBounds()
   */
  @Override
  protected Rectangle getVisibleBounds() {
    return diagram.getCanvas().getBounds();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.ranges.RangeRuler#createMark(ro.dalvetec.ui.ranges.Range, double)
   */
  @Override
  protected Mark createMark(Range range, double top) throws BadLocationException {
    Mark returnedValue = null;
    if (range.isEnabled()) {
      int rangeCount = rangeList.size();
      
      int start = range.getStart();
      int totalRulerHeight = getBounds().height;
      int marksHeight = slotHeight + topMargin + bottomMargin + topOffset + bottomOffset;
      int rulerHeight = totalRulerHeight - marksHeight;
      
      // Each range gets an equal share of the free ruler height, capped at slotHeight; for
      // example, 300 free pixels and 10 ranges give min(30, slotHeight).
      int availableHeight = Math.min(rulerHeight / rangeCount, slotHeight);
      Rectangle bounds = getRangeBounds(range);
      if (bounds != null) {
        // Centres the mark in its slot: with 20-pixel slots, start 3 gives 20*3 + 10 = 70, and
        // then topMargin plus 2 is added.
        int markPos = availableHeight * start + availableHeight / 2;
        returnedValue = new Mark(0, markPos + topMargin + 2, getBounds().width - 1, markHeight, range);
      }
    }
    return returnedValue;
  }
}
