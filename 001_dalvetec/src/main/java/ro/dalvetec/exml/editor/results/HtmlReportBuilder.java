/*
 * Turns a map of document URLs to their reported problems into one standalone HTML page.
 * buildReport walks the map once, numbering each entry from 1. For each entry it calls
 * buildSection, which writes a linked heading and a nine-column table whose rows come from
 * buildRow. When there are two or more entries it also adds a collapsible summary with per-file
 * counts that links to each heading by its id. The embedded style sheet sizes the nine columns,
 * and the embedded sortTable script reorders a table's body rows when a sortable header is
 * clicked; all methods are static and keep no state between calls.
 */
package ro.dalvetec.exml.editor.results;

import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.document.OperationDescription;
import ro.dalvetec.document.ValidationDescription;

/**
 * Builder for a HTML report summarizing validation issues for a given set of XML files
 * 
 */
public class HtmlReportBuilder {

  /**
   * Maximum length of a displayed message. Longer messages are truncated in the cell
   * and shown in full in its title attribute.
   */
  private static final int maxMessageLength = 500;
  
  /**
   * Styles and table sorting script for the HTML head
   */
  private static final String headerStyles = 
      "<style>\n" +
      "body {\n" +
      "font-family: 'Segoe UI', Arial, sans-serif;\n" +
      "background: #f8f9fa;\n" +
      "color: #222;\n" +
      "margin: 0;\n" +
      "padding: 0 1em;\n" +
      "}\n" +
      "h2 {\n" +
      "margin-top: 2em;\n" +
      "color: #2a5d9f;\n" +
      "border-bottom: 2px solid #e0e7ef;\n" +
      "padding-bottom: 0.2em;\n" +
      "}\n" +
      "table {\n" +
      "width: 100%;\n" +
      "border-collapse: collapse;\n" +
      "margin-bottom: 2em;\n" +
      "background: #fff;\n" +
      "box-shadow: 0 2px 8px #e0e0e0;\n" +
      "table-layout: fixed;\n" +
      "}\n" +
      // Column width definitions
      "table col:nth-child(1) {width: 25%;}\n" +
      "table col:nth-child(2) {width: 6%;}\n" +
      "table col:nth-child(3) {width: 13%;}\n" +
      "table col:nth-child(4) {width: 8%;}\n" +
      "table col:nth-child(5) {width: 8%;}\n" +
      "table col:nth-child(6) {width: 12%;}\n" +
      "table col:nth-child(7) {width: 12%;}\n" +
      "table col:nth-child(8) {width: 11%;}\n" +
      "table col:nth-child(9) {width: 5%;}\n" +
      "th, td {\n" +
      "border: 1px solid #e8e8e8;\n" +
      "text-align: left;\n" +
      "font-size: 11pt;\n" +
      "padding: 0.5em 0.7em;\n" +
      "word-wrap: break-word;\n" +
      "white-space: normal;\n" +
      "}\n" +
      "th {\n" +
      "background: linear-gradient(90deg, #e3f0fa 0%, #cbe2f7 100%);\n" +
      "color: #1a3d6d;\n" +
      "cursor: pointer;\n" +
      "user-select: none;\n" +
      "position: relative;\n" +
      "}\n" +
      "th.sortable:after {\n" +
      "content: ' \\21C5';\n" +
      "font-size: 0.9em;\n" +
      "color: #888;\n" +
      "}\n" +
      "tr:nth-child(even) td {\n" +
      "background: #f6fafd;\n" +
      "}\n" +
      "td:nth-child(9) a {\n" +
      "color: #2a5d9f;\n" +
      "font-size: 1.9em;\n" +
      "text-decoration: none;\n" +
      "margin-bottom: 0.1em;\n" +
      "}\n" +
      "td:nth-child(9) a:hover {\n" +
      "font-weight: bold;\n" +
      "}\n" +
      "a {\n" +
      "color: #1a3d6d;\n" +
      "text-decoration: underline;\n" +
      "word-break: break-all;\n" +
      "}\n" +
      ".summary {\n" +
      "line-height:0.9em;\n" +
      "font-size:1em\n" +
      "}\n" +
      ".summary:hover td {\n" +
      "font-weight:bold;\n" +
      "}\n" +
      "</style>\n" +
      "<script>\n" +
      "function sortTable(tableId, col, type) {\n" +
      "var table = document.getElementById(tableId);\n" +
      "var rows = Array.from(table.tBodies[0].rows);\n" +
      "var asc = table.getAttribute('data-sort-col') != col || table.getAttribute('data-sort-dir') != 'asc';\n" +
      "rows.sort(function(a, b) {\n" +
      "var v1 = a.cells[col].textContent.trim();\n" +
      "var v2 = b.cells[col].textContent.trim();\n" +
      "if (type === 'num') {\n" +
      "var n1 = v1.match(/\\d+/g) || [], n2 = v2.match(/\\d+/g) || [];\n" +
      "for (var i = 0; i < Math.max(n1.length, n2.length); i++) {\n" +
      "var d = (parseInt(n1[i], 10) || 0) - (parseInt(n2[i], 10) || 0);\n" +
      "if (d !== 0) return asc ? d : -d;\n" +
      "}\n" +
      "return 0;\n" +
      "}\n" +
      "if (v1 < v2) return asc ? -1 : 1;\n" +
      "if (v1 > v2) return asc ? 1 : -1;\n" +
      "return 0;\n" +
      "});\n" +
      "rows.forEach(row => table.tBodies[0].appendChild(row));\n" +
      "table.setAttribute('data-sort-col', col);\n" +
      "table.setAttribute('data-sort-dir', asc ? 'asc' : 'desc');\n" +
      "}\n" +
      "</script>\n";
  
