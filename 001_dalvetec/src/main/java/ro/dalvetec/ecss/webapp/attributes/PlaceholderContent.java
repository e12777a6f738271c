/*
 * Writes the HTML shown for an empty node. When editable, this is an accessible textbox span with
 * an aria-label and a non-editable inner span holding the placeholder text; otherwise it is a bare
 * span with class empty. Both start with a zero-width space entity, so the outer span is never
 * empty. The placeholder text comes from a fallback chain in getDisplayText, which draws on the
 * custom placeholder helper, the node's CSS styles, the resource bundle and an optional renderer
 * customizer. It reports itself as a placeholder, so the formatter wraps it in sentinel markers.
 */
package ro.dalvetec.ecss.webapp.attributes;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.text.MessageFormat;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.PlaceholderHelper;
import ro.dalvetec.ecss.component.ui.support.ElementWrapper;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.html.HtmlWriter.HtmlElement;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

public class PlaceholderContent extends ContentWriter {

  /**
   * The entity written inside the placeholder element.
   */
  public static final String ZERO_WIDTH_SPACE = "&#8203;";
  
  private final AuthorNode node;
  private final boolean editable;
  private final AuthorAccess authorAccess;
  private final XMLNodeRendererCustomizer rendererCustomizer;
  private final CssStyleModel stylesProvider;

  public PlaceholderContent(AuthorNode node, boolean editable, AuthorAccess authorAccess,
      XMLNodeRendererCustomizer rendererCustomizer, CssStyleModel stylesProvider) {
    this.node = node;
    this.editable = editable;
    this.rendererCustomizer = rendererCustomizer;
    this.authorAccess = authorAccess;
    this.stylesProvider = stylesProvider;
  }

  @Override
  public void writeContent(HtmlWriter writer) throws IOException {
    if (editable) {
      writePlaceholder(writer);
    } else {
      writeEmpty(writer);
    }
  }

  /**
   * Write an empty name placeholder (the name is not editable in current context)
   * 
   * @param writer
   *          the writer
   * @throws IOException
   *           if an IO error occurs.
   */
  private void writeEmpty(HtmlWriter writer) throws IOException {
    writer.writeElement("span", ImmutableMap.of("class", "empty"));
    writer.writeRaw(ZERO_WIDTH_SPACE);
    writer.endKnownElement(HtmlElement.SPAN);
  }

  /**
   * Write a placeholder.
   * 
   * @throws IOException
   */
  private void writePlaceholder(HtmlWriter writer) throws IOException {
    // The same text feeds both the aria-label and the visible inner span, so both carry one label.
    String displayText = getDisplayText();

    writer.writeElement("span", ImmutableMap.of("class", "empty",
        "aria-label", formatPlaceholderLabel(displayText), "role", "textbox"));
    writer.writeRaw(ZERO_WIDTH_SPACE);
    // contenteditable false keeps the visible hint text out of editing, while the outer span keeps
    // the textbox role.
    writer.writeElement("span",
        ImmutableMap.of("contenteditable", "false", "class", "placeholder-text"));
    writer.writeText(displayText);
    writer.endKnownElement(HtmlElement.SPAN);
    writer.endKnownElement(HtmlElement.SPAN);
  }

  private String formatPlaceholderLabel(String displayText) {
    // The label is a single space followed by the bundle's Elem_placeholder message, formatted
    // with the display text as its only argument.
    return "" + " "
        + MessageFormat.format(authorAccess.getAuthorResourceBundle().getMessage("Elem_placeholder"),
            displayText);
  }

  /**
   * @return The display text used for the placeholder.
   */
  private String getDisplayText() {
    String displayText = null;

    // Try to get a custom placeholder and compose it with the bundle.
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      // Get the customized version
      ContainerNode element = (ContainerNode) node;
      // Only element nodes try the custom placeholder and then the CSS placeholder content.
      // Whichever is found first is passed through bundle composition, and the customizer's
      // rendered text is used only when both are missing.
      displayText = PlaceholderHelper.getCustomPlaceholder(element);
      if (displayText == null) {
        displayText = getPlaceholderContent2();
      }
      if (displayText != null) {
        displayText = composeText(displayText);
      }

      if (displayText == null) {
        displayText = getRenderedText();
      }
    }

    // Every node type falls back to its display name, including elements for which no other source
    // gave text.
    if (displayText == null) {
      displayText = node.getDisplayName();
    }
    return displayText;
  }


  /**
   * Returns null when no customizer was given or when it supplies no rendering information; the
   * text it returns is used as is, without bundle composition.
   */
  private String getRenderedText() {
    String renderedText = null;
    if (rendererCustomizer != null) {
      ElementWrapper elementWrapper = new ElementWrapper(node);
      BasicRenderingInformation renderingInformation = rendererCustomizer
          .getRenderingInformation(elementWrapper);
      if (renderingInformation != null) {
        renderedText = renderingInformation.getRenderedText();
      }
    }
    return renderedText;
  }


  /**
   * @param displayText the text to compose
   * @return the composed text
   */
  private String composeText(String displayText) {
    // Without an AuthorAccess or a bundle, the text is returned unchanged.
    String composedText = displayText;
    if (authorAccess != null) {
      AuthorResourceBundle bundle = authorAccess.getAuthorResourceBundle();
      if (bundle != null) {
        composedText = bundle.composeMessage(displayText);
      }
    }
    return composedText;
  }

  /**
   * Casts the node to AuthorParentNode, which getDisplayText does only for element nodes, and
   * returns the placeholder content from its computed styles, or null.
   */
  private String getPlaceholderContent2() {
    String placeholderText = null;

    // Get the customized text from the css, if exists.
    Styles nodeStyles = stylesProvider.getStyles((AuthorParentNode) node);
    String stylesPlaceholder = nodeStyles.getPlaceholderContent();
    if (stylesPlaceholder != null) {
      placeholderText = stylesPlaceholder;
    }
    return placeholderText;
  }

  @Override
  public boolean isPlaceholder() {
    return true;
  }
}
