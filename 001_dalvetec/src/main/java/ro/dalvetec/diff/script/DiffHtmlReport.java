package ro.dalvetec.diff.script;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Generates HTML format report.
 */
public class DiffHtmlReport {
  /**
   * Labels for different types of blocks.
   */
  private static final String[] typeLabels = {"Incoming", "Outgoing", "Modified"};


  /**
   * Constructor.
   */
  private DiffHtmlReport() {
  }

  /**
   * Generates Diff report in HTML format.
   *
   * @param intervals      The intervals to print.
   * @param fileURLs       The URLs of the input files (the 4th element of the array, if present, is the URL the
   *                       file paths are made relative to).
   * @param fileNames      The names of the input files.
   * @param options        The diff options.
   * @param relativizePath if true make the file paths relative.
   * @param suppressLinks  If true, the links won't be written in the output.
   * @param inlineStyles   If true, use inline CSS.
   *
   * @return The generated HTML report.
   */
  public static String generateHtmlReport(List intervals, URL[] fileURLs, String[] fileNames, DiffOptions options,
      boolean relativizePath, boolean suppressLinks, boolean inlineStyles) {
    StringBuilder html = new StringBuilder("<!DOCTYPE html SYSTEM \"about:legacy-compat\">")
    .append("\n").append("<html>").append("\n");

    int[] lineNoWidth = new int[1];
    StringBuilder body = null;
    try {
      // A new int[4] is passed for the counters. buildFilters sums all four entries, but only
      // indexes 0 to 2 are ever incremented.
      body = buildBody(intervals, fileURLs, fileNames, options, new int[4], lineNoWidth, relativizePath, suppressLinks,
          inlineStyles);
    } catch (BadLocationException e) {
      // On failure the report is still valid HTML, with an error message as its body.
      e.printStackTrace();
      body = new StringBuilder().append("  <body>").append("\n")
          .append("    ").append("ERROR: Failed to generate the HTML report").append("\n")
          .append("  </body>").append("\n");
    }
    // The head is built after the body because the style sheet needs the line number width that
    // buildBody computes. If buildBody fails, the width stays 0.
    html.append(buildHead(options, lineNoWidth[0], inlineStyles));
    html.append(body);
    html.append("</html>");
    return html.toString();
  }


  /**
   * Creates the CSS style sheet.
   *
   * @param lineNoWidth  max number of digits for line numbers.
   *
   * @return The style sheet.
   */
  private static String getStyleSheet(int lineNoWidth) {
    String NLNL = "      }\n\n";
    String NL = "      }\n";
    return
    "    <style>\n" +
    "      body {\n" +
    "        padding: 0;\n" +
    "        margin: 1.5em;\n" +
    "        z-index: 1;\n" +
    "        font-size: 15px;\n" +
    "        font-family: " +
    "robotoregular, Arial, Helvetica, " +
    "sans-serif" +
    ";\n" +
    "        line-height: 1.4em;\n" +
    "        color: #5a5a5a;\n" +
    "        background-color:#fff\n" +
    NL +
    "      table {\n" +
    "        border-collapse: collapse;\n" +
    "        table-layout: fixed;\n" +
    "        width: 100%\n" +
    NL +
    "      td {\n" +
    "        border: 1px solid #e5e5e5;\n" +
    "        padding-left: 7px;\n" +
    "        padding-right: 7px;\n" +
    "        vertical-align: central\n" +
    NLNL +

    "      .options {\n" +
    "        background-color:#fafaef;\n" +
    "        line-height:1.8em;\n" +
    "        font-size:1em\n" +
    NL +
    "      .options:hover td {\n" +
    "        font-weight:bold;\n" +
    NLNL +

    "      tr.file {\n" +
    "        border-bottom:hidden;\n" +
    "        background-color:#fafaef;\n" +
    "        line-height:1.8em;\n" +
    "        font-size:.9em\n" +
    NL +
    "      tr.file a {color:#555}\n" +
    "\n" +
    "      td.details {\n" +
    "        padding-top:8px;\n" +
    "        padding-bottom:8px;\n" +
    "        color:#333\n" +
    NLNL +
    "      td.filePath {\n" +
    "        word-break:break-all;\n" +
    "        font-size:1.2em;\n" +
    NL +
    "      td.content {\n" +
    "        word-break:break-all;\n" +
    "        vertical-align:top\n" +
    NL +
    "      td.detailsStatus {\n" +
    "        text-align:center;\n" +
    "        padding:0px 0px 0px 0px;\n" +
    "        width:25px;\n" +
    "        overflow:hidden\n" +
    NLNL +

    "      .details tr {display:none}\n" +
    "      .tableFilter {display:none}\n" +
    "      .tableFilter + label ~ label {cursor:pointer}\n" +
    "      .tableFilter:checked + label {color:black}\n" +
    "\n" +
    "      .filterLblText {margin-right:10px}\n" +
    "      .filterLbl {\n" +
    "        border:1px solid gray;\n" +
    "        cursor:pointer\n" +
    NL +
    "      .allLbl {\n" +
    "        background-color:#f5f5f5;\n" +
    "        color:#f5f5f5\n" +
    NL +
    "      .outgoingLbl {\n" +
    "        background-color:#dddddd;\n" +
    "        color:#dddddd\n" +
    NL +
    "      .incomingLbl {\n" +
    "        background-color:#d1edff;\n" +
    "        color:#d1edff\n" +
    NL +
    "      .modificationsLbl {\n" +
    "        background-color:#ffd1d1;\n" +
    "        color:#ffd1d1;\n" +
    NLNL +

    "      div {line-height:1.1em}\n" +
    "\n" +
    "      span.incoming {background-color:#edf8ff}\n" +
    "      span.outgoing {background-color:#f2f2f2}\n" +
    "      span.modified {background-color:#ffeded}\n" +
    "      span.incomingLevel2 {background-color:#d1edff}\n" +
    "      span.outgoingLevel2 {background-color:#dddddd}\n" +
    "      span.modifiedLevel2 {background-color:#ffd1d1}\n" +
    "\n" +
    "      label.lineNoLeft {\n" +
    "        width:" + (9 * lineNoWidth) + "px;\n" +
    "        padding-right:5px;\n" +
    "        float:left;\n" +
    "        color:#a5a5a5;\n" +
    "        text-align:right;\n" +
    NL +
    "      label.lineNoRight {\n" +
    "        width:" + (9 * lineNoWidth) + "px;\n" +
    "        padding-left:0px;\n" +
    "        padding-right:0px;\n" +
    "        float:right;\n" +
    "        color:#a5a5a5;\n" +
    "        text-align:right;\n" +
    NLNL +
    "      a {text-decoration:none}\n" +
    "\n" +
    "      #outgoing.tableFilter:checked ~ table.details tr.detailsOutgoing,\n" +
    "      #incoming.tableFilter:checked ~ table.details tr.detailsIncoming,\n" +
    "      #modifications.tableFilter:checked ~ table.details tr.detailsModified,\n" +
    "      #all.tableFilter:checked ~ table.details tr {\n" +
    "        display:table-row\n" +
    NL +
    "    </style>\n";
  }

