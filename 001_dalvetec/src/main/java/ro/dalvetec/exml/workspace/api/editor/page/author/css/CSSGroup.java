package ro.dalvetec.exml.workspace.api.editor.page.author.css;

import java.util.List;

/**
 * The cssgroup.
 */
public interface CSSGroup {
  /**
   * Get title.
   * @return The title.
   */
  String getTitle();

  /**
   * Get urls.
   * @return The urls.
   */
  List<CSSResource> getUrls();

  /**
   * Is main source.
   * @return The main source.
   */
  boolean isMainSource();
}
