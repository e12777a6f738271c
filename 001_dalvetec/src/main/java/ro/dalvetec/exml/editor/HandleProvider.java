package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.handle.DitaMapOpener;

/**
 * Provides access to the handle behind the page.
 */
public interface HandleProvider {
  
  /**
   * Get the {@link DitaMapOpener} handle behind the page.
   * 
   * @return {@link DitaMapOpener} handle.
   */
  public DitaMapOpener getHandle();
  
}