  /**
   * Builds the head for the HTML report.
   *
   * @param options        The comparison options.
   * @param lineNoWidth    The max number of digits for the line numbers (used for the style sheet definition (i.e. if
   *                       not inline styles)).
   *
   * @param inlineStyles   if true, use inline styles.
   *
   * @return The report up to the body element.
   */
  private static StringBuilder buildHead(DiffOptions options, int lineNoWidth, boolean inlineStyles) {
    StringBuilder html = new StringBuilder().append("  <head>").append("\n");

    html.append("    <title>File Comparison Report</title>\n\n");
    html.append(DiffReportSections.buildHeadContent(options, null, 4));

    html.append((!inlineStyles) ? getStyleSheet(lineNoWidth) : "");
    html.append("  </head>").append("\n");

    return html;
  }

  /**
   * Builds the body contents for the HTML report.
   *
   * @param intervals      The intervals to print.
   * @param fileURLs       The URLs of the input files (the 4th element of the array, if present, is the URL the
   *                       file paths are made relative to).
   * @param fileNames      The names of the input files.
   * @param options        The diff options.
   * @param diffCounters   Diff counters. Resulted data will be placed within the array.
   * @param lineNoWidth    Line number width. Resulted data will be placed within the array.
   * @param relativizePath if true optionally make the file paths relative.
   * @param suppressLinks  If true, the links won't be written in the output.
   * @param inlineStyles   If true, use inline CSS.

   * @throws BadLocationException if a document offset is invalid.
   *
   * @return The report from the body element.
   */
  private static StringBuilder buildBody(List intervals, URL[] fileURLs, String[] fileNames, DiffOptions options,
      int[] diffCounters, int[] lineNoWidth, boolean relativizePath,
      boolean suppressLinks, boolean inlineStyles) throws BadLocationException {
    StringBuilder html = new StringBuilder();

    if (inlineStyles) {
      html.append("\n  <body ")
      .append("style=\"padding:0;margin:1.5em;z-index:1;font-size:15px;")
      .append("font-family:robotoregular,arial,helvetica,sans-serif;")
      .append("line-height:1.4em;color:#5a5a5a;background-color:#fff;\"")
      .append(">\n");
    } else {
      html.append("\n  <body>\n");
    }

    ArrayList differences = new ArrayList();
    html.append(buildSummary(intervals, diffCounters, lineNoWidth, differences, inlineStyles));
    html.append(DiffReportSections.buildOptionsSection(options, null));
    // fileURLs[2], the base file, decides whether the labels use three-way wording. The array must
    // hold at least 3 elements.
    html.append(buildFilters(diffCounters, inlineStyles, (fileURLs[2] != null)));
    // hasEmptyCells is passed as !inlineStyles, so it is false whenever inline styles are used;
    // the status cells are then left out of the inline layout.
    html.append(buildDetailsTable(fileURLs, fileNames, differences, relativizePath, suppressLinks, inlineStyles,
        !inlineStyles));

    html.append("  </body>").append("\n");
    return html;
  }

