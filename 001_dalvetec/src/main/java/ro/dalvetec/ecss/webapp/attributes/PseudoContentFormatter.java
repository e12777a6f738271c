/*
 * Renders the static pseudo-element content of one parent node into HTML through a shared
 * HtmlWriter. renderContents dispatches each content item by its type code to writers for strings,
 * labels, images, form controls and nested ContentWriter objects. It surrounds the output with
 * start and end sentinels for each marker passed in. Images and form controls place those markers
 * themselves, and ContentWriter items get them only when they are placeholders. The document,
 * style tree and parent styles are resolved once in the constructor, so one instance serves one
 * parent node; form controls go through an in-place context and a registry renderer.
 */
package ro.dalvetec.ecss.webapp.attributes;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.css.LabelContent;
import ro.dalvetec.ecss.css.NodeCssInfo;
import ro.dalvetec.ecss.css.RelativeLength;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.StringContent;
import ro.dalvetec.ecss.css.StyleAttributeUtil;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.StylesFactoryImpl;
import ro.dalvetec.ecss.css.URIContent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.webapp.HTMLClasses;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRenderer;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRendererRegistry;
import ro.dalvetec.ecss.webapp.UrlUtils;
import ro.dalvetec.ecss.webapp.attributes.highlight.Marker;
import ro.dalvetec.ecss.webapp.attributes.highlight.MarkerKind;
import ro.dalvetec.ecss.webapp.attributes.highlight.MarkerWriter;
import ro.dalvetec.ecss.webapp.html.CssBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.html.HtmlWriter.HtmlElement;
import ro.dalvetec.ecss.webapp.html.SpaceSeparatedWriter;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;

public class PseudoContentFormatter {
  private static final Logger logger = LoggerFactory.getLogger(PseudoContentFormatter.class.getName());
  private static final String IMAGE_CLASS = "oxy-img";

  private final AuthorAccess authorAccess;
  private final WebappFormControlRendererRegistry formControlRegistry;
  private final String documentId;
  private final AuthorDocumentImpl authorDocument;
  private final AuthorParentNode parentNode;
  private final CssStyleTree stylesProvider;
  private final NodeCssInfo nodeStyles;
  private final FormControlContext formControlFactory;
  private final ExtensionsBundle extensionsBundle;
  private final HtmlWriter htmlWriter;

  public PseudoContentFormatter(AuthorAccess authorAccess,
      WebappFormControlRendererRegistry formControlRegistry, FormControlContext formControlFactory,
      ExtensionsBundle extensionsBundle, String documentId, AuthorParentNode parentNode, HtmlWriter htmlWriter) {
    this.formControlRegistry = formControlRegistry;
    this.authorAccess = authorAccess;
    this.formControlFactory = formControlFactory;
    this.extensionsBundle = extensionsBundle;
    this.htmlWriter = htmlWriter;
    this.documentId = documentId;
    this.parentNode = parentNode;
    // The document node, its style tree and the parent's CSS info are looked up once here and
    // reused for image sizing and label styling.
    authorDocument = (AuthorDocumentImpl) authorAccess.getDocumentController().getAuthorDocumentNode();
    this.stylesProvider = authorDocument.getCssStyleTree();
    this.nodeStyles = stylesProvider.getNodeCssInfo(parentNode);
  }

