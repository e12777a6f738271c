/*
 * Describes one transformation run and renders it as XML, plain text or HTML table rows. The
 * description holds the scenario, the transformed file, the transformation file and the document
 * type. The transformationType string picks the XML element names and the display labels through
 * parallel if-chains in the key and label methods. Those chains must stay in step, so the XML keys
 * and the visible labels describe the same file roles. Null fields are left out of every output.
 * Equality of details compares only the transformation type and the URL description.
 */
package ro.dalvetec.document;

import java.text.MessageFormat;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.ColorUtils3;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Transformation operation description.
 */
public class TransformationOperationDescription extends OperationDescription {

  /**
   * Description of the transformation URL.
   */
  private final String urlDescription;
  
  /**
   * Type of transformation.
   */
  private String transformationType;
  
  /**
   * Constructor.
   * 
   * @param mainFileURL The main file URL.
   * @param url The transformation URL.
   * @param scenarioName The name of the scenario.
   * @param transformationType Type of transformation.
   * @param docType The document type name.
   */
  public TransformationOperationDescription(String mainFileURL, String url, String scenarioName, String transformationType, String docType) {
    super((byte) 0, mainFileURL);
    this.setScenarioName(scenarioName);
    this.setDocTypeName(docType);
    this.transformationType = transformationType;
    // Only the description of the URL is kept, not the URL itself, so every output and
    // equalsDetails work from this derived value.
    this.urlDescription = URLUtil.getDescription(url);
  }
  
  /**
   * Obtains the URL description.
   * 
   * @return The URL description.
   */
  public String getUrlDescription() {
    return urlDescription;
  }
  
  /**
   * @return report data in xml (no header) 
   */
  public String asXML() {
    // The separator comes from the options and follows each element, including the opening one.
    String lineSep = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    
    StringBuilder sb = new StringBuilder();
    sb.append("<operationDescription>");
    sb.append(lineSep);
    if (scenarioName != null) {
      sb.append("<scenario>");
      sb.append(BasicXmlUtil.escape(scenarioName));
      sb.append("</scenario>");
      sb.append(lineSep);
    }
    if (mainFileURL != null) {
      // The element name depends on the type: for "XSL" the main file is written as xmlFile and
      // the transformation file as xslFile; unknown types fall back to transformedFile and
      // transformationFile.
      String key = getTransformedFileKey();
      sb.append("<").append(key).append(">");
      sb.append(BasicXmlUtil.escape(mainFileURL));
      sb.append("</").append(key).append(">");
      sb.append(lineSep);
    }
    if (urlDescription != null) {
      String key = getTransformationFileKey();
      sb.append("<").append(key).append(">");
      sb.append(BasicXmlUtil.escape(urlDescription));
      sb.append("</").append(key).append(">");
      sb.append(lineSep);
    }
    if (docTypeName != null) {
      sb.append("<documentType>");
      sb.append(BasicXmlUtil.escape(docTypeName));
      sb.append("</documentType>");
      sb.append(lineSep);
    }
    sb.append("</operationDescription>");
    return sb.toString();
  }

  /**
   * @return report data as text
   */
  public String asText() {
    String lineSep = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    
    StringBuilder sb = new StringBuilder();
    if (scenarioName != null) {
      sb.append(translator.getString("Scenario"));
      sb.append(": ");
      sb.append(scenarioName);
    }
    // Each segment after the scenario starts with the separator, so with no scenario name the text
    // begins with a line separator.
    if (mainFileURL != null) {
      sb.append(lineSep);
      sb.append(getTransformedLabel()).append(": ");
      sb.append(mainFileURL);
    }
    if (urlDescription != null) {
      sb.append(lineSep);
      sb.append(getTransformationLabel());
      sb.append(": ");
      sb.append(urlDescription);
    }
    if (docTypeName != null) {
      sb.append(lineSep);
      sb.append(translator.getString("Document_type"));
      sb.append(": ");
      sb.append(docTypeName);
    }
    return sb.toString();
  }

  /**
   * @return report data as JSON
   */
  public String asJSON() {
    return "";
  }
  
  /**
   * @return the label for the "Transformation" property. 
   */
  public String getTransformationLabel() {
    // make a list of values
    String transformType = translator.getString("Transformation");
    // Maps "XSL" to XSL, "XML_XQUERY" to XQuery, and "XML" or "XQUERY" to XML; any other type
    // keeps the translated word "Transformation". The chosen word is then put into the translated
    // file-name pattern.
    if ("XSL".equals(transformationType)) {
      // XSLT
      transformType = "XSL";
    } else if ("XML_XQUERY".equals(transformationType)){
      // XQuery
      transformType = "XQuery";
    } else if ("XML".equals(transformationType)
        || "XQUERY".equals(transformationType)) {
      transformType = "XML";
    }
    return MessageFormat.format(translator.getString("Pattern_X_file"), 
        transformType);
  }

  /**
   * Get the XML key value for the transformation type.
   * @return The key value.
   */
  private String getTransformationFileKey() {
    // Uses the same type cases as getTransformationLabel, so the XML element and the text label
    // agree on the file's role.
    String key = "transformationFile";
    if ("XSL".equals(transformationType)) {
      key = "xslFile";
    } else if ("XML_XQUERY".equals(transformationType)){
      key = "xqueryFile";
    } else if ("XML".equals(transformationType)
        || "XQUERY".equals(transformationType)) {
      key = "xmlFile";
    }
    return key;
  }  