  /**
   * Builds the diff summary.
   *
   * @param intervals      The intervals to print.
   * @param diffCounters   Diff counters. Resulted data will be placed within the array as follows:<br>
   *                       [0]: number of RIGHT_CHANGED intervals;<br>
   *                       [1]: number of LEFT_CHANGED intervals;<br>
   *                       [2]: number of BOTH_CHANGED intervals.
   * @param lineNoWidth    Line number width. Resulted data will be placed within the array as follows:<br>
   *                       [0]: max number of digits for the line numbers - used for the style sheet definition.
   * @param differences    Differences. Resulted data will be placed within the array. Each element in the array will be
   *                       a string[] containing the difference type name, the left side and the right side, i.e.:<br>
   *                       [0]: difference type name;<br>
   *                       [1]: left side;<br>
   *                       [2]: right side.
   *
   * @param inlineStyles   If true, use inline CSS.

   * @throws BadLocationException if a document offset is invalid.
   *
   * @return The summary (containing the differences) of the report.
   */
  private static String buildSummary(List intervals, int[] diffCounters, int[] lineNoWidth, List differences,
      boolean inlineStyles) throws BadLocationException {
    // With no intervals, lineNoWidth and the counters keep what the caller supplied, and the
    // summary reads "No differences".
    int blocks = intervals.size();
    int diffs = 0;

    if (blocks > 0) {
      DiffParentEntry lastBlock = (DiffParentEntry)intervals.get(blocks - 1);

      // The line number at the end of the last block is used as the greatest line number shown.
      // With 1234 lines, lineNoWidth becomes 4, which gives a 36px label in the style sheet and
      // 44px inline.
      int leftLineCount = ((DiffTextDocument)lastBlock.getLeftDocument()).getLineNumber(lastBlock.getLeftIntervalEnd());
      int rightLineCount = ((DiffTextDocument)lastBlock.getRightDocument()).getLineNumber(lastBlock.getRightIntervalEnd());

      lineNoWidth[0] = String.valueOf(Math.max(leftLineCount, rightLineCount)).length();

      // The counters are reset only when there is at least one block.
      for (int i = 0; i < diffCounters.length; i++) {
        diffCounters[i] = 0;
      }

      for (int i = 0; i < blocks; i++) {
        DiffParentEntry diff = (DiffParentEntry)intervals.get(i);

        // Counter indexes follow typeLabels: 0 is RIGHT_CHANGED/Incoming, 1 is
        // LEFT_CHANGED/Outgoing, 2 is BOTH_CHANGED/Modified. Any other type is not counted, yet it
        // is still listed, with an empty type name.
        switch (diff.getType()) {
        case RIGHT_CHANGED:
          diffCounters[0] += 1;
          break;
        case LEFT_CHANGED:
          diffCounters[1] += 1;
          break;
        case BOTH_CHANGED:
          diffCounters[2] += 1;
          break;
        default:
          break;
        }

        // The summary counts child differences, so when blocks exist but none have children, "No
        // differences" is shown while the details table is still built from the blocks.
        diffs += diff.getChildren().size();
        // Index 1 holds the left side and index 2 the right side; buildDetailsTable writes them in
        // that order.
        differences.add(new String[] {
          getTypeName(diff.getType()),
          getSideCell(diff, false, lineNoWidth[0], inlineStyles),
          getSideCell(diff, true, lineNoWidth[0], inlineStyles)
        });
      }
    }


    StringBuilder html = new StringBuilder()
    .append("    <label style=\"display:block; margin-bottom:10px\"><b>");
    if (diffs > 0) {
      html.append("Differences: ")
      .append(blocks)
      .append(" difference block").append(blocks > 1 ? "s" : "").append(", ")
      .append(diffs)
      .append(" difference").append(diffs > 1 ? "s" : "").append(" in total");
    } else {
      html.append("No differences");
    }
    html.append("</b></label>").append("\n");

    return html.toString();
  }

