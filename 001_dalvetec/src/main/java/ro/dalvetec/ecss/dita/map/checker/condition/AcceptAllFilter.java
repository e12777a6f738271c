/*
 * Wraps the DITAVAL filter so that nothing is ever filtered out. It parses no DITAVAL file, keeps
 * no per-element state and runs no attribute or value checks, so callers may pair accept and
 * popState freely.
 */
package ro.dalvetec.ecss.dita.map.checker.condition;

import java.net.URL;
import java.util.Stack;

import org.xml.sax.Attributes;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Accepts all DITA tags and their attributes.
 */
public class AcceptAllFilter extends DitavalFilter {
  
  /**
   * Dummy filter.
   */
  public AcceptAllFilter() {
    // Picks the InputSource constructor; a null source skips parsing, leaving no conditions and no
    // messages, and false flags turn off every check.
    super(null, null, false, false, false);
  }
  
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter#accept(ro.dalvetec.ecss.dita.cache.KeyScopeData, 
   * java.lang.String, org.xml.sax.Attributes, ro.dalvetec.exml.validate.scanners.InfosetScanner, java.net.URL, java.util.Stack, boolean)
   */
  @Override
  public boolean accept(
      KeyScopeData keyScopeData,
      String newName, 
      Attributes newAtts, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack, 
      boolean checkProfileAttrValues) {
    // Nothing is pushed on the inherited stacks, so popState has nothing to undo.
    return true;
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "ACCEPT-ALL-FILTER";
  }
  

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter#popState()  
   */
  @Override
  public void popState() {}

  @Override
  public boolean isExcluded() {
    // No element is ever rejected, so none is excluded.
    return false;
  }
}
