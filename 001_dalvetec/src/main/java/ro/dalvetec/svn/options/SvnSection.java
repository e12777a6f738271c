package ro.dalvetec.svn.options;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.options.OptionPaneSection;

/**
 * The section of the SVN client options.
 */
public class SvnSection extends OptionPaneSection {

  /**
   * Constructor.
   */
  public SvnSection() {
    super(I18nSupport.getTranslator().getString("SVN"), "svn.section");
  }
}