  /**
   * Builds the detailed report on one side of the parent diff entry.
   *
   * @param diff           The container diff entry.
   * @param rightSide      flag indicating if it should process the right side of the entry.
   * @param lineNoWidth    The max number of digits for the line numbers.
   *
   * @param inlineStyles   if true, use inline styles
   *                       (otherwise styles are considered to be defined in a style sheet).
   *
   * @throws BadLocationException if a document offset is invalid.
   *
   * @return The report on one side of the parent diff entry.
   */
  private static String getSideCell(DiffParentEntry diff, boolean rightSide, int lineNoWidth, boolean inlineStyles)
      throws BadLocationException {

    DiffTextDocument doc =
        (DiffTextDocument)(rightSide ? diff.getRightDocument() : diff.getLeftDocument());
    int intStart = rightSide ? diff.getRightIntervalStart() : diff.getLeftIntervalStart();
    int intEnd = rightSide ? diff.getRightIntervalEnd() : diff.getLeftIntervalEnd();
    int lineNo = doc.getLineNumber(intStart);

    String text = doc.getTextSegment(intStart, intEnd - intStart).toString();
    int n = text.length();
    // Removes a single trailing newline so no empty last line is produced for the block.
    if (!(text.isEmpty()) && text.charAt(n - 1) == '\n') {
      text = text.substring(0, --n);
    }

    // Every '<' in the document text becomes '\0' here so the '<' of the span tags added below
    // stays distinguishable from text; the per-character loop later turns each '\0' back into
    // "&lt;". That loop also escapes '&'; other characters such as '>' are left as they are.
    text = text.replace('<', '\0');//in order to reassure that only the desired HTML tags will be added
    final String STYLE_STR = "<span " + (inlineStyles ? "style" : "class") + "=\"";
    final String SPAN_STR = "</span>";
    final String SPAN_END = "\">";
    int start = 0;
    List childDiffs = diff.getChildren();

    StringBuilder tmp = new StringBuilder(STYLE_STR)
    .append((inlineStyles) ? getBackgroundStyle(diff.getType(), false)
        : getTypeName(diff.getType()).toLowerCase())
        .append(SPAN_END);
    for (int i = 0; i < childDiffs.size(); i++) {
      DiffEntry childDiff = (DiffEntry)childDiffs.get(i);
      int childStart =
          (rightSide ? childDiff.getRightIntervalStart() : childDiff.getLeftIntervalStart())
          - intStart;
      int childEnd =
          (rightSide ? childDiff.getRightIntervalEnd() : childDiff.getLeftIntervalEnd())
          - intStart;
      // Child offsets are clamped to n because the trailing newline may have been cut off above,
      // which can leave a child running one character past the end of the text.
      if (childStart > n) {
        childStart = n;
      }
      if (childEnd > n) {
        childEnd = n;
      }
      // Children have to be in ascending order and must not overlap: start moves forward to
      // childEnd, and a child that starts before start makes substring throw.
      tmp.append(text.substring(start, childStart));

      String str = text.substring(childStart, childEnd);
      if (!(str.isEmpty())) {
        tmp.append(STYLE_STR)
        .append((inlineStyles) ? getBackgroundStyle(childDiff.getType(), true)
            : getTypeName(childDiff.getType()).toLowerCase() + "Level2")
        .append(SPAN_END)
        .append(str)
        .append(SPAN_STR);
      }

      start = childEnd;
    }

    tmp.append(text.substring(start)).append(SPAN_STR);

    // Splitting keeps empty lines, so lineNo follows the source lines.
    String[] lines = tmp.toString().split("\n", -1);
    tmp.setLength(0);
    for (String line : lines) {
      StringBuilder stringBuilder = new StringBuilder();

      // Tabs become an em space and any other whitespace a non-breaking space, which keeps the
      // indentation in the HTML.
      for (int i = 0; i < line.length(); i++) {
        char ch = line.charAt(i);
        if (CharacterClassifier.isWhitespace(ch)) {
          if (ch == '\t') {
            stringBuilder.append("&emsp;");
          } else {
            stringBuilder.append("&nbsp;");
          }
        } else {
          if (ch == '\0') {
            stringBuilder.append("&lt;");
          } else if (ch == '&') {
            stringBuilder.append("&amp;");
          } else {
            stringBuilder.append(ch);
          }
        }
      }
      if (inlineStyles) {
        tmp.append("            <label style=\"color:#a5a5a5;text-align:right;")
        .append(rightSide ? "padding-left:5px;padding-right:0px;float:right;"
            : "padding-right:5px;float:left;")
            .append("width:").append(11 * lineNoWidth)
            .append("px\">");
      } else {
        tmp.append("            <label class=\"lineNo")
        .append(rightSide ? "Right" : "Left")
        .append("\">");
      }
      // The whitespace handling above turned every "<span " into "<span&nbsp;"; this
      // replace brings the tag back before the line is written out.
      tmp.append(lineNo++).append("</label>").append(stringBuilder.toString().replace("<span&nbsp;", "<span ")).
      append("<br>\n");
    }

    // Drops the trailing "<br>\n", which is 5 characters. With no tokens at all this would cut
    // into the indentation, but the opening span always gives at least one token.
    tmp.setLength(tmp.length() - 5);//remove the latest <br>

    String resultStr = tmp.toString();
    // The first "\"></span>" is the opening block span closed straight away, which happens when
    // the block text starts with a newline. Adding 2 puts firstTagEnd just after "\">", so an
    // emphasized "&nbsp;" span is inserted there and the empty first line stays visible. When
    // indexOf gives -1, firstTagEnd is 1 and the check below skips the insertion.
    int firstTagEnd = resultStr.indexOf("\"></span>");
    firstTagEnd += 2;
    if (firstTagEnd > 1) {
      tmp.setLength(0);
      tmp.append(resultStr.substring(0, firstTagEnd))
      .append(STYLE_STR)
      .append((inlineStyles) ? getBackgroundStyle(diff.getType(), true)
          : getTypeName(diff.getType()).toLowerCase() + "Level2")
          .append(SPAN_END)
          .append("&nbsp;")
          .append(SPAN_STR)
          .append(resultStr.substring(firstTagEnd));
      resultStr = tmp.toString();
    }

    return resultStr;
  }

