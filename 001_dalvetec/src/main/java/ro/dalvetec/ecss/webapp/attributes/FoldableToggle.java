/*
 * Writes a folding control: a span with the non-folded-child class whose data-role is the prefix
 * BEFORE_ followed by the folding marker constant, wrapped around an empty div with the
 * folding-button class.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.io.IOException;

import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.html.HtmlWriter.HtmlElement;

public class FoldableToggle extends ContentWriter {
  
  private final static long FOLDING_MARKER = 0x80000000L; 
  
  @Override
  public void writeContent(HtmlWriter hw) throws IOException {
    hw.startKnownElement(HtmlElement.SPAN)
    .writeAttr("data-role", "BEFORE_" + FOLDING_MARKER)
    .openClassAttr()
    .appendValue("non-folded-child")
    .endValue()
    .closeStartTag();
    hw.startKnownElement(HtmlElement.DIV)
    .openClassAttr()
    .appendValue("folding-button")
    .endValue()
    .closeStartTag();
    hw.endKnownElement(HtmlElement.DIV);
    hw.endKnownElement(HtmlElement.SPAN);
  }

  

  /**
   * Not a placeholder, so the formatter writes it without sentinel markers.
   */
  @Override
  public boolean isPlaceholder() {
    return false;
  }

}