  /**
   * Build a single table row
   * @param positionedInfo Message object 
   * @return Row element as string
   */
  private static String buildRow(DocumentPositionedInfo positionedInfo) {
    // The plain message decides truncation even when an HTML message exists, so a long message
    // always falls back to escaped plain text. When getMessage is null the cell stays empty, even
    // if an HTML message is present.
    String message = positionedInfo.getMessage();

    StringBuilder rowStr = new StringBuilder();
    rowStr.append("\n<tr>");
    // The opening td tag is left unclosed here: the branches below finish it either with a plain
    // '>' or with the title attribute, which buildTitleAttribute ends with '>'.
    rowStr.append("\n<td");
    
    if (message != null) { 
      // Add HTML message, if available, or plain text one
      if(positionedInfo.getHTMLMessage() != null) {
        // The HTML message is appended unescaped, as markup. Example: a message of 620 characters
        // after trimming skips it and gets a title holding all 620 characters and a cell holding
        // the first 500 followed by ' ...'.
        rowStr.append(message.trim().length() > maxMessageLength ? 
            buildTitleAttribute(message) : ">" + positionedInfo.getHTMLMessage());
      } else {
        // Text is escaped before newlines are turned into <br/>, so the added tags stay markup
        // while any markup in the message itself is shown as text.
        rowStr.append(message.trim().length() > maxMessageLength
        ? buildTitleAttribute(message) : ">" + BasicXmlUtil.escape(message.trim()).replaceAll("\n", "<br/>"));
      }
    } else {
      rowStr.append('>');
    }
    rowStr.append("</td>");
    
    rowStr.append("\n<td>");
    
    // Severity icon and label, written as character entities
    switch(positionedInfo.getSeverity()) {
    // Severity values outside 0 to 3 leave the cell empty; the last two cases share the same
    // entity and differ only in their label.
    case 0:
      rowStr.append("&#x2139;&#xfe0f;&nbsp;&nbsp;Info");
      break;
    case 1:
      rowStr.append("&#x26a0;&#xfe0f;&nbsp;&nbsp;Warning");
      break;
    case 2:
      rowStr.append("&#x26d4;&nbsp;&nbsp;Error");
      break;
    case 3:
      rowStr.append("&#x26d4;&nbsp;&nbsp;Fatal");
      break;
    }
    
    rowStr.append("</td>");
    
    rowStr.append("\n<td>");
    
    if (positionedInfo.getErrorKey() != null) {
      rowStr.append(BasicXmlUtil.escape(positionedInfo.getErrorKey()));
    }
    
    rowStr.append("</td>");
    
    rowStr.append("\n<td>");
    
    if (positionedInfo.getEngineName() != null) {
      rowStr.append(BasicXmlUtil.escape(positionedInfo.getEngineName()));
    }
    
    rowStr.append("</td>");
    
    
    rowStr.append("\n<td>");

    // The operation description feeds three cells (scenario, main file, schemas), and each of them
    // stays empty when it is null.
    OperationDescription od = positionedInfo.getOperationDescription();
    if (od != null && od.getScenarioName() != null) {
      rowStr.append(BasicXmlUtil.escape(od.getScenarioName()));
    }
    
    rowStr.append("</td>");
    
    rowStr.append("\n<td>");
    
    if(od != null && od.getMainFileURL() != null) {
      
      // Check for the main file
      String mainFileURL = od.getMainFileURL();
      if(mainFileURL != null) {
        // Add a link to it
        rowStr.append("<a href=\"");
        // Use masked URL
        rowStr.append(BasicXmlUtil.escapeAttributeValue(DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(mainFileURL)));
        rowStr.append("\" target=\"_blank\">");
        rowStr.append(BasicXmlUtil.escape(URLUtil.extractFileName(mainFileURL)));
        rowStr.append("</a>");
      }
      
    }
    
    rowStr.append("</td>");
    
    // Schema column
    rowStr.append("\n<td>");
    
    // Check for schemas (operation type 1 is a validation)
    if(od != null && od.getOperationType() == 1) {
      String[] schemas = ((ValidationDescription) od).getSchemas();
      if(schemas != null && schemas.length > 0) {
        rowStr.append("<div>");
        for(int i = 0; i < schemas.length; i++) {
          // Add its link as well
          rowStr.append("<a href=\"");
          // Use masked URL
          rowStr.append(BasicXmlUtil.escapeAttributeValue(DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(schemas[i])));
          rowStr.append("\" target=\"_blank\">");
          rowStr.append(BasicXmlUtil.escape(URLUtil.extractFileName(schemas[i])));
          rowStr.append("</a>");
          
          // Check for more than one schema
          if(i != schemas.length - 1) {
            rowStr.append("<br/>");
          }
        }
        rowStr.append("</div>");
      }
    }
    
    // Close schemas cell tag
    rowStr.append("</td>");

    
    rowStr.append("\n<td>");
    
    if(positionedInfo.getLine() != -1) {
      rowStr.append(positionedInfo.getLine());
      rowStr.append("/");
      if(positionedInfo.getColumn() != -1) {
        rowStr.append(positionedInfo.getColumn());
      } else { 
        rowStr.append('0');
      }
      if (positionedInfo.getEndLine() != -1) {
        rowStr.append("&nbsp;-&nbsp;");
        rowStr.append(positionedInfo.getEndLine());
        rowStr.append("/");
        if(positionedInfo.getEndColumn() != -1) {
          rowStr.append(positionedInfo.getEndColumn());
        } else {
          rowStr.append('0');
        }
      }
    }
    
    rowStr.append("</td>");
    
    rowStr.append("\n<td>");
    
    // Links
    if(positionedInfo.getAdditionalInfo() != null) {
      // Whatever toString returns becomes the link target, escaped as an attribute value. The link
      // text is a single character entity, sized by the td:nth-child(9) rule in headerStyles.
      String addInfoString = positionedInfo.getAdditionalInfo().toString();
      
      rowStr.append("<a href=\"").append(BasicXmlUtil.escapeAttributeValue(addInfoString));
      rowStr.append("\" target=\"_blank\">");
      rowStr.append("&#x261e;").append("</a>");
    }
    rowStr.append("</td>\n");
    rowStr.append("</tr>");

    return rowStr.toString();
  }
  