  /**
   * Builds the filters for the different types of blocks.
   *
   * @param diffCounters   Diff counters. The array will be used by this method as follows:<br>
   *                       [0]: number of RIGHT_CHANGED intervals;<br>
   *                       [1]: number of LEFT_CHANGED intervals;<br>
   *                       [2]: number of BOTH_CHANGED intervals.
   * @param inlineStyles   if true, use inline styles
   *                       (otherwise styles are considered to be defined in a style sheet).
   *
   * @param is3WayDiff     If true, the diff is three way.
   *
   * @return a string representing the HTML code for the filters.
   */
  private static String buildFilters(int[] diffCounters, boolean inlineStyles, boolean is3WayDiff) {
    StringBuilder html = new StringBuilder();
    String XLBL = "    <label ";
    String ENDLBL = "</label>\n";
    String TITLE = "title=\"";
    String CHECK_MARK = "&nbsp;&#10003;&nbsp;";


    int totalDiffs = 0;
    int nonZero = 0;
    for (int i = 0; i < diffCounters.length; i++) {
      totalDiffs += diffCounters[i];
      if (diffCounters[i] > 0) {
        nonZero++;
      }
    }


    html.append("\n")
    .append("    <label style=\"margin-right:20px\"><b><br/>")
    .append("Comparison details by difference blocks:</b></label>").append("\n")

    .append((inlineStyles) ? "" : "    <input type=\"radio\" class=\"tableFilter\" "
        + "name=\"filter\" id=\"all\" checked=\"checked\"/>\n");

    // The filter radios and labels appear only when more than one type is present. With exactly
    // one type, a plain text label is shown; with none, all the output is discarded, including the
    // heading and the "all" radio.
    if (nonZero > 1) {

      html.append(XLBL)
      .append((inlineStyles)
          ? "style=\"color:#f5f5f5;background-color:#f5f5f5;border:1px solid gray\""
              : "class=\"allLbl filterLbl\" for=\"all\" title=\"all difference blocks\"")
              .append(">").append(CHECK_MARK).append(ENDLBL)

              .append(XLBL)
              .append((inlineStyles) ? "style=\"margin-right:10px\">" : "class=\"filterLblText\" for=\"all\">")
              .append("all (").append(totalDiffs).append(')')
              .append(ENDLBL);

      // The inline-style branch does not close the style attribute here; the "\">" appended after
      // the title closes it in both modes.
      if (diffCounters[0] > 0) {
        html.append((inlineStyles)
            ? ""
                : "    <input type=\"radio\" class=\"tableFilter\" "
                    + "name=\"filter\" id=\"incoming\"/>\n")

                    .append(XLBL)
                    .append((inlineStyles)
                        ? "style=\"color:#d1edff;background-color:#d1edff;border:1px solid gray"
                            : "class=\"incomingLbl filterLbl\" for=\"incoming\" ");
        if (!inlineStyles) {
          html.append(TITLE).append(getTypeMarkers(typeLabels[0], is3WayDiff)[2]);
        }

        html.append("\">").append(CHECK_MARK).append(ENDLBL)

        .append(XLBL)
        .append((inlineStyles) ? "style=\"margin-right:10px\">" : "class=\"filterLblText\" for=\"incoming\">")
        .append(getTypeLabel(0, is3WayDiff)).append(' ')
        .append('(').append(diffCounters[0]).append(')')
        .append(ENDLBL);
      }

      if (diffCounters[1] > 0) {
        html.append((inlineStyles)
            ? ""
                : "    <input type=\"radio\" class=\"tableFilter\" "
                    + "name=\"filter\" id=\"outgoing\"/>\n")

                    .append(XLBL)
                    .append((inlineStyles)
                        ? "style=\"color:#dddddd;background-color:#dddddd;border:1px solid gray"
                            : "class=\"outgoingLbl filterLbl\" for=\"outgoing\" ");
        if (!inlineStyles) {
          html.append(TITLE).append(getTypeMarkers(typeLabels[1], is3WayDiff)[2]);
        }

        html.append("\">").append(CHECK_MARK).append(ENDLBL)

        .append(XLBL)
        .append((inlineStyles) ? "style=\"margin-right:10px\">" : "class=\"filterLblText\" for=\"outgoing\">")
        .append(getTypeLabel(1, is3WayDiff)).append(' ')
        .append('(').append(diffCounters[1]).append(')')
        .append(ENDLBL);
      }

      if (diffCounters[2] > 0) {
        html.append((inlineStyles)
            ? ""
                : "    <input type=\"radio\" class=\"tableFilter\" "
                    + "name=\"filter\" id=\"modifications\"/>\n")

                    .append(XLBL)
                    .append((inlineStyles)
                        ? "style=\"color:#ffd1d1;background-color:#ffd1d1;border:1px solid gray"
                            : "class=\"modificationsLbl filterLbl\" for=\"modifications\" ");
        if (!inlineStyles) {
          html.append(TITLE).append(getTypeMarkers(typeLabels[2], is3WayDiff)[2]);
        }

        html.append("\">").append(CHECK_MARK).append(ENDLBL)

        .append(XLBL)
        .append((inlineStyles) ? "style=\"margin-right:10px\">" : "class=\"filterLblText\" for=\"modifications\">")
        .append(getTypeLabel(2, is3WayDiff)).append(' ')
        .append('(').append(diffCounters[2]).append(')')
        .append(ENDLBL);
      }

    } else if (nonZero == 1) {

      // Takes the first non-zero counter index. This is also the only one, since exactly one
      // counter is non-zero.
      int type = 0;
      for (int i = 0; i < diffCounters.length; i++) {
        if (diffCounters[i] > 0) {
          type = i;
          break;
        }
      }

      html.append("    <label>").append(totalDiffs)
      .append(" of type '").append(getTypeLabel(type, is3WayDiff)).append("'")
      .append("</label>").append("\n");

    } else {

      // Discards the heading already appended, so no filter section appears when there are no
      // counted differences.
      html.setLength(0);

    }

    return html.toString();
  }

