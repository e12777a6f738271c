package ro.dalvetec.ecss.webapp.attributes.width;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.WidthRepresentation;
import ro.dalvetec.ecss.extensions.api.WidthRepresentation.Unit;

/**
 * The widths of a table's columns are summed into one CSS width.
 */
public class TableWidthCalculatorTest {

  /**
   * @param fixed The fixed width.
   * @param unit Its unit.
   * @param relative The relative width.
   * @param toParent Whether the relative width is of the parent.
   * @return A column width as a table support gives it.
   */
  private static WidthRepresentation width(float fixed, Unit unit, float relative, boolean toParent) {
    return new WidthRepresentation() {
      @Override
      public float getFixedWidth() {
        return fixed;
      }
      @Override
      public Unit getFixedWidthUnit() {
        return unit;
      }
      @Override
      public float getRelativeWidth() {
        return relative;
      }
      @Override
      public boolean isRelativeToParent() {
        return toParent;
      }
    };
  }

  /**
   * Fixed widths add up by unit, relative ones as a percentage put first in a calc(); a width of
   * neither kind counts 3cm; no widths at all give 3cm only when the default is asked for.
   */
  @Test
  public void testCompute() {
    TableWidthInfo info = new TableWidthInfo();
    assertEquals("calc(50%+5cm+10px)", new TableWidthCalculator(info).compute(Arrays.asList(
        width(2, Unit.CENTIMETER, 0, false), width(0, null, 0.25f, true),
        width(10, Unit.PIXEL, 0, false), width(0, null, 0.25f, true), width(0, null, 0, false))));
    assertEquals("1.5in", new TableWidthCalculator(info).compute(Arrays.asList(
        width(1, Unit.INCH, 0, false), width(0.5f, Unit.INCH, 0, false))));
    info.parentWidth = 200f;
    assertEquals("20%", new TableWidthCalculator(info).compute(Arrays.asList(width(0, null, 0.1f, false))));
    assertEquals("3cm", new TableWidthCalculator(info).compute(Arrays.asList()));
    assertNull(new TableWidthCalculator(info).compute(null));
    info.useDefaultWidth = true;
    assertEquals("3cm", new TableWidthCalculator(info).compute(null));
  }
}
