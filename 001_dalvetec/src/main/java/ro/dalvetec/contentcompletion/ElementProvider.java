package ro.dalvetec.contentcompletion;

import ro.dalvetec.contentcompletion.xml.CIElement;

/**
 * Interface to get an element
 */
public interface ElementProvider {
  /**
   * Get the element
   * @return the element
   */
  CIElement getElement();
}