  /**
   * Builds the reports on the differences table, for each difference block.
   *
   * @param fileURLs       The URLs of the input files (the 4th element of the array, if present, is the URL the
   *                       file paths are made relative to).
   * @param fileNames      The names of the input files.
   * @param differences    The differences to process.
   * @param relativizePath if true optionally make the file paths relative.
   * @param suppressLinks  If true, the links won't be written in the output.
   *
   * @param inlineStyles   If true, use inline CSS.
   * @param hasEmptyCells  If true, the status cells will be written when using inline CSS.
   *
   * @return a string representing the HTML code for the differences table.
   */
  private static String buildDetailsTable(URL[] fileURLs, String[] fileNames, List differences, boolean relativizePath,
      boolean suppressLinks, boolean inlineStyles, boolean hasEmptyCells) {
    StringBuilder html = new StringBuilder();

    if (!(differences.isEmpty())) {

      html.append(buildFileHeader(fileURLs, fileNames, relativizePath, suppressLinks, inlineStyles, hasEmptyCells));
      if (inlineStyles) {
        html.append("\n    <table style=\"border-collapse:collapse;table-layout:fixed;width: 100%\" ")
        .append(" class=\"details\">");
      } else {
        html.append("\n    <table class=\"details\">");
      }

      for (int i = 0; i < differences.size(); i++) {

        String[] difference = (String[]) differences.get(i);
        String[] markers = getTypeMarkers(difference[0], (fileURLs[2] != null));
        // The row class is "details" plus the type label, for example "detailsIncoming", and it
        // must match the selectors in the style sheet. An uncounted type gives an empty label and
        // the row class "details".
        html.append("\n      <tr class=\"details")
        .append(difference[0])
        .append("\">");

        if (inlineStyles) {
          html.append("\n        <td style=\"border:1px solid #e5e5e5;padding-left:7px;padding-right:7px;padding-top:8px;padding-bottom:8px;color:#333")
          .append(";word-break:break-all;vertical-align:top;\">\n")
          .append("          <div style=\"line-height:1.1em\">\n")
          ;
        } else {
          html.append("\n        <td class=\"details content\">\n")
          .append("          <div>\n");
        }
        html.append(difference[1])
        .append("\n          </div>\n")
        .append("        </td>\n");

        if (inlineStyles) {
          if(hasEmptyCells) {
            html.append("        <td style=\"border:1px solid #e5e5e5;text-align:center;padding:0px 0px 0px 0px;width:25px;overflow:hidden;color:#333")
            .append(";\" title=\"").append(markers[2]).append("\">")
            .append(markers[0]).append("</td>\n");
          }
        } else {
          html.append("        <td class=\"details detailsStatus\" title=\"").append(markers[2]).append("\">")
          .append(markers[0]).append("</td>\n");
        }


        if (inlineStyles) {
          if(hasEmptyCells) {          
            html.append("        <td style=\"border:1px solid #e5e5e5;text-align:center;padding:0px 0px 0px 0px;width:25px;overflow:hidden;color:#333")
            .append(";\" title=\"").append(markers[2]).append("\">")
            .append(markers[1]).append("</td>\n");
          }
        } else {
          html.append("        <td class=\"details detailsStatus\" title=\"").append(markers[2]).append("\">")
          .append(markers[1]).append("</td>\n");
        }

        if (inlineStyles) {
          html.append("        <td style=\"border:1px solid #e5e5e5;padding-left:7px;padding-right:7px;padding-top:8px;padding-bottom:8px;color:#333")
          .append(";word-break:break-all;vertical-align:top;\">\n")
          .append("          <div style=\"line-height:1.1em\">\n")
          ;
        } else {
          html.append("        <td class=\"details content\">\n")
          .append("          <div>\n");
        }
        html.append(difference[2])
        .append("\n          </div>\n")
        .append("        </td>\n")
        .append("      </tr>");

      }

      html.append("\n")
      .append("    </table>").append("\n");

    }

    return html.toString();
  }

