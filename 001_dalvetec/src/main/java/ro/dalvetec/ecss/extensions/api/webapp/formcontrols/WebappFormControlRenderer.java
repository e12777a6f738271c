package ro.dalvetec.ecss.extensions.api.webapp.formcontrols;

import java.io.IOException;
import java.io.Writer;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Writes the HTML of a form control of the web application's visual editor.
 */
public abstract class WebappFormControlRenderer {

  /**
   * Returns what the form control is, as the user reads it.
   *
   * @return The description.
   */
  public abstract String getDescription();

  /**
   * Writes the HTML of the form control.
   *
   * @param ctx The context of the form control: its properties and the node it edits.
   * @param writer Receives the HTML.
   * @throws IOException When writing fails.
   */
  public abstract void renderControl(AuthorInplaceContext ctx, Writer writer) throws IOException;
}
