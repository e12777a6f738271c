package ro.dalvetec.ecss.dom;

import java.util.List;
import java.util.Set;
import ro.dalvetec.exml.editor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * The document adapter.
 */
public interface DocumentAdapter {
  /**
   * Gets the css resources.
   */
  List<CSSResource> getCssResources( Set<String> ditaSpecificationIDs, DocumentTypeProvider documentTypeProvider);

  /**
   * State changed.
   */
  void stateChanged(boolean correctnessStateChanged);

  /**
   * Styles changed.
   */
  void stylesChanged(ro.dalvetec.ecss.css.StylesManager oldSchemaManager, ro.dalvetec.ecss.css.StylesManager newSchemaManager);
}
