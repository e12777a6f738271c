package ro.dalvetec.exml.editor.pagetext;

/**
 * Gives the link resolver of a text page, which depends on the kind of its document.
 */
public interface LinkResolverProvider {

  /**
   * @return The link resolver of the page.
   */
  LinkResolver getLinkResolver();
}
