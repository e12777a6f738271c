/*
 * Supplies a video player to the shared media editor: the base class handles sizing, borders and
 * fallback, while this subclass builds the JavaFX video player.
 */
package ro.dalvetec.ecss.component.editor.heavy;

import java.net.URL;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.jfx.JFXException;
import ro.dalvetec.jfx.media.JFXComponent;
import ro.dalvetec.jfx.media.JFXComponentFactory;

/**
 * Editor that displays video streams.
 */
public class VideoEditor extends AbstractMediaEditor {

  @Override
  public String getDescription() {
    return "Presents a video player.";
  }

  @Override
  protected JFXComponent createComponent(URL url, AuthorInplaceContext context) 
  throws JFXException {
    return JFXComponentFactory.createVideoPlayer(url, createErrorHandler());
  }

  /**
   * Accepting every URL means the base support check never produces the unsupported-link error.
   */
  @Override
  protected boolean isUrlSupported(URL url) {
    return true;
  }

}
