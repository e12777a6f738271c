package ro.dalvetec.exml.schemadiagram.abstracts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.view.TextLayoutUtil;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * The diagram component measures the texts of the diagram with its Swing font metrics.
 */
public class DiagramComponentMetricsTest {

  /**
   * A text is split into lines where the component's metrics find it wider than the width.
   */
  @Test
  public void testSplitIntoLines() {
    DiagramComponent<Object> component = new DiagramComponent<>(null, null, null);
    java.awt.Font awtFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
    component.setFont(awtFont);
    java.awt.FontMetrics swing = component.getFontMetrics(awtFont);
    int width = swing.stringWidth("street name");

    List<String> lines = new ArrayList<>();
    TextLayoutUtil.splitIntoLines("street name of the house", -1, width, component,
        new Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12), lines);

    assertEquals("street name", lines.get(0));
    assertEquals(swing.getHeight(), component.getCommonFontMetrics(null).getHeight());
  }
}