  public void renderContents(StaticContent[] contents, Styles styles, PseudoPosition position, List<Marker> loogingMarkers)
      throws IOException {
    int i = 0;
    
    // A null contents array renders nothing, and an empty marker list means items are written
    // without sentinels.
    while (contents != null && i < contents.length) {
      StaticContent content = contents[i];
      // Types -1, 1 and 4 handle their markers themselves; every other type is wrapped in one
      // start and one end sentinel per marker.
      if (content.getType() == -1) {
        renderNode((ContentWriter) content, loogingMarkers);
      } else if (content.getType() == 1) {
        renderImage(content, loogingMarkers, position);
      } else if (content.getType() == 4) {
        renderFormControl((EditorContent) content, loogingMarkers);
      } else {
        writeSentinels(loogingMarkers, MarkerKind.START);
        switch (content.getType()) {
          case 0:
            renderString((StringContent) content);
            break;
          case 2:
          case 3:
            // The class carries the item's index, so the third item in the array gets
            // oxy-static-content2.
            htmlWriter.writeElement("span",
                ImmutableMap.of("class", "oxy-static-content" + i)).endKnownElement(HtmlElement.SPAN);
            break;
          case 5:
            renderLabel((LabelContent) content, styles);
            break;
          default:
            // Any other type is written as its toString text inside a span.
            htmlWriter.writeEmptyElement("span").writeText(content.toString())
                .endKnownElement(HtmlElement.SPAN);
            break;
        }
        writeSentinels(loogingMarkers, MarkerKind.END);
      }
      i++;
    }
  }

  /**
   * @param contentWriter        The {@link ContentWriter} that writes the content.
   * @param loogingMarkers       The markers to write around placeholders.
   * @throws IOException
   */
  private void renderNode(ContentWriter contentWriter, List<Marker> loogingMarkers) throws IOException {
    // Only placeholder writers are bracketed by sentinels; other writers, such as the folding
    // toggle, are written bare.
    if (contentWriter.isPlaceholder()) {
      writeSentinels(loogingMarkers, MarkerKind.START);
      contentWriter.writeContent(htmlWriter);
      writeSentinels(loogingMarkers, MarkerKind.END);
    } else {
      contentWriter.writeContent(htmlWriter);
    }
  }
  

  private void renderString(final StringContent stringContent) throws IOException {
    htmlWriter.startKnownElement(HtmlElement.SPAN).writeAttr("unselectable", "on").writeClass("oxy-static")
        .closeStartTag();
    // Escaping must come before the newline replacement, otherwise the inserted br tags would be
    // escaped too; for example, a newline between a and b becomes a<br>b.
    String strContent = escapeText(stringContent.getValue()).replace(Character.toString('\n'), "<br>");
    // Written raw because the text is already escaped and now contains markup.
    htmlWriter.writeRaw(strContent);
    htmlWriter.endKnownElement(HtmlElement.SPAN);
  }

  private void renderImage(StaticContent content, List<Marker> loogingMarkers, PseudoPosition position)
      throws IOException {
    // write markers, each with an image wrapper
    for (Marker marker : loogingMarkers) {
      // Each marker opens a start marker with the image-marker class plus one wrapper span. The
      // closing loop below ends one wrapper and one marker per marker, so the two loops must stay
      // in step.
      MarkerWriter.dispatch(htmlWriter, marker, MarkerKind.START,
          "oxy-sentinel-marker", "oxy-image-marker");
      htmlWriter.startKnownElement(HtmlElement.SPAN).writeClass("oxy-imgwrapper").closeStartTag();
    }

    URIContent uriContent = ((URIContent) content);
    String base = uriContent.getBase();
    // The href is resolved against the content's base and the parent node, then turned into the
    // URL that the client loads through data-src.
    URL imgUrl = UrlUtils.resolveUrl(uriContent.getHref(), base, parentNode, authorAccess);
    String imageUrlAsString = UrlUtils.toClientUrl(imgUrl, documentId, authorAccess);

    HtmlElementBuilder htmlBuilder = htmlWriter.startKnownElement(HtmlElement.IMG)
        .writeAttr("class", IMAGE_CLASS).writeAttr("data-src", imageUrlAsString);

    RelativeLength width = null;
    RelativeLength height = null;
    // Element width and height from CSS apply only for the CONTENT position; other positions go
    // straight to intrinsic sizing.
    if (position == PseudoPosition.CONTENT) {
      width = nodeStyles.getElementStyles().getWidth();
      height = nodeStyles.getElementStyles().getHeight();
    }
    // CSS dimensions take precedence, and either one alone is enough to write a style with just
    // that property.
    if (width != null || height != null) {
      // Defined in CSS by width and/or height
      ColorUtil colorUtil = new ColorUtil(imageUrlAsString, parentNode, authorAccess);
      CssBuilder styleBuilder = htmlBuilder.openStyleAttr();
      if (width != null) {
        styleBuilder.writeProperty("width", colorUtil.toCssValue(width));
      }
      if (height != null) {
        styleBuilder.writeProperty("height", colorUtil.toCssValue(height));
      }
      styleBuilder.endStyle();
    } else if (imgUrl != null && isLocalImage(imgUrl)) {
      // Compute the size from the image, only for local images.
      Dimension imgSize = UrlUtils.readImageDimension(imgUrl.toExternalForm());
      // The intrinsic size is read only for local images. An image of 120 by 80 pixels gets width
      // 120px and height 80px plus the data-local-resource flag; a null size writes neither.
      if (imgSize != null) {
        htmlBuilder.openStyleAttr()
            .writeProperty("width", Integer.toString(imgSize.width) + "px")
            .writeProperty("height", Integer.toString(imgSize.height) + "px")
            .endStyle();

        htmlBuilder.writeAttr("data-local-resource", "true");
      }
    }

    htmlBuilder.closeStartTag();
    // close the wrappers and the markers
    for (Marker marker : loogingMarkers) {
      htmlWriter.endKnownElement(HtmlElement.SPAN);
      MarkerWriter.dispatch(htmlWriter, marker, MarkerKind.END);
    }
  }

