package ro.dalvetec.template;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the new document templates share: the logger they report through.
 */
public final class TemplateSupport {

  /**
   * The logger of the templates.
   */
  public static final Logger LOGGER = LoggerFactory.getLogger(TemplateSupport.class.getName());

  /**
   * Not instantiated.
   */
  private TemplateSupport() {
  }
}
