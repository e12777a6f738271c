/*
 * Sets the modified and accessible flags, accessibility optionally async, and a Refreshable change
 * listener.
 */
package ro.dalvetec.document;

public interface DocumentOptions {
  void setModified(boolean modified);

  void setAccessible(boolean value, boolean async);

  boolean isAccessible();

  void setChangeListener(Refreshable listener);
}