  private void renderLabel(LabelContent lc, Styles parentStyles)
      throws IOException {
    Map<String, Object> props = lc.getProperties();
    ColorUtil colorUtil = new ColorUtil(documentId, parentNode, authorAccess);

    // Label styles merge the label's own CSS source with its explicit color, background, alignment
    // and width properties.
    Styles returnedStyles = buildLabelStyles(lc);

    SpaceSeparatedWriter openClassAttr = htmlWriter.startKnownElement(HtmlElement.SPAN).openClassAttr();
    openClassAttr.appendValue(HTMLClasses.LABEL.toString());

    // A resolved width adds the oxy-width-label class as well as the width property written below.
    String computedWidth = resolveWidth(props, colorUtil, returnedStyles);
    if (computedWidth != null) {
      openClassAttr.appendValue("oxy-width-label");
    }

    // The class attribute is closed before the style attribute opens, so every class must be
    // appended above this point.
    CssBuilder styleBuilder = openClassAttr.endValue().openStyleAttr();

    writeTextDecoration(colorUtil, returnedStyles, styleBuilder);

    if (computedWidth != null) {
      styleBuilder.writeProperty("width", computedWidth);
    }
    // Alignment, color, background and font are written only where they differ from the parent's
    // styles, so inherited values are not repeated; a null parent counts as different from any set
    // label value.
    String retStylesTextAlign = returnedStyles.getTextAlign();
    String parentStylesTextAlign = parentStyles == null ? null : parentStyles.getTextAlign();
    if (!Equaler.verifyEquals(retStylesTextAlign, parentStylesTextAlign)) {
      styleBuilder.writeProperty("text-align",
          colorUtil.toCssValue(retStylesTextAlign));
    }
    Color parentColor = parentStyles == null ? null : parentStyles.getColor();
    Color retColor = (Color) returnedStyles.getPropertyByName("color");
    if (retColor != null && !Equaler.verifyEquals(parentColor, retColor)) {
      styleBuilder.writeProperty("color", colorUtil.toCssValue(retColor));
    }
    // A fully transparent label background is treated as unset and is never written.
    Color retBKColor = visibleColor(returnedStyles.getBackgroundColor());
    Color parentBKColor = visibleColor(parentStyles == null ? null : parentStyles.getBackgroundColor());
    if (retBKColor != null && !Equaler.verifyEquals(retBKColor, parentBKColor)) {
      styleBuilder.writeProperty("background-color",
          colorUtil.toCssValue(retBKColor));
    }
    Font retFont = returnedStyles.getFont();
    writeFontStyles(parentStyles, retFont, styleBuilder);
    styleBuilder.endStyle().closeStartTag();

    // The label must carry a text property; it is composed and escaped like string content.
    String text = props.get("text").toString();
    htmlWriter.writeRaw(escapeText(text)).endKnownElement(HtmlElement.SPAN);

  }

