package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.io.Writer;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;

/**
 * HTML component renderer, base class which handles clients which wants to use HtmlWriter implementation
 * for generating HTML code.
 */
public abstract class HtmlControlRenderer extends WebappFormControlRenderer {
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer#renderControl(AuthorInplaceContext, Writer)
   */
  @Override
  public final void renderControl(AuthorInplaceContext ctx, Writer writer) throws IOException {
    // renderControl is final, so subclasses only implement renderControlAsHtml. Each call wraps
    // the Writer in a new HtmlWriter.
    HtmlWriter htmlWriter = new HtmlWriter(writer);
    renderControlAsHtml(ctx, htmlWriter);
  }
  
  /**
   * Render the HTML for a form control.
   * 
   * @param ctx   Form control context.
   * @param writer The HTML writer to render to.
   * 
   * @throws IOException If writing fails.
   */
  public abstract void renderControlAsHtml(AuthorInplaceContext ctx,
      HtmlWriter writer) throws IOException;
}
