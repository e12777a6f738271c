package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;
import java.util.Optional;

import ro.dalvetec.ecss.dita.AbstractResourceDescriptor;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Untitled topic template descriptor.
 */
public class UntitledTopicTemplate extends AbstractResourceDescriptor {
  
  /**
   * Alternate name.
   */
  private String name;
  
  /**
   * Localization support.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Constructor
   * 
   * @param name Alternate name. Can be <code>null</code>.
   * @param iconUrl URL passed to the super class.
   * @param iconKey Key passed to the super class.
   */
  public UntitledTopicTemplate(String name, URL iconUrl, String iconKey) {
    super(iconUrl, iconKey);
    this.name = name;
  }

  @Override
  public String getDefaultTitle() {
    // The open-frame count is appended directly after the translated text, with no separator.
    return messages.getString("Untitled")  + EditorPageHost.getOpenFrameCount();
  }
  
  @Override
  public String getAlternateName() {
    // super.getAlternateName() is evaluated even when name is set, because orElse takes an already
    // computed value.
    return Optional.ofNullable(name).orElse(super.getAlternateName());
  }
}
