package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;

/**
 * Lookup interface for creating new {@link CIElement}
 * objects of certain element names in a certain namespace
 * and in a given context.
 *
 */
public interface ElementLookup {

  /**
   * Looks up an element in the given namespace with the given
   * local name and under the circumstances specified in the
   * given context.
   * @param context The context that holds the path under which
   *   the look-up is done.
   * @param localName The local name of the lookup element.
   * @param namespace The namespace of the lookup element.
   * @return null if no element is found or a new
   *   instance of the matching element.
   */
  public CIElement lookupElement(final Context context, final String localName, final String namespace);

} //  ENd 	ElementLookup;
