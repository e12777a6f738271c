package ro.dalvetec.ui.html;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML kit of the labels: its documents take the font and the color of the label.
 */
public class LabelHtmlKit extends BasicHtmlEditorKit {

  /**
   * Constructor.
   *
   * @param customizer              Changes the views made, may be null.
   * @param loadImagesSynchronously <code>true</code> to load the images while the document loads.
   * @param autoFormSubmission      <code>true</code> to submit the forms by themselves.
   */
  public LabelHtmlKit(ViewCustomizer customizer, boolean loadImagesSynchronously,
      boolean autoFormSubmission) {
    super(customizer, loadImagesSynchronously, autoFormSubmission);
  }

  /**
   * @param font       The font of the text, may be null.
   * @param foreground The color of the text, may be null.
   * @return A document whose body has the font and the color.
   */
  public Document createDocument(Font font, Color foreground) {
    StyleSheet styles = new StyleSheet();
    styles.addStyleSheet(getStyleSheet());
    HTMLDocument doc = new HTMLDocument(styles);
    doc.setAsynchronousLoadPriority(Integer.MAX_VALUE);
    doc.setPreservesUnknownTags(false);
    StringBuilder rule = new StringBuilder("body {");
    if (font != null) {
      rule.append(" font-family: ").append(font.getFamily()).append(';')
          .append(" font-size: ").append(font.getSize()).append("pt;");
      if (font.isBold()) {
        rule.append(" font-weight: bold;");
      }
      if (font.isItalic()) {
        rule.append(" font-style: italic;");
      }
    }
    if (foreground != null) {
      rule.append(String.format(" color: #%02x%02x%02x;", foreground.getRed(),
          foreground.getGreen(), foreground.getBlue()));
    }
    rule.append(" }");
    styles.addRule(rule.toString());
    return doc;
  }
}
