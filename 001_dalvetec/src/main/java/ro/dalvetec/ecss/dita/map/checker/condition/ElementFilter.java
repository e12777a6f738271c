package ro.dalvetec.ecss.dita.map.checker.condition;

import java.net.URL;
import java.util.Stack;

import org.xml.sax.Attributes;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * <p>Element filter (usually a DITAVAL).</p>
 * <p>The filter must handle all operation required to determine if an 
 * element is excluded or not based on <a href="https://www.oasis-open.org/committees/download.php/22208/dita-1.1-part3-all-inclusive.html#ditaval">conditional processing trough DITAVAL</a></p>
 */
public interface ElementFilter {
  
  /**
   * Check it the given element is accpted:
   * <ul>
   *   <li>check if the element must be accepted (e.g. using DITAVAL matching for an element).</li>
   *   <li>check if attribute values match those defined in the subject scheme preferences (optional)</li>
   *   <li>add the element states on internal stack (e.g. implement cumulative inclusion using parent element settings)</li>
   * </ul>
   * @param keyScopeData          Scope of the current object. 
   * @param newName                      Tag name.
   * @param newAtts                      Tag attributes.
   * @param scanner                      Scanner.
   * @param baseUrl                      Document URL.
   * @param elementsStack                Element stack.
   * @param checkProfileAttrValues       <code>true</code> to check the attribute values against the
   *                                     preferred values defined in a DITA subject scheme.
   * @return <code>true</code> if the element is accepted. 
   */
  public boolean accept(
      KeyScopeData keyScopeData,
      String newName, 
      Attributes newAtts, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack, 
      boolean checkProfileAttrValues);

  /**
   * Pop internal states (remove details for last element).
   */
  public void popState();

  /**
   * Check if the last element is excluded.
   * @return <code>true</code> if the last element is excluded.
   */
  public boolean isExcluded();
}