  /**
   * Builds the header for the details table.
   *
   * @param fileURLs       The URLs of the input files (the 4th element of the array, if present, is the URL the
   *                       file paths are made relative to).
   * @param fileNames      The names of the input files.
   * @param relativizePath if true optionally make the file paths relative.
   * @param suppressLinks  If true, the links won't be written in the output.
   *
   * @param inlineStyles   If true, use inline CSS.
   * @param hasEmptyCells  If true, the status cells will be written.
   *
   * @return An HTML table to be inserted above the details table, containing the names of the files.
   */
  private static StringBuilder buildFileHeader(URL[] fileURLs, String[] fileNames, boolean relativizePath,
      boolean suppressLinks, boolean inlineStyles, boolean hasEmptyCells) {
    StringBuilder html = new StringBuilder();

    URL file1 = fileURLs[0];
    URL file2 = fileURLs[1];
    URL base = fileURLs[2];
    // Relativizing requires a 4th URL; without one, absolute paths are shown even when
    // relativizePath is true.
    URL rootFile = (fileURLs.length == 4) ? fileURLs[3] : null;

    //make links from the specified path names
    String uncorrectedPath = null;
    String filePath = null;
    boolean relative = relativizePath && (rootFile != null);
    File file = null;
    boolean isWindowsPlatform = PlatformDetector.isWin();

    String TD_STR = "        <td style=\""
        + "padding-left:7px;padding-right:7px;word-break:break-all;"
        + "font-size:1.2em;"
        + "\">";
    String ANCHOR_STR = "<a style=\"color:#555;text-decoration:none\" href=\"";

    if (base != null) {
      //make link for base file, if any
      if (inlineStyles) {
        html.append("\n")
        .append("    <table style=\"border-collapse:collapse;table-layout:fixed;width:100%;margin-top:.6em\"")
        .append(">\n")
        .append("      <tr style=\"border: 1px solid #e5e5e5;border-bottom:hidden;background-color:#fafaef;line-height:1.8em;font-size:.9em\">\n")
        .append(TD_STR);
      } else {
        html.append("\n")
        .append("    <table style=\"margin-top:.6em\">\n")
        .append("      <tr class=\"file\">\n")
        .append("        <td class=\"filePath\">");
      }

      uncorrectedPath = (!relative) ? base.toExternalForm()
          : URLUtil.correctAndMakeRelative(rootFile, base, false, false);
      if (!suppressLinks) {
        // The href is escaped because it sits inside a quoted attribute, and the displayed path is
        // escaped below as well.
        html.append((inlineStyles) ? ANCHOR_STR : "<a href=\"").append(escapeHtml(uncorrectedPath)).append("\" ");
      }

      if (relative) {
        filePath = URLUtil.uncorrect(uncorrectedPath);
      } else {
        // A file URL is shown as a native absolute path with forward slashes, and any other URL in
        // its external form.
        file = URLUtil.getFileFromFileUrl(base, true, false, false);
        filePath = (file != null) ? file.getAbsolutePath() : base.toExternalForm();
        filePath = (isWindowsPlatform) ? filePath.replace('\\', '/') : filePath;
      }
      if (fileNames != null && fileNames[2] != null) {
        // Replace the first folder of the path (after any leading "." and "/") with the given name
        int nameStart = 0;
        // Skips leading '.' and '/' characters. A path made only of those characters runs past the
        // end and throws. When no '/' follows nameStart, the path is kept as it is.
        for (char ch = filePath.charAt(nameStart); ch == '.' || ch == '/'; ch = filePath.charAt(nameStart)) {
          nameStart++;
        }
        // Only the first folder is replaced, for example "./tmp/a/x.xml" with name "N" becomes
        // "N/a/x.xml".
        int slash = filePath.indexOf('/', nameStart);
        filePath = (slash >= 0) ? fileNames[2] + filePath.substring(slash) : filePath;
      }

      // This closes the anchor start tag opened above, which is left open so that target can be
      // added after the href.
      html.append(((!suppressLinks) ? ("target=\"_blank\">") : ""))
      .append("Base file: ")
      .append(escapeHtml(filePath))
      .append(((!suppressLinks) ? "</a>" : ""))
      .append("</td>\n")
      .append("      </tr>\n")
      .append("    </table>\n")
      ;
    }

    if (inlineStyles) {
      html.append("\n")
      .append("    <table style=\"border-collapse:collapse;table-layout:fixed;width:100%")
      .append((base == null) ? ";margin-top:.6em" : "").append("\"")
      .append(">\n")
      .append("      <tr style=\"border: 1px solid #e5e5e5;border-bottom:hidden;background-color:#fafaef;line-height:1.8em;font-size:.9em\">\n")
      .append(TD_STR);
    } else {
      html.append("\n")
      .append("    <table").append((base == null) ? " style=\"margin-top:.6em\"" : "").append(">\n")
      .append("      <tr class=\"file\">\n")
      .append("        <td class=\"filePath\">");
    }

    uncorrectedPath = (!relative) ? file1.toExternalForm()
        : URLUtil.correctAndMakeRelative(rootFile, file1, false, false);
    if (!suppressLinks) {
      html.append((inlineStyles) ? ANCHOR_STR : "<a href=\"").append(escapeHtml(uncorrectedPath)).append("\" ");
    }

    if (relative) {
      filePath = URLUtil.uncorrect(uncorrectedPath);
    } else {
      file = URLUtil.getFileFromFileUrl(file1, true, false, false);
      filePath = (file != null) ? file.getAbsolutePath() : file1.toExternalForm();
      filePath = (isWindowsPlatform) ? filePath.replace('\\', '/') : filePath;
    }
    if (fileNames != null && fileNames[0] != null) {
      int nameStart = 0;
      for (char ch = filePath.charAt(nameStart); ch == '.' || ch == '/'; ch = filePath.charAt(nameStart)) {
        nameStart++;
      }
      int slash = filePath.indexOf('/', nameStart);
      filePath = (slash >= 0) ? fileNames[0] + filePath.substring(slash) : filePath;
    }

    html.append(((!suppressLinks) ? ("target=\"_blank\">") : ""))
    .append("File 1: ")
    .append(escapeHtml(filePath))
    .append(((!suppressLinks) ? "</a>" : ""))
    .append("</td>\n");

    // Two empty status cells line up the header with the two marker columns of the details table.
    if (inlineStyles) {
      if(hasEmptyCells) {
        html.append("        <td style=\"text-align:center;padding-left:0px;padding-right:0px;width:25px;overflow:hidden;border-left:hidden\"></td>\n")
        .append("        <td style=\"text-align:center;padding-left:0px;padding-right:0px;width:25px;overflow:hidden;border-left:hidden;border-right:hidden\"></td>\n");
      }
      html.append(TD_STR);
    } else {
      html.append("        <td class=\"detailsStatus\" style=\"border-left:hidden\"></td>\n")
      .append("        <td class=\"detailsStatus\" style=\"border-left:hidden; border-right:hidden\"></td>\n")
      .append("        <td class=\"filePath\">");
    }

    uncorrectedPath = (!relative) ? file2.toExternalForm()
        : URLUtil.correctAndMakeRelative(rootFile, file2, false, false);
    if (!suppressLinks) {
      html.append((inlineStyles) ? ANCHOR_STR : "<a href=\"").append(escapeHtml(uncorrectedPath)).append("\" ");
    }

    if (relative) {
      filePath = URLUtil.uncorrect(uncorrectedPath);
    } else {
      file = URLUtil.getFileFromFileUrl(file2, true, false, false);
      filePath = (file != null) ? file.getAbsolutePath() : file2.toExternalForm();
      filePath = (isWindowsPlatform) ? filePath.replace('\\', '/') : filePath;
    }
    if (fileNames != null && fileNames[1] != null) {
      int nameStart = 0;
      for (char ch = filePath.charAt(nameStart); ch == '.' || ch == '/'; ch = filePath.charAt(nameStart)) {
        nameStart++;
      }
      int slash = filePath.indexOf('/', nameStart);
      filePath = (slash >= 0) ? fileNames[1] + filePath.substring(slash) : filePath;
    }

    html.append(((!suppressLinks) ? ("target=\"_blank\">") : ""))
    .append("File 2: ")
    .append(escapeHtml(filePath))
    .append(((!suppressLinks) ? "</a>" : ""))
    .append("</td>\n")

    .append("      </tr>\n")
    .append("    </table>\n")
    ;

    return html;
  }

