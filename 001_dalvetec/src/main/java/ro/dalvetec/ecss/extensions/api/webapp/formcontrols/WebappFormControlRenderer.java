package ro.dalvetec.ecss.extensions.api.webapp.formcontrols;

import java.io.IOException;
import java.io.Writer;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * The webapp form control renderer.
 */
public class WebappFormControlRenderer {
  /**
   * Gets the description.
   */
  public String getDescription() {
    return null;
  }

  /**
   * Render control.
   */
  public void renderControl(AuthorInplaceContext ctx, Writer writer) throws IOException {
  }
}
