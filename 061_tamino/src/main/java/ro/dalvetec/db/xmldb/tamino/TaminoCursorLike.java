/*
 * Declares what a Tamino cursor holder offers: a key and close.
 */
package ro.dalvetec.db.xmldb.tamino;

public interface TaminoCursorLike {
  
  public static final String PATH_SEPARATOR = "/";

  public abstract String getKey();
  
  public void close();

}
