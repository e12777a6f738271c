package ro.dalvetec.exml.workspace.api.templates;

import java.util.List;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The templates category.
 */
public interface TemplatesCategory {
  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Get child categories.
   * @return The child categories.
   */
  List<TemplatesCategory> getChildCategories();

  /**
   * Get templates.
   * @return The templates.
   */
  List<EditorTemplate> getTemplates();

  /**
   * Get additional information.
   * @return The additional information.
   */
  String getAdditionalInformation();

  /**
   * Get framework id.
   * @return The framework id.
   */
  String getFrameworkId();
}
