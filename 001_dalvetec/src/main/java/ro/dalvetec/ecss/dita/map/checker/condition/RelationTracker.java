package ro.dalvetec.ecss.dita.map.checker.condition;

import java.net.URL;
import java.util.List;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.xml.sax.Attributes;

import ro.dalvetec.ecss.dita.map.checker.ReferenceNode;
import ro.dalvetec.exml.validate.scanners.ElementLocation;

/**
 * The relation tracker.
 */
public class RelationTracker {
  /** The element filter. */
  private ElementFilter elementFilter;

  /**
   * Constructor.
   */
  public RelationTracker(ElementFilter elementFilter) {
    this.elementFilter = elementFilter;
  }

  /**
   * Start element: the relations of the map are kept by the filter given at construction.
   */
  public void startElement(String classValue, Attributes attributes, ElementLocation location,
      URL url, XMLLocatingErrorReporter errorReporter, ReferenceNode referenceNode) {
  }

  /**
   * Characters.
   */
  public void characters(char[] chars, int start, int length) {
  }

  /**
   * End element.
   */
  public void endElement(ReferenceNode referenceNode, String text) {
  }

  /**
   * The filter for the sub-checker of a reference: the map's own filter, so the conditions that
   * apply to the map apply to what it references.
   */
  public ElementFilter filterFor(ReferenceNode referenceNode) {
    return elementFilter;
  }

  /**
   * Register refs.
   */
  public void registerRefs(List<ReferenceNode> list) {
  }
}
