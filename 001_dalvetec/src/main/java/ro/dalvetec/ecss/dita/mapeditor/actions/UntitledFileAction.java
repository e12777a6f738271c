package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A MapDescriptor that deals with untitled files.
 */
public class UntitledFileAction extends MapDescriptor {

  /**
   * Fallback translator.
   */
  protected static final Translator TRANSLATOR = I18nSupport.getTranslator();
  
  /**
   * Constructor.
   * 
   * @param anchorPaths Anchor paths.
   * @param mapController Map controller.
   * @param templateLocation Template location.
   */
  public UntitledFileAction(AuthorNode[] anchorPaths, MapTreeController mapController, URL templateLocation) {
    super(anchorPaths, mapController, templateLocation);
  }

  @Override
  public String getFallbackName() {
    // The fallback name is the translated "Untitled" label followed by the open frame count, so a
    // count of 3 appends "3". The name changes as frames open and close.
    return TRANSLATOR.getString("Untitled") + EditorPageHost.getOpenFrameCount();
  }
}
