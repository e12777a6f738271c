package ro.dalvetec.exml;

/**
 * Filter on path that indicates if the filter accepts or not for a specified
 * file path or url.
 */
public interface PathFilter {
  
  /**
   * Decides if the filter accepts or not the specified file path.
   * 
   * @param path The path. Can be an absolute file path or an url.
   * @return <code>true</code> if the path is accepted, <code>false</code> if it is not accepted. 
   */
  public boolean accepts(String path);
}
