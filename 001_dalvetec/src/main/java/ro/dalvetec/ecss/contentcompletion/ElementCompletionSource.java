package ro.dalvetec.ecss.contentcompletion;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;

/**
 * Interface used for providing the elements for content completion.
 */
public interface ElementCompletionSource {

  /**
   * Returns the list of valid local elements for completion.
   *
   * @param context the context.
   * @return the list of local elements.
   */
  List<CIElement> getLocalElements(Context context);

  /**
   * Returns the global elements.
   * @param context The current context info.
   * @return a list containing the global elements.
   */
  List<CIElement> getGlobalElements(Context context);


  /**
   * Retrieves the elements allowed to be inserted after each allowed
   * local element.
   * 
   * @param context the current context
   * @return a map from each allowed element to the elements allowed after it.
   */
  Map<QName, Collection<QName>> getElementsAllowedAfter(WhatElementsCanGoHereContext context);
  
}