  /**
   * Build an HTML title attribute to display the full error message
   * @param message Message text
   * @return Title attribute
   */
  private static StringBuilder buildTitleAttribute (final String message) {
    // Returns text meant to follow an unclosed '<td': the attribute, the tag's closing '>', then
    // the cell content. Callers must pass a message whose trimmed length exceeds maxMessageLength,
    // because substring(0, maxMessageLength) throws StringIndexOutOfBoundsException on shorter
    // text.
    final StringBuilder titleAttribute = new StringBuilder();

    titleAttribute.append(" title=\"").append(BasicXmlUtil.escape(message.trim()).replaceAll("\n", "<br/>")).append("\">")
    .append(BasicXmlUtil.escape(message.trim().substring(0, maxMessageLength)).replaceAll("\n", "<br/>")).append(" ...");

    return titleAttribute;
  }
  
  /**
   * Generate a section in the table for a specific file
   * @param url URL to the XML document
   * @param problems Reported issues
   * @param tableIndex Table identifier
   * @return Table string representation as a section
   */
  private static StringBuilder buildSection(String url, List<DocumentPositionedInfo> problems, String tableIndex) {
    // tableIndex becomes the table id that sortTable looks up and, prefixed with 'h2-', the
    // heading id that buildReport's summary links target. The heading count is singular only for
    // exactly 1, so 0 or 3 problems get the plural.
    final StringBuilder table = new StringBuilder();
    
    // Add a title with link to it and summary 
    table.append("\n<h2 id=\"h2-" + tableIndex + "\">")
    .append("<a href=\"")
    // Use masked URL
    .append(BasicXmlUtil.escapeAttributeValue(DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(url)))
    // Open in a separate tab
    .append("\" target=\"_blank\">")
    .append(BasicXmlUtil.escape(URLUtil.extractFileName(url)))
    .append("</a>")
    .append("&nbsp;&nbsp;(").append(problems.size()).append(" problem")
    .append(problems.size() != 1 ? 's' : "").append(")")
    .append("</h2>\n");

    // Both sort attributes start empty, so the first click on any column sorts ascending. Clicking
    // the same column again flips it to descending, and switching to a different column starts
    // again at ascending.
    table.append("<table id=\"" + tableIndex + "\" data-sort-col=\"\" data-sort-dir=\"\">\n");
    // The nine col elements match the nine nth-child width rules in headerStyles, whose widths add
    // up to 100%.
    table.append("<colgroup><col><col><col><col><col><col><col><col><col></colgroup>\n");
    table.append("<thead>\n");
    table.append("<tr>\n");
    // The index passed to sortTable is the zero-based cell position in each row, so it must follow
    // the order in which buildRow writes cells. Without a third argument, the cells are compared
    // as plain strings.
    table.append("<th class=\"sortable\" onclick=\"sortTable('" + tableIndex + "', 0)\">Description</th>\n");
    table.append("<th class=\"sortable\" onclick=\"sortTable('" + tableIndex + "', 1)\">Severity</th>\n");
    table.append("<th class=\"sortable\" onclick=\"sortTable('" + tableIndex + "', 2)\">Problem ID</th>\n");
    table.append("<th class=\"sortable\" onclick=\"sortTable('" + tableIndex + "', 3)\">Engine</th>\n");
    table.append("<th class=\"sortable\" onclick=\"sortTable('" + tableIndex + "', 4)\">Scenario</th>\n");
    // The main file, schema and more-info columns have no click handler, so they cannot be sorted.
    table.append("<th>Main validation file</th>\n");
    table.append("<th>Schema</th>\n");
    // Use numeric sort for location column
    table.append("<th class=\"sortable\" onclick=\"sortTable('" + tableIndex + "', 7, 'num')\">Location (line/column)</th>\n");
    table.append("<th>More info</th>\n");
    table.append("</tr>\n");
    table.append("</thead>\n");
    table.append("<tbody>");

    // Rows keep the list's order until the user sorts a column.
    for (DocumentPositionedInfo info: problems) {
      table.append(buildRow(info));
    }

    table.append("\n</tbody>\n");
    table.append("</table>\n"); 
    
    return table;
  }