  /**
   * Prefers the unprocessed lexical width, serialized back to CSS text, and otherwise converts the
   * computed width; returns null when neither exists.
   */
  private static String resolveWidth(Map<String, Object> props, ColorUtil colorUtil, Styles styles) {
    String computedWidth = null;
    Object widthAST = props.get("width_unprocessed");
    if (widthAST != null) {
      computedWidth = StyleAttributeUtil.toCssText((LexicalUnit) widthAST);
    } else if (styles.getWidth() != null) {
      computedWidth = colorUtil.toCssValue(styles.getWidth());
    }
    return computedWidth;
  }

  private void writeFontStyles(Styles parentStyles, Font retFont, CssBuilder styleBuilder) throws IOException {
    if (retFont == null) {
      // There are no user defined styles. Return
      // so that the default styles leak through
      // to the content.
      return;
    }

    // Bold, italic, size and family are each written only when they differ from the parent font.
    // With no parent font all four are written, and size is given in pixels, so 14 becomes 14px.
    Font parentFont = parentStyles != null ? parentStyles.getFont() : null;
    {// Bold
      Boolean retBold = retFont.isBold();
      Boolean parentBold = parentFont == null ? null : parentFont.isBold();
      if (!retBold.equals(parentBold)) {
        styleBuilder.writeProperty("font-weight", retBold.booleanValue() ? "bold" : "normal");
      }
    }

    {// Italic
      Boolean retItalic = retFont.isItalic();
      Boolean parentItalic = parentFont == null ? null : parentFont.isItalic();
      if (!retItalic.equals(parentItalic)) {
        styleBuilder.writeProperty("font-style", retItalic.booleanValue() ? "italic" : "normal");
      }
    }

    {// Size
      Integer retSize = retFont.getSize();
      Integer parentSize = parentFont == null ? null : parentFont.getSize();
      if (!retSize.equals(parentSize)) {
        styleBuilder.writeProperty("font-size", Integer.toString(retSize.intValue()) + "px");
      }
    }
    {// Name
      String retName = retFont.getName();
      String parentName = parentFont == null ? null : parentFont.getName();
      if (!retName.equals(parentName)) {
        styleBuilder.writeProperty("font-family", retName);
      }
    }
  }

  private void writeTextDecoration(ColorUtil colorUtil, Styles returnedStyles, CssBuilder styleBuilder)
      throws IOException {
    String[] decorations = returnedStyles.getTextDecorationLine();
    // write only if some decorations other than NONE are set
    if (decorations.length > 1 || !"none".equals(decorations[0])) {
      StringBuffer textDecoration = new StringBuffer();
      for (int i = 0; i < decorations.length; i++) {
        textDecoration.append(decorations[i]);
        if (i < decorations.length - 1) {
          textDecoration.append(' ');
        }
      }

      String textDecorationStyle = returnedStyles.getTextDecorationStyle();
      if (!"none".equals(textDecorationStyle)) {
        textDecoration.append(' ').append(colorUtil.toCssValue(textDecorationStyle));
      }

      Color textDecColor = returnedStyles.getTextDecorationColor();
      if (textDecColor != null) {
        textDecoration.append(' ').append(colorUtil.toCssValue(textDecColor));
      }
      styleBuilder.writeProperty("text-decoration", textDecoration.toString());
    }
  }

  /**
   * True for URLs on a local drive or pointing to a local resource, the only images whose size
   * renderImage reads.
   */
  private static boolean isLocalImage(URL imgUrl) {
    return URLUtil.isFromLocalDrive(imgUrl) || UrlUtils.isLocalResource(imgUrl);
  }

  /**
   * Maps null and zero-alpha colors to null, so transparent colors compare and behave as unset.
   */
  private static Color visibleColor(Color c) {
    return c == null || c.getAlpha() == 0 ? null : c;
  }

