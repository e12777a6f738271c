/*
 * Declares one callback, refresh, taking no arguments and returning nothing.
 */
package ro.dalvetec.contentcompletion.ant;

public interface Refreshable {
  
  public void refresh();
}