  /**
   * Escapes the HTML special characters of the given text.
   *
   * @param text The text to escape.
   *
   * @return The escaped text, usable as element content or attribute value.
   */
  private static String escapeHtml(String text) {
    // The output is valid both as element content and as a single- or double-quoted attribute
    // value.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
      case '&':
        sb.append("&amp;");
        break;
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '"':
        sb.append("&quot;");
        break;
      case '\'':
        sb.append("&#39;");
        break;
      default:
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Gets the markers that represent each type element.
   *
   * @param type   The type of the element.
   * @param is3WayDiff     If true, the diff is three way.
   *
   * @return an array with the following structure:<br>
   *         [0] : the symbol to be used as a difference in the 1st file;<br>
   *         [1] : the symbol to be used as a difference in the 2nd file;<br>
   *         [2] : the label for the type.
   */
  private static String[] getTypeMarkers(String type, boolean is3WayDiff) {
    String[] markers = new String[3];
    String plusSign = "+";
    String minusSign = "&#8722;";
    String asteriskSign = "&#8727;";

    // Type names are matched against typeLabels; any other name leaves all three markers null.
    if (typeLabels[0].equals(type)) {//incoming
      markers[0] = minusSign;
      markers[1] = plusSign;
      markers[2] = "added to 2nd file" + ((is3WayDiff) ? "" : " / deleted from 1st one");
    } else if (typeLabels[1].equals(type)) {//outgoing
      markers[0] = plusSign;
      markers[1] = minusSign;
      markers[2] = "added to 1st file" + ((is3WayDiff) ? "" : " / deleted from 2nd one");
    } else if (typeLabels[2].equals(type)) {//modification
      markers[0] = asteriskSign;
      markers[1] = asteriskSign;
      markers[2] = (is3WayDiff) ? "conflict" : "modified";
    }

    return markers;
  }

  /**
   * Gets the name corresponding to the difference type.
   *
   * @param diffType The difference type.
   *
   * @return string representing the difference type as a block type.
   */
  private static String getTypeName(DifferenceType diffType) {
    String typeName = "";

    switch (diffType) {
    case RIGHT_CHANGED:
      typeName = typeLabels[0];
      break;
    case LEFT_CHANGED:
      typeName = typeLabels[1];
      break;
    case BOTH_CHANGED:
      typeName = typeLabels[2];
      break;
    // Unrecognized types map to an empty name, so they get no filter class and no markers.
    default:
      break;
    }

    return typeName;
  }

  /**
   * Computes the background style corresponding to the difference type.
   *
   * @param diffType   The difference type.
   * @param emphasized true for the stronger color used for the nested differences, false for the color of the
   *                   whole difference block.
   *
   * @return a string representing the difference type as a background style.
   */
  private static String getBackgroundStyle(DifferenceType diffType, boolean emphasized) {
    String color = "background-color:#";

    switch (diffType) {
    case RIGHT_CHANGED://incoming
      color += emphasized ? "d1edff" : "edf8ff";
      break;
    case LEFT_CHANGED://outgoing
      color += emphasized ? "dddddd" : "f2f2f2";
      break;
    case BOTH_CHANGED://modifications
      color += emphasized ? "ffd1d1" : "ffeded";
      break;
    // For an unrecognized type only "background-color:#" is returned, which has no color value.
    default:
      break;
    }

    return color;
  }

  /**
   * Gets the corresponding type label for the given index.
   *
   * @param index  type index.
   * @param is3WayDiff     If true, the diff is three way.
   *
   * @return the type's label.
   */
  private static String getTypeLabel(int index, boolean is3WayDiff) {
    String type = null;

    switch (index) {
    case 0://incoming
      type = (is3WayDiff) ? "incoming" : "added";
      break;
    case 1://outgoing
      type = (is3WayDiff) ? "outgoing" : "deleted";
      break;
    // Any index other than 0 or 1 falls through to the modification label.
    default://modifications
      type = (is3WayDiff) ? "conflict" : "modified";
    }

    return type;
  }
}