  /**
   * Explicit properties are applied after the CSS source is parsed, so they override it. Without a
   * styles property, or when parsing yields null, an empty Styles object is the base.
   */
  private Styles buildLabelStyles(LabelContent lc) {
    // calculate total label style to be put in the span
    // set content (styles, color, bkcolor etc)
    Styles styles = null;
    String cssSource = (String) lc.getProperties().get("styles");
    if (cssSource != null) {
      styles = stylesProvider.d(parentNode, cssSource,
          authorDocument.getSystemID());
    }
    if (styles == null) {
      styles = new Styles();
    }
    Object color = lc.getProperties().get("color");
    if (color != null) {
      styles.setProperty(Styles.KEY_FOREGROUND_COLOR, color);
    }
    Object bkColor = lc.getProperties().get("background-color");
    if (bkColor != null) {
      styles.setProperty(Styles.KEY_BACKGROUND_COLOR, bkColor);
    }
    Object textAlign = lc.getProperties().get("text-align");
    if (textAlign != null) {
      styles.setProperty(Styles.KEY_TEXT_ALIGN, textAlign);
    }
    
    Object width = lc.getProperties().get("width");
    if (width != null) {
      styles.setProperty(Styles.KEY_WIDTH, width);
    }
    return styles;
  }

  /**
   * Writes one sentinel of the given kind per marker, in list order; an empty list writes nothing.
   */
  private void writeSentinels(List<Marker> markers, MarkerKind kind) throws IOException {
    for (Marker m : markers) {
      MarkerWriter.dispatch(htmlWriter, m, kind, "oxy-sentinel-marker");
    }
  }

  /**
   * Renders the form control defined by the given editor content.
   * 
   * @param editorContent -- the content
   * @param loggingMarkers the markers to be printed.
   * @throws IOException
   */
  private void renderFormControl(EditorContent editorContent, List<Marker> loggingMarkers) throws IOException {
    AuthorInplaceContext context = createInplaceContext(editorContent);
    // A null context, as for a parent that is neither an element nor a processing instruction,
    // writes nothing at all.
    if(context == null) {
      // nothing to do
      return;
    }
    Optional<WebappFormControlRenderer> renderer = findRenderer(context);
    if(renderer.isPresent()) {
      // Sentinels surround the control only when a renderer exists and declares itself
      // change-tracking aware. The same test guards the end sentinels, so starts and ends stay
      // balanced.
      if(renderer.get().isChangeTrackingAware()) {
        // sentinels aware, start one
        writeSentinels(loggingMarkers, MarkerKind.START);
      }
    }
    String controlType = getControlType(editorContent, context);
    // The wrapper span is written even without a renderer, and closeSpan closes it after the
    // control or the error text.
    writeControlWrapper(context, controlType);
    
    if(renderer.isPresent()) {
      renderControl(context, renderer.get(), controlType);
    } else {
      writeControlError(editorContent.toString());
    }
    closeSpan();
  
    if (renderer.isPresent()) {
      if (renderer.get().isChangeTrackingAware()) {
        // sentinels aware, end sentinels as they were started
        writeSentinels(loggingMarkers, MarkerKind.END);
      }
    }
    
  }

