package ro.dalvetec.ecss.dita.map.checker;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Stack;

import org.apache.xerces.impl.locator.AttributeLocator;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DitaAdditionalInfo;
import ro.dalvetec.document.DocumentFlags;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.AttributeAnchor;
import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;
import ro.dalvetec.exml.validate.scanners.ValidationLocation;
import ro.dalvetec.exml.view.graphics.ColorUtils3;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Builds link checker problems with an HTML detail fragment, a location and, for some error codes,
 * a quick fix.
 */
public final class ProblemFactory {

  private ProblemFactory() {
    // Only static factory methods are offered, so construction always fails.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Creates a document positioned problem.
   *
   * @param severity                                     The problem severity.
   * @param message                                      The problem message.
   * @param cause                                        Cause message.
   * @param locator                                      The locator at which the problem occurred.
   * @param exception                                    The exception that occurred.
   * @param referenceStack                               The reference stack.
   * @param alternativeLocation                          The alternative validation location.
   * @param documentURL                                  The document system ID.
   * @param engineName                                   The target set in the DITA additional info.
   * @param errorCode                                    Error code associated with the problem or <code>null</code>. 
   * @return The constructed document positioned problem.
   */
  public static DocumentPositionedInfo createProblem(int severity, String message, String cause, AttributeLocator locator, Exception exception,
      Stack<String> referenceStack, InfosetScanner alternativeLocation, String documentURL, String engineName, String errorCode) {
    // The cause is appended first, so both the plain message and the HTML fragment carry it.
    if (cause != null) {
      message += "\nCause: " + cause;
    }
    StringBuilder stringBuilder = buildHtmlMessage(referenceStack, message);
    
    DocumentPositionedInfo dpi = new DocumentPositionedInfo(severity, message, documentURL);
    // With a quick fix, the plain DPI is replaced by a ValidationProblemDPI before any property is
    // set, so every setter below applies to the object that is returned.
    QuickFixImpl quickFix = createQuickFix(locator, errorCode, documentURL);
    if (quickFix != null) {
      // The problem has a QuickFix
      dpi = new ValidationProblemDPI(severity, message, documentURL);
      ((ValidationProblemDPI)dpi).addQuickFix(quickFix);
    }
    
    dpi.setErrorKey(errorCode);
    
    dpi.setHtmlMessageFragment(stringBuilder.toString());
    
    // Attach specific exception information
    DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(exception, dpi);
    
    applyLocation(dpi, locator, alternativeLocation);
    
    // The engine name is fixed. The engineName argument only becomes the target of the DITA
    // additional info.
    dpi.setEngineName("oXygen");
    
    DitaAdditionalInfo ditaAdditionalInfo = dpi.getDITAAdditionalInfo();
    if(ditaAdditionalInfo == null) {
      ditaAdditionalInfo = new DitaAdditionalInfo();
      dpi.setDITAAdditionalInfo(ditaAdditionalInfo);
    }
    if(engineName != null){
      ditaAdditionalInfo.setTarget(engineName);
    }
    
    // The help link needs both an error code and DocumentFlags.autoIndent.
    if(errorCode != null && DocumentFlags.autoIndent) {
      dpi.setAdditionalInfo(DitaValidationResources.getLinkUrl(errorCode));
    }
    return dpi;
  }

  private static QuickFixImpl createQuickFix(AttributeLocator locator, String errorCode, String systemID) {
    // Without a locator or an error code no fix can be placed, and null is returned. Unlisted
    // codes also give null.
    if (locator != null ) {
      if (errorCode != null) {
        switch (errorCode) {
        case "dmv.unencoded.ref":
          String title = "Escape not properly encoded characters";
          String description = "Escape not properly URI-encoded characters in the reference";
          String value = locator.getValue();
          if (value != null) {
            // The value is trimmed, made URI-valid, then escaped for use inside an attribute.
            value = correctUri(value.trim());
            value = BasicXmlUtil.escapeAttributeValue(value);
            return createSetAttributeFix(locator, systemID, title, description, null, value);
          }
          break;
        case "dmv.win.seps.ref":
          String name = "Replace '\\' with '/'";
          description = "Replace Windows-style path separators with Linux-style path separators";
          value = locator.getValue();
          value = value.replace('\\', '/');
          return createSetAttributeFix(locator, systemID, name, description, null, value);
        case "dmv.topicref.no.format":
          value = locator.getValue();
          // Offered only when the reference has a non-empty extension, which becomes the format
          // value; an extension of "md" sets format to "md".
          String extension = URLUtil.getExtension(value);
          if (extension != null && !extension.isEmpty()) {
            name = "Set format attribute";
            description = "Set the format attribute according to the reference extension";
            return createSetAttributeFix(locator, systemID, name, description, "format", extension);
          }
          break;
        case "dmv.topicref.remote.no.external.scope":
          name = "Set scope attribute to \"external\"";
          description = "Set an external scope for the reference";
          return createSetAttributeFix(locator, systemID, name, description, "scope", "external");
        case "dmv.incorect.capit.ref":
          value = locator.getValue();
          if(value != null) {
            try {
              // The value is resolved against the document system ID, and the canonical file
              // supplies the spelling on disk. Any '#' fragment is re-appended to the new path,
              // which is made relative to the document's folder; "Topics/A.dita#t1" keeps "#t1".
              // Any IOException, including a malformed URL, drops the fix.
              File canonicalFile = URLUtil.getCanonicalFileFromFileUrl(new URL(new URL(systemID), value));
              if(canonicalFile != null) {
                //Extract the fragment
                String fragment = "";
                int tokenStartIndex = value.indexOf('#');
                if(tokenStartIndex != -1) {
                  fragment = value.substring(tokenStartIndex, value.length());
                }
                URL canonicalURL = URLUtil.correct(canonicalFile.getCanonicalFile());
                String relativeReference = URLUtil.getRelativeLocation(URLUtil.getParentURL(new URL(systemID)), canonicalURL);
                if(!fragment.isEmpty()) {
                  relativeReference = relativeReference + fragment;
                }
                name = "Fix incorrect path capitalization";
                description = "Replace reference value with proper capitalized path";
                return createSetAttributeFix(locator, systemID, name, description, locator.getQName(), relativeReference);
              }
            } catch (IOException e) {
              // Ignore fix
            }
          }
          break;
        case "dmv.key.ref.empty":
          title = "Remove empty key reference";
          description = "Remove the empty key reference";
          // The fix deletes the node found at the start of the attribute name.
          XMLOperationContextImpl context = new XMLOperationContextImpl(new LineColumnContextNodeInfo(locator.getNameStartLine(), locator.getNameStartColumn()), null);
          DeleteNodeOperation deleteOperation = new DeleteNodeOperation(context, true);
          QuickFixImpl quickFix = new QuickFixImpl(title, description);
          quickFix.addQuickFixOperation(systemID, deleteOperation);
          return quickFix;
          default:
           break;
        }
      }
    }
    return null;
  }

  /**
   * Create a quick fix that sets a value to an attribute.
   * 
   * @param locator       The attribute location.
   * @param systemID      System ID of the document where the change must be applied.
   * @param title         QuickFix title.
   * @param description   QuickFix description.
   * @param attrName      Attribute name (if <code>null</code> the attribute name is taken from the locator).
   * @param value         New value.
   * 
   * @return              The quick fix.
   */
  private static QuickFixImpl createSetAttributeFix(AttributeLocator locator, String systemID, String title, String description, String attrName, String value) {
    // The operation is located by the attribute name start and applied to the document systemID.
    XMLOperationContextImpl context = new XMLOperationContextImpl(new LineColumnContextNodeInfo(locator.getNameStartLine(), locator.getNameStartColumn()), null);
    SetAttributeOperation operation = new SetAttributeOperation(attrName != null ? attrName : locator.getQName(), 
        null/*namespace*/, value, context);
    QuickFixImpl quickFix = new QuickFixImpl(title, description);
    quickFix.addQuickFixOperation(systemID, operation);
    return quickFix;
  }

  /**
   * Build the HTML string for the reference stack.
   *
   * @param referenceStack The reference stack.
   * @param message The problem message.
   * @return HTML string.
   */
  public static StringBuilder buildHtmlMessage(Stack<String> referenceStack, String message)  {
    // Build a HTML string with all the details
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("<div>");
    stringBuilder.append(BasicXmlUtil.escape(message));
    stringBuilder.append("</div>");
    if (referenceStack != null && !referenceStack.isEmpty()) {
      stringBuilder.append("\n<p>Reference Stack:</p>\n");
      // The stack is listed from top to bottom, so the most recent reference comes first. Each
      // item is the link target, and its file name is the visible text.
      for (int i = referenceStack.size() - 1; i >= 0; i--) {
        String item = referenceStack.get(i);
        String refURL = URLUtil.uncorrect(URLUtil.extractFileName(item));
        String linkColor = ColorUtils3.toHexString(ThemeManager.getInstance().getLinkForegroundColor(false));
        stringBuilder.append("<div><a href=\"").append(item).append("\" color=\"").append(linkColor).append("\">");
        stringBuilder.append(refURL).append("</a></div>\n");
      }
    }
    return stringBuilder;
  }

  /**
   * Apply the location (line, column, length, anchor) to the Document position info.
   *
   * @param dpi The document position info.
   * @param attrLocation Location of the attribute whose value is the problem value.
   * @param alternativeLoc Alternative location, if the attribute location is not defined.
   */
  public static void applyLocation(
      DocumentPositionedInfo dpi, 
      AttributeLocator attrLocation, 
      InfosetScanner alternativeLoc) {
    if (attrLocation != null) {
      // The attribute location takes priority. The alternative location is used only when there is
      // no attribute locator.
      new ValidationLocation(
          attrLocation.getValueStartLine(), attrLocation.getValueEndLine(), 
          attrLocation.getValueStartColumn(), attrLocation.getValueEndColumn(),
          attrLocation.getSystemId()).apply(dpi);
      String value = attrLocation.getValue();
      if (value != null) {
        // Tokenized values do not come with surrounding quotes, we'll add them 
        dpi.setLength(value.length() + 2);
      }
      // An anchor is set only when the attribute has a local name.
      if (attrLocation.getLocalName() != null) {
	      AttributeAnchor attributeAnchor = new AttributeAnchor(attrLocation.getLocalName(), attrLocation.getValue());
	      dpi.setAnchor(attributeAnchor);
      }
    } else if (alternativeLoc instanceof ValidationLocation) {
      // The scanner positions of the checkers are element locations.
      ((ValidationLocation) alternativeLoc).apply(dpi);
    }
  }
  
  /**
   * Try to make an URI find string more correct.
   *  
   * @param uri URI to correct.
   * 
   * @return The corrected URI. 
   */
  public static String correctUri(String uri) {
    uri = URLUtil.correct(uri.trim(), false);

    // Each failed parse corrects only the character at the reported index. The loop stops when
    // parsing succeeds, when the index is unknown, or when the correction leaves the string
    // unchanged, so a character that correct cannot alter ends the loop instead of repeating it.
    boolean done = false;
    while (!done) {
      try {
        new URI(uri);
        done = true;
      } catch (URISyntaxException e1) {
        int idx = e1.getIndex();
        boolean modified = false;
        if (idx != -1 && idx < uri.length()) {
          StringBuilder sb = new StringBuilder(uri);
          sb.replace(idx, idx + 1, URLUtil.correct("" + sb.charAt(idx), false));
          if (!sb.toString().equals(uri)) {
            modified = true;
            uri = sb.toString();
          }
        }
        done = !modified;
      }
    }
    return uri;
  }
}
