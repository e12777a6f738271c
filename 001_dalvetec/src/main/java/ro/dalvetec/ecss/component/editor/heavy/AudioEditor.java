/*
 * Supplies an audio player to the shared media editor: the base class sizes, wraps and falls back,
 * while this subclass builds the JavaFX player wired to the base error handler.
 */
package ro.dalvetec.ecss.component.editor.heavy;

import java.net.URL;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.jfx.JFXException;
import ro.dalvetec.jfx.media.JFXComponent;
import ro.dalvetec.jfx.media.JFXComponentFactory;

/**
 * Editor that plays audio streams.
 */
public class AudioEditor extends AbstractMediaEditor {

  @Override
  public String getDescription() {
    return "Presents an audio player.";
  }

  @Override
  protected JFXComponent createComponent(URL url, AuthorInplaceContext context) 
  throws JFXException {
    return JFXComponentFactory.createAudioPlayer(url, createErrorHandler());
  }
  
  /**
   * The height property is never evaluated, so the layout keeps the type's default height.
   */
  @Override
  protected boolean usesHeightProperty() {
    return false;
  }

  @Override
  protected boolean isUrlSupported(URL url) {
    return true;
  }
}
