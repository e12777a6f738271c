/*
 * Shows the context's error message in a label coloured with the theme's error colour, and uses
 * the context's "font" argument when present. Each public method that depends on the context
 * refreshes the shared label first, so the text, tooltip and layout reflect the context of that
 * call.
 */
package ro.dalvetec.ecss.component.editor;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;

import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceRenderer;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Renderer used to display an error message.
 */
public class ErrorMessageRenderer implements InplaceRenderer {
  
  /**
   * The component used to build the display.
   */
  private final JLabel errorLabel = new JLabel();
  
  /**
   * Updates the contained JLabel using the specified context.
   * @param context The inplace context.
   */
  private void updateErrorLabel(AuthorInplaceContext context){
    String errorMessage = context.getErrorMessage();
    errorLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getErrorColor()));
    // A null message is shown as empty text and an empty tooltip.
    errorLabel.setText(errorMessage != null ? errorMessage : "");
    errorLabel.setToolTipText(errorMessage != null ? errorMessage : "");
    
    ro.dalvetec.exml.view.graphics.Font font = (ro.dalvetec.exml.view.graphics.Font) context.getArguments().get("font");
    // Without a "font" argument, the label keeps the font it had from earlier calls.
    if (font != null) {
      errorLabel.setFont(new java.awt.Font(font.getName(), font.getStyle(), font.getSize()));
    }
  }
  
  @Override
  public String getDescription() {
    return "Presents an error message";
  }

  @Override
  public Object getRendererComponent(AuthorInplaceContext context) {
    updateErrorLabel(context);
    return errorLabel;
  }

  @Override
  public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
    updateErrorLabel(context);
    Dimension size = EditorLayoutUtil.getPreferredSize(errorLabel, (Container)context.getParentHost());
    int width = size.width;
    // The width is capped at the width of 15 columns in the label's font. For example, a preferred
    // width of 400 px and 15 columns measuring 120 px give a width of 120, with the height
    // unchanged.
    Object columns = 15;
    int fontWidth = FontWidthUtil.measureWidth(
        ((Integer)columns).intValue(), 
        errorLabel.getFontMetrics(errorLabel.getFont()));
    width = Math.min(fontWidth, width);
    // The baseline is computed for the capped width, so it matches the size that is reported.
    int baseLine = EditorLayoutUtil.getBaseline(errorLabel, width, size.height);
    return new RendererLayoutInfo(baseLine, new ro.dalvetec.exml.view.graphics.Dimension(width, size.height));
  }

  @Override
  public String getTooltipText(AuthorInplaceContext context, int x, int y) {
    updateErrorLabel(context);
    return errorLabel.getText();
  }

  @Override
  public CursorType getCursorType(AuthorInplaceContext context, int x, int y) {
    return CursorType.CURSOR_NORMAL;
  }

  @Override
  public CursorType getCursorType(int x, int y) {
    // The cursor query without a context returns null.
    return null;
  }

}