  /**
   * Build a report in HTML format, based on a collection of issues, aggregated per file URL
   * @param problemsPerURL Problems, as values, found for each URL, as keys 
   * @return HTML string report with formatted messages
   */
  public static String buildReport(Map<String, List<DocumentPositionedInfo>> problemsPerURL) {
    // Three buffers are filled separately and joined at the end. h2Tables opens a details element
    // and holds the totals, while summary holds the per-file table and closes the details element,
    // so they must be appended in that order.
    StringBuilder h2Tables = new StringBuilder();
    StringBuilder summary = new StringBuilder();
    StringBuilder tablesBuilder = new StringBuilder();
    
    String summaryAndTotal = "";
    int filesCount = 0;
    int problemsCount = 0;
    
    // Summary only for more than one file
    if (problemsPerURL.size() > 1) {
      //Use details/summary tags in order to easily create a local summary clickable element
      h2Tables.append("<details>\n");
      h2Tables.append("<summary style=\"font-size:15pt;cursor:pointer\">");
      h2Tables.append("<b>Summary</b></summary>\n");
      summary.append("<table style=\"margin-top:0.6em\">\n<thead><tr>");
      summary.append("<th>File name</th>");
      summary.append("<th>Problems</th></tr></thead>\n<tbody>");
    }

    // Process each file
    for (String messageURL : problemsPerURL.keySet()) {
      List<DocumentPositionedInfo> problems = problemsPerURL.get(messageURL);

      final int fileProblemsCount = problems.size();
      ++filesCount;
      tablesBuilder.append(buildSection(messageURL, problems, "problems-" + filesCount)); 

      // Append a summary line, if the set of files has more than one row
      if(problemsPerURL.size() > 1) {
        summary.append("\n<tr class=\"summary\">").append("<td class=\"summary\">");
        summary.append("<a href=\"#h2-problems-" + filesCount + "\" ");
        summary.append("title=\"Click to scroll down to the table detailing issues related to this file\">");
        summary.append(BasicXmlUtil.escape(URLUtil.extractFileName(messageURL)))
        .append("</a></td>");
        summary.append("<td class=\"summary\">").append(fileProblemsCount)
        .append("</td></tr>");

        // The aggregate count is only summed when there is a summary to show it.
        problemsCount += fileProblemsCount;
      }
    }
    
    // Add total summary with the number of problematic files and the issues they reports
    // Generate only for more than one file
    if (problemsPerURL.size() > 1) {
      // filesCount equals the map size at this point, since every entry is counted whether or not
      // its problem list is empty.
      h2Tables.append("<div style=\"margin-top: 1.2em;\"><b>").append(filesCount + " file")
      .append((filesCount > 1 ? 's' : summaryAndTotal)).append(" reported with validation problems</b></div>\n");
      h2Tables.append("<div style=\"margin-bottom: 1.3em;\"><b>").append(problemsCount + " problem")
      .append((problemsCount > 1 ? 's' : summaryAndTotal)).append(" found on aggregate</b></div>\n");
      summary.append("\n</tbody>\n");
      summary.append("</table>\n");
      summary.append("</details>\n");
    }
    
    // Build the report
    final StringBuilder report = new StringBuilder();
    // Html header
    report.append("<!DOCTYPE html>\n<html>\n<head>\n<title>Report</title>\n");
    // Add styles only if there are reported files
    report.append(problemsPerURL.size() > 0 ? headerStyles : summaryAndTotal);
    // Add body
    report.append("</head>\n\n<body>\n");
    report.append("<h1>Validation Report</h1>\n");
    if(problemsPerURL.size() > 1) {
      report.append(h2Tables.toString());
      report.append(summary.toString());
    }
    report.append(tablesBuilder);
    report.append("</body>\n</html>");

    return report.toString();
  }

}
