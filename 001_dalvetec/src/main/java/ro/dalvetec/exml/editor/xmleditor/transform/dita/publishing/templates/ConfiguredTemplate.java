package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.PublishingTemplate;

/**
 * The configured template.
 */
public interface ConfiguredTemplate {

  /**
   * Returns the publishing template.
   */
  PublishingTemplate getPublishingTemplate();
}
