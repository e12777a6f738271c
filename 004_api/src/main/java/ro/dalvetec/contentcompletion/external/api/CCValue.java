/*
 * Exposes a completion value together with the text inserted for it.
 */
package ro.dalvetec.contentcompletion.external.api;

public interface CCValue {
  public String getValue();
  
  public String getInsertString();
}