  /**
   * renders the control using the given {@link WebappFormControlRenderer renderer}.
   * 
   * @param context the context
   * @param renderer the renderer
   * @param controlType the type of the control
   * @throws IOException
   */
  private void renderControl(AuthorInplaceContext context, WebappFormControlRenderer renderer, String controlType)
      throws IOException {
    try {
      // The control renders into a StringWriter first, so a renderer that throws leaves no partial
      // markup in the output; only then are the error text written and the exception logged.
      StringWriter controlWriter = new StringWriter();
      renderer.renderControl(context, controlWriter );
      htmlWriter.writeMarkup(controlWriter.toString());
    } catch(Exception e) {
      writeControlError(controlType);
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Writes the message as plain text inside the element currently open, here the wrapper span.
   */
  private void writeControlError(String controlType) throws IOException {
    htmlWriter.writeText("Form control cannot be rendered: ")
    .writeText(controlType);
  }

  private void closeSpan() throws IOException {
    htmlWriter.endKnownElement(HtmlElement.SPAN);
  }
  
  /**
   * Finds the type of the control to be rendered
   * 
   * @param editorContent the content
   * @param context the context
   * @return the control type
   */
  private String getControlType(EditorContent editorContent, AuthorInplaceContext context) {
      // The content's type property wins; otherwise the webappRendererClassName argument is used,
      // and the result may be null.
      String type = (String) editorContent.getProperties().get("type");
      if (type == null) {
        type = (String) context.getArguments().get("webappRendererClassName");
      }
      return type;
  }

  /**
   * Finds the {@link WebappFormControlRenderer renderer} to be used.
   *  
   * @param context the context 
   * @return the renderer, if any
   */
  private Optional<WebappFormControlRenderer> findRenderer(AuthorInplaceContext context) {
    // A registry without a matching renderer yields an empty Optional.
    return Optional.ofNullable(formControlRegistry.getRenderer(context));
  }
  
  private void writeControlWrapper(AuthorInplaceContext context, String controlType) throws IOException {
    HtmlElementBuilder htmlElementBuilder = htmlWriter.startKnownElement(HtmlElement.SPAN)
        .writeAttr("data-role", "form-control")
        .writeAttr("contentEditable", "false")
        .writeAttr("data-type", controlType);
    
    // Parents that are not editable get the data-readonly flag.
    if(!AuthorReferenceUtil.isEditable(parentNode, false)) {
      htmlElementBuilder.writeFlag("data-readonly");
    }
    String pseudoClassName = (String) context.getArguments().get("hoverPseudoclassName");
    if (pseudoClassName != null) {
      htmlElementBuilder.writeAttr("data-hoverpseudoclass", pseudoClassName);
    }
    // A width argument is written through toString, as given, into the wrapper's inline style.
    Object controlWidth = context.getArguments().get("width");
    if (controlWidth != null) {
      htmlElementBuilder.openStyleAttr().writeProperty("width", controlWidth.toString()).endStyle();
    }
    htmlElementBuilder.closeStartTag();
  }

  /**
   * @param editorContent the content
   * @return the inplace context, or null
   */
  private AuthorInplaceContext createInplaceContext(EditorContent editorContent) {
    AuthorInplaceContext context = null;
    // Elements get a context directly; a processing-instruction parent is first resolved to an
    // element through its own parent, and any other node type yields null.
    if(parentNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      context = formControlFactory.createInplaceContext((ContainerNode) parentNode, editorContent.getProperties(), extensionsBundle);
    } else if (parentNode.getType() == AuthorNode.NODE_TYPE_PI) {
      ContainerNode element = (ContainerNode) new StylesFactoryImpl().resolveElement((AuthorParentNode) parentNode.getParent(), parentNode);
      context = formControlFactory.createInplaceContext(element, editorContent.getProperties(), extensionsBundle);      
    }
    
    // The document id is added to the arguments, which the renderer receives with the context,
    // under oxy-documentId.
    if (context != null && context.getArguments() != null) {
      context.getArguments().put("oxy-documentId", documentId);
    }
    
    return context;
  }
  
  /**
   * Null becomes an empty string and an empty string is returned unchanged; other text is composed
   * through the resource bundle when one is available and then XML-escaped.
   */
  private String escapeText(String text) {
    String rv;
    if (text == null) {
      rv = "";
    } else if(text.isEmpty()) {
      rv = text;
    } else {
      String composedText = text;
      if (authorAccess != null) {
        AuthorResourceBundle bundle = authorAccess.getAuthorResourceBundle();
        if (bundle != null) {
          composedText = bundle.composeMessage(text);
        }
      }
      
      rv = BasicXmlUtil.escapeXMLText(composedText);
    }
    
    return rv;
  }

}
