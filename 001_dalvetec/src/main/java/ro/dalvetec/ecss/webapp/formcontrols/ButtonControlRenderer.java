package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.ActionGroup;
import ro.dalvetec.ecss.extensions.PlaceholderAction;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.dalvetec.ecss.webapp.UrlUtils;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.html.HtmlWriter.HtmlElement;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.StyleBuilder;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.editorvars.FrameworkAssetUrlObfuscator;

/**
 * Button control.
 * <br>
 */
public class ButtonControlRenderer extends HtmlControlRenderer{
  /**
   * Resource bundle for messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  @Override
  public void renderControlAsHtml(
      AuthorInplaceContext context, HtmlWriter out) throws IOException {
    
    IAuthorExtensionAction action = null;
    String actionID = null;
    StringBuilder sb = new StringBuilder();
    boolean literalParametersSet = false;
    /* actionID may be:
     * an action group -> the ids of the grouped actions
     * an action -> its id
     * a string -> the action id value */
    Object actionIdObject = context.getArguments().get("actionID");
    // For a group, the ids of the non-null grouped actions are joined with commas, so ids "a" and
    // "b" give "a,b". The group itself becomes the action.
    if (actionIdObject instanceof ActionGroup) {
      // access groups names (=actionIDs)
      ActionGroup actionsGroup = (ActionGroup) actionIdObject;
      List<IAuthorExtensionAction> groupedActions = actionsGroup.getActions();
      if (groupedActions != null){
        action = actionsGroup;
        for( int i = 0; i < groupedActions.size(); i++){
          IAuthorExtensionAction groupedAction = groupedActions.get(i);
          if(groupedAction != null){
            sb.append((String )groupedAction.getValue("action_id"));
            if( (i != groupedActions.size()-1) ){
              sb.append(",");
            }
          }
        }
      }
    } else if (actionIdObject instanceof IAuthorExtensionAction) {
      action = (IAuthorExtensionAction)actionIdObject;
      actionID = (String)action.getValue("action_id");
    } else if (actionIdObject != null) {
      actionID = (String)actionIdObject;
    } 

    
    Boolean showIcon = getBooleanArgument(context, "showIcon");
    String icon = null;
    // Only an explicit false hides the icon. A missing or other value lets the icon argument or
    // the action's icon through.
    if (! Boolean.FALSE.equals(showIcon)) {
      // Maybe it uses the action's icon (if there is an action)
      String iconArg = (String) context.getArguments().get("icon");
      if (iconArg != null) {
        // The icon argument overwrites the action
        literalParametersSet = true;
        icon = iconArg;
      } else if (action != null) {
        icon = ActionIconUtil.getIconUrl(action);
      }
    }
    
    String name = null;
    Boolean showText = getBooleanArgument(context, "showText");
    // A label is computed only when there is no icon or showText is true. With an icon and
    // showText absent or false, name stays null and the button gets the no-text class.
    if (icon == null || Boolean.TRUE.equals(showText)) {
      Object nameValue = context.getArguments().get("name");
      if (nameValue != null) {
        // The name argument overwrites the action
        literalParametersSet = true;
        name = String.valueOf(nameValue);
      } else if (action != null) {
        name = (String) action.getValue("action_name");
      } else {
        // Fallback label when there is neither a name argument nor an action.
        name = messages.getString("Unknown");
      }
    }
    
    String description = null;
    Object descValue = context.getArguments().get("description");
    if (descValue != null) {
      literalParametersSet = true;
      description = String.valueOf(descValue);
    } else if (action != null) {
      description = (String) action.getValue("description");
    }
    
    // @actionContext defaults to "element"
    String actionContext = (String) context.getArguments().get("actionContext");
    if (actionContext == null) {
      actionContext = "element";
    }
    
    Color color = (Color) context.getArguments().get("color");
    
    // Only a Boolean true counts here. Unlike arguments read by getBooleanArgument, a string
    // "true" gives false.
    Boolean transparentVal = Boolean.TRUE.equals(context.getArguments().get("transparent"));
    
    String fontInheritVal = (String) context.getArguments().get("fontInherit");
    // Parsed from a String argument. A missing value, or anything but "true" ignoring case, gives
    // false.
    boolean fontInherit = fontInheritVal != null && Boolean.parseBoolean(fontInheritVal);
    
    DocumentTypeInformation docTypeInfo = null;
    AuthorAccess authorAccess = context.getAuthorAccess();
    if (authorAccess != null) {
      docTypeInfo = authorAccess.getEditorAccess().getDocumentTypeInformation();
    }
    
    // Whether the button stays enabled in a read-only context
    Boolean enableInReadOnlyContextVal = getBooleanArgument(context, "enableInReadOnlyContext");
    
