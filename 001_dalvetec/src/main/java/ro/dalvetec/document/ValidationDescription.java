/*
 * Describes a validation operation by its main file, scenario, document type and schema list, and
 * renders that description as XML, a JSON member list, localized plain text or HTML table rows.
 * The main file, scenario, document type and translator come from OperationDescription; this class
 * adds only the schemas. setSchemas stores a sorted array of URLUtil descriptions, so each
 * renderer lists schemas in that sorted order, and equalsDetails compares just that array. Each
 * renderer skips a null field and treats an empty schema array like a missing one.
 */
package ro.dalvetec.document;

import java.util.Arrays;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.options.Options;

/**
 * Description of a validation operation.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public class ValidationDescription extends OperationDescription {
  
  /**
   * The URLs of the schemas involved in the validation process.
   */
  private String[] schemas;
  
  /**
   * Constructor for validation operation.
   * 
   * @param message Message describing the operation.
   */
  public ValidationDescription(String message) {
    super((byte) 1, message);
  }

  /**
   * Retrieves the schemas used in the validation process.
   *
   * @return An array containing the URLs (or descriptions) of the schemas.
   */
  public String[] getSchemas() {
    // Returns the stored array itself, so changing its elements changes what this description
    // renders and compares.
    return schemas;
  }
  
  /**
   * Sets the schemas to be used in the validation process.
   * 
   * @param sch The URLs of the schemas.
   */
  public void setSchemas(String[] sch) {
    // With null input the field is cleared and no output lists schemas.
    if (sch == null) {
      schemas = null;
    }
    else {
      // A new array is filled so that the conversion and sort below leave the caller's array
      // untouched.
      schemas = new String[sch.length];
      for (int i = 0; i < sch.length; i++) {
        // What is stored is URLUtil's description of each entry, not the raw string, and all
        // renderers and equalsDetails work on these descriptions.
        schemas[i] = URLUtil.getDescription(sch[i]);
      }
      // Sorting makes the stored order independent of input order: {"b", "a"} and {"a", "b"} both
      // end up as {"a", "b"}.
      Arrays.sort(schemas);
    }
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.document.OperationDescription#asXML()
   */
  @Override
  public String asXML() {
    // The separator comes from the options on every call; asText uses the same property, while
    // asHTML always uses "\n".
    String ls = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    StringBuilder sb = new StringBuilder();
    sb.append("<operationDescription>");
    sb.append(ls);
    
    // Child elements appear in the fixed order main file, scenario, schemas, document type, each
    // on its own line and each left out when its value is null.
    if (mainFileURL != null) {
      String tagName = "mainValidationFile";
      sb.append("<").append(tagName).append(">");
      // Values are escaped so that markup characters in a URL or name cannot break the surrounding
      // element.
      sb.append(BasicXmlUtil.escape(mainFileURL));
      sb.append("</").append(tagName).append(">");
      sb.append(ls);
    }
    
    if (scenarioName != null) {
      sb.append("<scenario>");
      sb.append(BasicXmlUtil.escape(scenarioName));
      sb.append("</scenario>");
      sb.append(ls);
    }
    
    // An empty array produces no schemas element at all, the same as a null one.
    if (schemas != null && schemas.length > 0) {
      sb.append("<schemas>");
      sb.append(ls);
      for (String sch : schemas) {
        sb.append("<schema>");
        sb.append(BasicXmlUtil.escape(sch));
        sb.append("</schema>");
        sb.append(ls);
      }
      sb.append("</schemas>");
      sb.append(ls);
    }
    
    if (docTypeName != null) {
      sb.append("<documentType>");
      sb.append(BasicXmlUtil.escape(docTypeName));
      sb.append("</documentType>");
      sb.append(ls);
    }
    
    sb.append("</operationDescription>");
    return sb.toString();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.document.OperationDescription#asJSON()
   */
  @Override
  public String asJSON() {
    // Only comma-separated members are produced, with no enclosing braces.
    StringBuilder sb = new StringBuilder();
    String ls = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    // Records whether a member has been written, so a comma and separator go before every member
    // except the first.
    boolean started = false;
    if (scenarioName != null) {
      // Double quotes in the name get a backslash before the value is wrapped in quotes.
      sb.append("\"scenario\": ")
        .append('\"')
        .append(scenarioName.replace("\"", "\\\""))
        .append("\"");
      started = true;
    }
    if (docTypeName != null) {
      if (started) {
        sb.append(',').append(ls);
      }
      sb.append("\"documentType\": ")
        .append('\"')
        .append(docTypeName.replace("\"", "\\\""))
        .append("\"");
      started = true;
    }
    if (mainFileURL != null) {
      if (started) {
        sb.append(',').append(ls);
      }
      sb.append("\"mainValidationFile\": \"");
      // The JSON value is the result of getMaskedAndCorrectedURL, not the stored URL string that
      // the XML output escapes.
      sb.append(DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(mainFileURL));
      sb.append("\"");
      started = true;
    }
    if (schemas != null && schemas.length > 0) {
      int count = schemas.length;
      if (started) {
        sb.append(',').append(ls);
      }
      sb.append("\"schemas\": ").append("[");
      sb.append(ls);
      for (int i = 0; i < count; i++) {
        // A separator precedes every element but the first and a comma follows every element but
        // the last; with schemas "a" and "b" the output is "schemas": [ls"a",ls"b"ls].
        sb.append(i > 0 ? ls : "");
        sb.append('\"')
          .append(DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(schemas[i]));
        sb.append('\"')
          .append(i < count - 1 ? ',' : "");
      }
      sb.append(ls)
        .append(']');
    }
    return sb.toString();
  }
    

  /* (non-Javadoc)
   * @see ro.dalvetec.document.OperationDescription#asText()
   */
  @Override
  public String asText() {
    // Labels are looked up through the translator; each entry after the main file starts on a new
    // line.
    String ls = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    StringBuilder sb = new StringBuilder();
    
    if (mainFileURL != null) {
      sb.append(translator.getString("Main_validation_file"));
      sb.append(": ");
      sb.append(mainFileURL);
    }
    if (scenarioName != null) {
      sb.append(ls);
      sb.append(translator.getString("Scenario_name"));
      sb.append(": ");
      sb.append(scenarioName);
    }
    if (schemas != null && schemas.length > 0) {
      sb.append(ls);
      // A single schema stays on the label line; several schemas follow the plural label, one per
      // line.
      if (schemas.length == 1) {
        sb.append(translator.getString("Schema"));
        sb.append(": ");
        sb.append(schemas[0]);
      } else {
        sb.append(translator.getString("Schemas"));
        sb.append(": ");
        for (String sch : schemas) {
          sb.append(ls);
          sb.append(sch);
        }
      }
    }
    if (docTypeName != null) {
      sb.append(ls);
      sb.append(translator.getString("Document_type"));
      sb.append(": ");
      sb.append(docTypeName);
    }

    return sb.toString();
  }

  /**
   * Only the schema arrays are compared here, and any other OperationDescription subtype gives
   * false.
   */
  @Override
  protected boolean equalsDetails(OperationDescription other) {
    boolean result = false;
    if (other instanceof ValidationDescription) {
      ValidationDescription otherCast = (ValidationDescription)other;
      result = Equaler.verifyArrayEquals(schemas, otherCast.schemas);
    }
    
    return result;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.document.OperationDescription#asHTML()
   */
  @Override
  public String asHTML() {
    // Only table rows are emitted, in the order scenario, document type, main file, schemas, which
    // differs from the XML order.
    StringBuilder sb = new StringBuilder();

    if (scenarioName != null) {
      sb.append("<tr>").append("\n");
      sb.append("<th>").append(
          translator.getString("Scenario_name")).append(
              "</th>").append("\n");
      sb.append("<td>").append(BasicXmlUtil.escape(scenarioName)).append("</td>").append("\n");
      sb.append("</tr>").append("\n");
    }
    if (docTypeName != null) {
      sb.append("<tr>").append("\n");
      sb.append("<th>").append(
              translator.getString("Document_type")).append(
                  "</th>").append("\n");
      sb.append("<td>").append(BasicXmlUtil.escape(docTypeName)).append("</td>").append("\n");
      sb.append("</tr>").append("\n");
    }
    
    if (mainFileURL != null) {
      sb.append("<tr>").append("\n");
      sb.append("<th>").append(translator.getString("Main_validation_file")).append(
          "</th>").append("\n");
      sb.append("<td>").append("\n");
      // The link target is the masked URL escaped for an attribute, while the visible text is the
      // escaped stored URL.
      sb.append("<a href=\"").
        append(BasicXmlUtil.escapeAttributeValue(
            DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(mainFileURL))).append(
            "\">").append(BasicXmlUtil.escape(mainFileURL)).append("</a>").append("\n");
      sb.append("</td>").append("\n");
      sb.append("</tr>").append("\n");
    }
    
    if (schemas != null && schemas.length > 0) {
      if (schemas.length == 1) {
        sb.append("<tr>").append("\n");
        sb.append("<th>").append(translator.getString("Schema")).append(
            "</th>").append("\n");
        sb.append("<td>").append("\n");
        sb.append("<a href=\"").
          append(BasicXmlUtil.escapeAttributeValue(
              DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(schemas[0]))).append(
          "\">").append(BasicXmlUtil.escape(schemas[0])).append("</a>").append("\n");
        sb.append("</td>").append("\n");
        sb.append("</tr>").append("\n");
      } else {
        sb.append("<tr>").append("\n");
        // The header cell spans one row per schema: with three schemas, rowspan is 3, the first
        // row holds the header and schema 0, and the loop adds rows for schemas 1 and 2 holding
        // only a data cell.
        sb.append("<th valign=\"top\"").append(" rowspan=\"" + schemas.length + "\">").append(
            translator.getString("Schemas")).append("</th>").append("\n");
        sb.append("<td>").append("\n");
        sb.append("<a href=\"").
          append(BasicXmlUtil.escapeAttributeValue(
              DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(schemas[0]))).append(
          "\">").append(BasicXmlUtil.escape(schemas[0])).append("</a>").append("\n");
        sb.append("</td>").append("\n");
        
        sb.append("</tr>").append("\n");
        for (int i = 1; i < schemas.length; i++) {
          sb.append("<tr>").append("\n");
          sb.append("<td>").append("\n");
          sb.append("<a href=\"").
            append(BasicXmlUtil.escapeAttributeValue(
                DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(schemas[i]))).append(
            "\">").append(BasicXmlUtil.escape(schemas[i])).append("</a>").append("\n");
          sb.append("</td>").append("\n");
          sb.append("</tr>").append("\n");
        }
      }
    }
    
    // With every field null or empty the result is an empty string.
    return sb.toString();
  }

}
