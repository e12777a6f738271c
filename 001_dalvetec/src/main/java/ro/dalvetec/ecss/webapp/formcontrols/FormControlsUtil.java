package ro.dalvetec.ecss.webapp.formcontrols;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Helpers of the web author's form controls.
 */
public class FormControlsUtil {
  /** The value of the "edit" argument of a form control that edits the element's content. */
  private static final String EDIT_CONTENT = "#content";

  /**
   * @param ctx The context of a form control.
   * @return <code>true</code> if the control edits the element's content, so it takes the font of
   *     the text around it.
   */
  public static boolean shouldInheritFont(AuthorInplaceContext ctx) {
    return ctx.getArguments() != null && EDIT_CONTENT.equals(ctx.getArguments().get("edit"));
  }
}