  /**
   * @return the label for the "Transformed" property. 
   */
  public String getTransformedLabel() {
    // make a list of values
    String transformType = "Transformed";
    // The transformed file is the counterpart of the transformation file: for "XSL" or
    // "XML_XQUERY" it is the XML input, while for "XML" it is the stylesheet. Unmatched types keep
    // "Transformed".
    if ("XSL".equals(transformationType) || 
        "XML_XQUERY".equals(transformationType)) {
      transformType = "XML";
    } else if ("XML".equals(transformationType)){
      transformType = "XSL";
    } else if ("XQUERY".equals(transformationType)){
      transformType = "XQuery";
    } else if ("SQL".equals(transformationType)){
      transformType = "SQL";
    } else if ("ANT".equals(transformationType)){
      transformType = "Build";
    } else if ("DITAMAP".equals(transformationType)){
      transformType = "Input";
    } else if ("XPROC".equals(transformationType)){
      transformType = "XProc";
    }
    return MessageFormat.format(translator.getString("Pattern_X_file"), 
        transformType);
  }

  /**
   * Get the XML key value for the transformed file type.
   * @return The key value.
   */
  private String getTransformedFileKey() {
    // Mirrors getTransformedLabel case by case. "SQL", "ANT", "DITAMAP" and "XPROC" get their own
    // elements here, but have no case in the transformation-file methods.
    String key = "transformedFile";
    if ("XSL".equals(transformationType) || 
        "XML_XQUERY".equals(transformationType)) {
      key = "xmlFile";
    } else if ("XML".equals(transformationType)){
      key = "xslFile";
    } else if ("XQUERY".equals(transformationType)){
      key = "xqueryFile";
    } else if ("SQL".equals(transformationType)){
      key = "sqlFile";
    } else if ("ANT".equals(transformationType)){
      key = "buildFile";
    } else if ("DITAMAP".equals(transformationType)){
      key = "inputFile";
    } else if ("XPROC".equals(transformationType)){
      key = "xprocFile";
    }
    return key;
  }
  
  /**
   * @see ro.dalvetec.document.OperationDescription#equalsDetails(ro.dalvetec.document.OperationDescription)
   */
  @Override
  protected boolean equalsDetails(OperationDescription obj) {
    // Stays false for any other subclass. Otherwise both the transformation type and the URL
    // description must match; the scenario, the main file and the document type are not compared
    // here.
    boolean equal = false;
    if (obj instanceof TransformationOperationDescription) {
      TransformationOperationDescription other = (TransformationOperationDescription) obj; 
      equal = Equaler.verifyEquals(transformationType, other.transformationType);
      equal = equal && Equaler.verifyEquals(urlDescription, other.urlDescription);
    }
    return equal;
  }
  
  /**
   * Html report (without html start/end tags) 
   */
  public String asHTML() {
    
    // The rows come out in a different order from the XML and text forms: scenario, document type,
    // transformed file, transformation file.
    StringBuilder html = new StringBuilder();
    
    if (scenarioName != null) {
      //*** row for the scenario name
      html.append("<tr>").append("\n");
      html.append("<th valign=\"top\">");
      html.append(translator.getString("Scenario"));
      html.append("</th>").append("\n");
      html.append("<td>");
      html.append(BasicXmlUtil.escape(scenarioName));
      html.append("</td>").append("\n");
      html.append("</tr>").append("\n");
    }

    if (docTypeName != null) {
      //*** row for the document type name
      html.append("<tr>").append("\n");
      html.append("<th valign=\"top\">");
      html.append(translator.getString("Document_type"));
      html.append("</th>").append("\n");
      html.append("<td>");
      html.append(BasicXmlUtil.escape(docTypeName));
      html.append("</td>").append("\n");
      html.append("</tr>").append("\n");
    }
    
    if (mainFileURL != null) {
      //*** row for the transformed file
      html.append("<tr>").append("\n");
      html.append("<th valign=\"top\">");
      html.append(BasicXmlUtil.escape(getTransformedLabel()));
      html.append("</th>").append("\n");
      html.append("<td>").append("\n");
      // The link colour is read from the current theme on each call. The URL is escaped as an
      // attribute for href and as element text for the visible link.
      String linkColor = ColorUtils3.toHexString(ThemeManager.getInstance().getLinkForegroundColor(false));    
      html.append("<a href=\"").append(BasicXmlUtil.escapeAttributeValue(mainFileURL)).append("\"")
          .append(" color=\"").append(linkColor).append("\">").append(BasicXmlUtil.escape(mainFileURL)).append("</a>").append("\n");
      html.append("</td>").append("\n");
      html.append("</tr>").append("\n");
    }
    
    if (urlDescription != null) {
      //*** row for the transformation file
      html.append("<tr>").append("\n");
      html.append("<th valign=\"top\">");
      html.append(BasicXmlUtil.escape(getTransformationLabel()));
      html.append("</th>").append("\n");
      html.append("<td>").append("\n");
      String linkColor = ColorUtils3.toHexString(ThemeManager.getInstance().getLinkForegroundColor(false));    
      // The URL description serves as both the link target and the link text of the transformation
      // file row.
      html.append("<a href=\"").append(BasicXmlUtil.escapeAttributeValue(urlDescription)).append("\"")
          .append(" color=\"").append(linkColor).append("\">").append(BasicXmlUtil.escape(urlDescription)).append("</a>").append("\n");
      html.append("</td>").append("\n");
      html.append("</tr>").append("\n");
    }
    
    
    return html.toString();
  }
}