    // A placeholder action counts as no action, so the button gets the noActionAssociated classes.
    // A direct action id wins over the joined group ids.
    writeButton(out, action != null && !(action instanceof PlaceholderAction), 
        literalParametersSet, actionID != null ? actionID : sb.toString(), actionContext,
        docTypeInfo, showText, name, showIcon, icon, description, color, transparentVal,
        fontInherit, enableInReadOnlyContextVal);
  }
  
  /**
   * Write a button.
   * 
   * @param out The HTML writer.
   * @param hasAction The button has an action. 
   * @param useImposed Use imposed text and description.
   * @param actionIdImposed The ids of the imposed action.
   * @param actionContext The context of the action.
   * @param docTypeInfo Document type information.
   * @param showText Show the text of the imposed action.
   * @param name Text value of the imposed action.
   * @param showIcon Show the icon of the imposed action.
   * @param icon Icon value of the imposed action.
   * @param description Description value of the imposed action.
   * @param color Color of the button.
   * @param transparent Draw the button with a transparent color.
   * @param fontInherit Inherit the font.
   * @param enableInReadOnlyContext Enable the button in a read-only context.
   */
  static void writeButton(
      HtmlWriter out, 
      boolean hasAction,
      boolean useImposed,
      String actionIdImposed,
      String actionContext,
      DocumentTypeInformation docTypeInfo,
      Boolean showText,
      String name,
      Boolean showIcon,
      String icon,
      String description,
      Color color,
      boolean transparent,
      boolean fontInherit,
      Boolean enableInReadOnlyContext
  ) throws IOException {
    
    HtmlElementBuilder buttonElement = out.startElement("button")
        .writeAttr("type", "button")
        .writeAttrIfNotNull("title", description)
        .writeAttrIfNotNull("data-actionID", actionIdImposed)
        .writeAttrIfNotNull("data-context", actionContext);
    
    // The attribute is written only for true; false and absent both leave it out.
    if(Boolean.TRUE.equals(enableInReadOnlyContext)){
    	buttonElement.writeAttr("data-enableInReadOnlyContext",String.valueOf(enableInReadOnlyContext));
    }
    
    // A transparent button with only an icon is sized to the icon image, when its dimension can be
    // read.
    boolean autofitIcon = transparent && name == null && icon != null;
    if (color != null || fontInherit || autofitIcon) {
      StyleBuilder style = buttonElement.openStyleAttr();
      if (color != null) {
        style.writeColor(color);  
      }
      if (fontInherit) {
        style.writeProperty("font", "inherit");
      }
      if (autofitIcon) {
        Dimension iconDim = UrlUtils.getImageDimension(icon);
        if (iconDim != null) {
          style.writeProperty("width", Integer.toString(iconDim.width) + "px");
          style.writeProperty("height", Integer.toString(iconDim.height) + "px");
        }
      }
      style.endStyle(); 
    }
    
    List<String> classes = new ArrayList<String>();
    if(transparent){
        classes.add("transparent");
    }
    
    if (useImposed) {
      // The imposed attributes were used
      classes.add("useImposedProperties");
    }
    // Without an action, the three-state showIcon and showText values are each exposed as a class
    // (Null, True or False).
    if (!hasAction) {
      classes.add("noActionAssociated");
      if (showIcon == null) {
        classes.add("showIconNull");
      } else {
        classes.add(Boolean.TRUE.equals(showIcon) ? "showIconTrue" : "showIconFalse");
      }
      if (showText == null) {
        classes.add("showLabelNull");
      } else {
        classes.add(Boolean.TRUE.equals(showText) ? "showLabelTrue" : "showLabelFalse");
      }
    }
    if (name == null) {
      // No name
      classes.add("no-text");
    }
    buttonElement
          .writeClassNames(classes)
          .closeStartTag();
    
    out.startElement("span").closeStartTag();
    writeImage(out, icon, docTypeInfo);
    if (name != null) {
      out.writeText(name);
    }
    out.endKnownElement(HtmlElement.SPAN)
      .endElement("button");
  }
  
  /**
   * Write image tag.
   * 
   * @param out The HTML writer.
   * @param src The source (for the actual loading).
   * @param docTypeInfo The information of the document type.
   */
  private static void writeImage(
      HtmlWriter out, String src, 
      DocumentTypeInformation docTypeInfo) throws IOException {
    // No icon means no img element, so the span holds at most the name.
    if (src == null) {
      return;
    }
    String rsrc = src;
    boolean localResource = URLUtil.isFromLocalDrive(rsrc) || UrlUtils.isFrameworkResource(rsrc);
    if (localResource) {
      rsrc = FrameworkAssetUrlObfuscator.obfuscateSafe(docTypeInfo, src);
    }
    // The url is encoded twice, so each % produced by the first pass is itself escaped by the
    // second.
    String dataSrc = "../rest/v28.0.0/load/image/?url=" 
      + URLUtil.encodeURIComponent(
              URLUtil.encodeURIComponent(
                  rsrc));
    // Written as data-src, not src, so the browser does not fetch the image from this markup
    // alone.
    HtmlElementBuilder imgStart = out.startKnownElement(HtmlElement.IMG)
        .writeAttr("data-src", dataSrc);
    if (localResource) {
      imgStart.writeAttr("data-local-resource", "true");
    }
    // The size is looked up on the original source, not on the rewritten one.
    Dimension dim = UrlUtils.getImageDimension(src);
    if (dim != null) {
      imgStart.openStyleAttr()
              .writeProperty("width", Integer.toString(dim.width) + "px")
              .writeProperty("height", Integer.toString(dim.height) + "px")
              .endStyle();
    }
    imgStart.closeStartTag();
  }
  
  /**
   * Get a boolean argument, if it is present. If it is a malformed boolean, returns false.
   * 
   * @param context The context.
   * @param attr The id of the attribute.
   * @return The value, or null if not present.
   */
  private static Boolean getBooleanArgument(AuthorInplaceContext context, String attr) {
    Boolean val = null;
    Object valObj = context.getArguments().get(attr);
    // Any non-null value is turned into its string. Only "true", ignoring case, gives true; other
    // text gives false, and absence gives null.
    if (valObj != null) {
      val = Boolean.valueOf(valObj.toString());
    }
    return val;
  }

  @Override
  public String getDescription() {
    return "Renderer class for the button form control";
  }
}
