package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.List;

import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * CSS resources manager.
 */
public interface CSSResourceManager {
  /**
   * Add a CSS resource.
   * @param cssURL the css URL.
   */
  public void addCSSResource(String cssURL);

  /**
   * @return The list of CSS resources.
   */
  public List<CSSResource> getCSSResources();
  
  /**
   * @param cssResources The CSS groups to apply.
   * @param validateCSS true if the CSS resources should be validated.
   * @param resourceBundle The resource bundle.
   */
  public void applyCSSGroups(final List<CSSGroup> cssResources, final boolean validateCSS, final AuthorResourceBundle resourceBundle);
}
