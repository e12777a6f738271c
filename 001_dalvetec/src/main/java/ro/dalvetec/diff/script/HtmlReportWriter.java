package ro.dalvetec.diff.script;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.IntStream;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DiffPerformerFactory;
import ro.dalvetec.diff.api.DifferencePerformer;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.merge.MergeDifference;
import ro.dalvetec.diff.ui.dirs.DiffProgressListener2;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.zip.ArchiveUrlResolver;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Produces HTML reports of comparing folders processes.
 */
public class HtmlReportWriter {

  /**
   * No instances allowed.
   */
  private HtmlReportWriter() {
  }

  /** A constant for plus sign */
  private static final String PLUS_SEP = "&nbsp;+&nbsp;";
  /** A constant for minus sign */
  private static final String MINUS_SEP = "&nbsp;&#8722;&nbsp;";
  /** A constant for asterisk sign */
  private static final String ASTERISK_SEP = "&nbsp;&#8727;&nbsp;";
  /** Suffix of the folder with reports of file comparisons of modified files */
  public static final String REPORTS_FOLDER_SUFFIX = "-OXY-FC-REPORTS";
  /** Prefix of a file comparison report */
  public static final String REPORT_FILE_PREFIX = "fc-";
  /**
   * The difference category indices used when generating the raw HTML reports.
   */
  private static final byte[] STATUS_CODES = {0, 1, 2, 3};

  /**
   * Builds the style sheet of the HTML report.
   *
   * @param isReportForHFDiff <code>true</code> if the styles for conflicts
   *                          are also needed.
   *
   * @return Style sheet definition.
   */
  private static StringBuilder buildStyleSheet(boolean isReportForHFDiff) {
    StringBuilder sbResult = new StringBuilder();
    sbResult.append("\n")
            .append("    <style>\n");
    // Begin of Styling the content.
    sbResult.append("      body {\n")
            .append("        padding:0;\n")
            .append("        margin:1.5em;\n")
            .append("        z-index:1;\n")
            .append("        font-size:15px;\n")
            .append("        font-family:robotoregular, Arial, Helvetica, sans-serif;\n")
            .append("        line-height:1.4em;\n")
            .append("        color:#5a5a5a;\n")
            .append("        background-color:#fff\n")
            .append("      }\n")
            .append("      table {\n")
            .append("        border-collapse:collapse;\n")
            .append("        table-layout:fixed;\n")
            .append("        width:100%\n")
            .append("      }\n")
            .append("      td {\n")
            .append("        border:1px solid #e5e5e5;\n")
            .append("        padding-left:5px;\n")
            .append("        padding-right:5px;\n")
            .append("        vertical-align:central\n")
            .append("      }\n")
            .append("\n")
            .append("      tr.quantOutgoing {color:#333}\n")
            .append("      tr.quantIncoming {color:#3591da}\n")
            .append("      tr.quantModifications {color:#870000}\n");
    if (isReportForHFDiff) {
      sbResult.append("      tr.quantConflicts {color:#ff1919}\n");
    }
    sbResult.append("\n")
            .append("      td.filePath {word-break:break-all}\n")
            .append("      td.size {width:70px}\n")
            .append("      td.modifDate {width:140px}\n")
            .append("      td.status {\n")
            .append("        text-align:center;\n")
            .append("        padding-left:0px;\n")
            .append("        padding-right:0px;\n")
            .append("        width:15px;\n")
            .append("        overflow:hidden\n")
            .append("      }\n")
            .append("      td.diffCategory {\n")
            .append("        background-color:#fafaef;\n")
            .append("        column-span:all\n")
            .append("      }\n")
            .append("      td.diffCategNumber {\n")
            .append("        text-align:right;\n")
            .append("        padding-right:2px\n")
            .append("      }\n")
            .append("      td.detailsStatus {\n")
            .append("        text-align:center;\n")
            .append("        padding-left:0px;\n")
            .append("        padding-right:0px;\n")
            .append("        width:25px;\n")
            .append("        overflow:hidden\n")
            .append("      }\n")
            .append("      td.sizeOutgoing {\n")
            .append("        text-align:right;\n")
            .append("        color:#333\n")
            .append("      }\n")
            .append("      td.modifiedOutgoing {color:#333}\n")
            .append("      td.sizeIncoming {\n")
            .append("        text-align:right;\n")
            .append("        color:#3591da\n")
            .append("      }\n")
            .append("      td.modifiedIncoming {color:#3591da}\n")
            .append("      td.sizeModifications {\n")
            .append("        text-align:right;\n")
            .append("        color:#870000\n")
            .append("      }\n")
            .append("      td.modifiedModifications {color:#870000}\n");
    if (isReportForHFDiff) {
      sbResult.append("      td.sizeConflicts {\n")
              .append("        text-align:right;\n")
              .append("        color:#ff1919\n")
              .append("      }\n")
              .append("      td.modifiedConflicts {color:#ff1919}\n");
    }
    sbResult.append("\n")
            .append("      span.outgoing {color:#333}\n")
            .append("      span.incoming {color:#3591da}\n")
            .append("      span.modifications {color:#870000}\n");
    if (isReportForHFDiff) {
      sbResult.append("      span.conflicts {color:#ff1919}\n");
    }
    sbResult.append("\n")
            .append("      a {text-decoration:none}\n")
            .append("      a.outgoing {color:#333}\n")
            .append("      a.incoming {color:#3591da}\n")
            .append("      a.modifications {color:#870000}\n");
    if (isReportForHFDiff) {
      sbResult.append("      a.conflicts {color:#ff1919}\n");
    }
    sbResult.append("\n")
            .append("      .dirPath {\n")
            .append("        background-color:#fafaef;\n")
            .append("        line-height:1.8em;\n")
            .append("        font-size:.9em\n")
            .append("      }\n")
            .append("      .dirPath a {color:#555}\n")
            .append("\n")
            .append("      .options {\n")
            .append("        background-color:#fafaef;\n")
            .append("        line-height:1.7em;\n")
            .append("        font-size:1em\n")
            .append("      }\n")
            .append("      .options:hover td {\n")
            .append("        font-weight:bold;\n")
            .append("      }\n")
            .append("\n")
            .append("      .detailsStatus {\n")
            .append("        font-size:1.2em;\n")
            .append("        cursor:default\n")
            .append("      }\n")
            .append("\n")
            .append("      .detailsStatusWithLink {\n")
            .append("        background-color:#f5f5e2;\n")
            .append("        cursor:pointer\n")
            .append("      }\n")
            .append("\n")
            .append("      .details tr, .tableFilter {display:none}\n")
            .append("      .tableFilter + label ~ label {cursor:pointer}\n")
            .append("      .tableFilter:checked + label {color:black}\n")
            .append("\n")
            .append("      .filterLblText {margin-right:10px}\n")
            .append("      .filterLbl {\n")
            .append("        border:1px solid gray;\n")
            .append("        cursor:pointer\n")
            .append("      }\n")
            .append("      .allLbl {\n")
            .append("        background-color:#f5f5f5;\n")
            .append("        color:#f5f5f5\n")
            .append("      }\n")
            .append("      .outgoingLbl {\n")
            .append("        background-color:#c8c8c8;\n")
            .append("        color:#c8c8c8\n")
            .append("      }\n")
            .append("      .incomingLbl {\n")
            .append("        background-color:#3591da;\n")
            .append("        color:#3591da\n")
            .append("      }\n")
            .append("      .modificationsLbl {\n")
            .append("        background-color:rgba(135,0,0,.65);\n")
            .append("        color:rgba(135,0,0,0)\n")
            .append("      }\n");
    if (isReportForHFDiff) {
      sbResult.append("      .conflictsLbl {\n")
              .append("        background-color:#ff1919;\n")
              .append("        color:#ff1919\n")
              .append("      }\n");
    }
    // Each filter shows only rows whose class matches the checked radio; this works only because
    // the radio inputs come before table.details as siblings (the "~" combinator).
    sbResult.append("\n")
            .append("      #outgoing.tableFilter:checked ~ table.details tr.detailsOutgoing,\n")
            .append("      #incoming.tableFilter:checked ~ table.details tr.detailsIncoming,\n")
            .append("      #modifications.tableFilter:checked ~ table.details tr.detailsModifications,\n");
    if (isReportForHFDiff) {
      sbResult.append("      #conflicts.tableFilter:checked ~ table.details tr.detailsConflicts,\n");
    }
    sbResult.append("      #all.tableFilter:checked ~ table.details tr {\n")
            .append("        display:table-row\n")
            .append("      }\n");

    // End of Styling the content.
    sbResult.append("    </style>\n");

    return sbResult;
  }

  /**
   * Generates the HTML report for the directory comparison and wraps it
   * in the corresponding BODY and HTML tags.
   *
   * @param diffList                       List of differences from comparing the folders.
   * @param urlsOfCompared                 Paths of the compared folders: 1st folder, 2nd folder, base folder.
   * @param displayedFolderPaths           Optional paths to be displayed for the compared folders: 1st folder, 2nd folder, base folder.
   * @param diffOptions                    Folders comparison options.
   * @param comparedFilesFormats           The optional formats of the compared files.
   * @param relativizationBaseUrl          The URL of the report, used for relativizing the URLs of the compared files
   *                                          and for locating the folder of the file comparison reports. May be <code>null</code>.
   * @param isDisplayedAsPlainText         Whether to display the items of the report as plain text, not links.
   * @param isDisplayedRelativePaths       If the report URL is not <code>null</code>, whether to display the items as relative paths to it.
   * @param isSavedReportsForCLI           Whether to save file comparisons as sub-reports.
   * @param progressTracker                Progress tracker handling operation cancellation.
   * @param statisticsTracker              Notified for each file comparison sub-report. May be <code>null</code>.
   *
   * @return The HTML report, header included.
   */
  public static String generateDirectoryReport(
          List<MergeDifference> diffList, 
          String[] urlsOfCompared, String[] displayedFolderPaths,
          DiffOptions diffOptions, String[] comparedFilesFormats,
          URL relativizationBaseUrl, boolean isDisplayedAsPlainText,
          boolean isDisplayedRelativePaths, boolean isSavedReportsForCLI,
          ProgressTrackerInterface progressTracker, DiffProgressListener2 statisticsTracker) {

    StringBuilder sbHtmlData = new StringBuilder();
    // One counter per category name; buildSummary fills it, and the filters and details table read
    // it afterwards.
    int[] quantForDiffCategs = new int[CompareDirs.categoryNames.length];
    // Passed as onlyFilesFound, so the summary table is built but not appended to the body.
    boolean isRawReport = false;
    
    sbHtmlData.append("<!DOCTYPE html SYSTEM \"about:legacy-compat\">\n")
              .append("<html>\n");
    // The body is built before the head, but the head does not depend on the counts, so the output
    // order is still head then body.
    StringBuilder sbHtmlBody = buildBody(diffList, urlsOfCompared, displayedFolderPaths, quantForDiffCategs, 
                                         isRawReport, diffOptions, comparedFilesFormats, 
                                         relativizationBaseUrl, isDisplayedAsPlainText, isDisplayedRelativePaths,
                                         isSavedReportsForCLI, progressTracker, statisticsTracker);
    // true adds the conflict styles, since a three-way report can contain conflicts.
    sbHtmlData.append(buildHead(diffOptions, comparedFilesFormats, true));
    sbHtmlData.append(sbHtmlBody)
              .append("</html>");

    return sbHtmlData.toString();
  }

  /**
   * Builds the head of the HTML report.
   * 
   * @param diffOptions              Folders comparison options.
   * @param comparedFilesFormats     The optional formats of the compared files.
   * @param isReportForHFDiff        <code>true</code> if the styles for conflicts
   *                                   are also needed.
   *                                 
   * @return The HTML head.
   */
  private static StringBuilder buildHead(DiffOptions diffOptions, 
                                         String[] comparedFilesFormats,
                                         boolean isReportForHFDiff) {
    StringBuilder sbHtmlHead = new StringBuilder();
    
    sbHtmlHead.append("  <head>\n");
    sbHtmlHead.append("    <title>Directory Comparison Report</title>\n\n");

    sbHtmlHead.append(DiffReportSections.buildHeadContent(diffOptions, comparedFilesFormats, 4));
    sbHtmlHead.append(buildStyleSheet(isReportForHFDiff));

    sbHtmlHead.append("  </head>\n");
    
    return sbHtmlHead;
  }
  
  /**
   * Generates the HTML report for the directory comparison and wraps it 
   * in the corresponding BODY tags.
   * 
   * @param diffList                       List of differences for folders comparison.
   * @param urlsOfCompared                 Paths of the compared folders: 1st folder, 2nd folder, base folder.
   * @param displayedFolderPaths           Optional paths to be displayed for the compared folders.
   * @param quantForDiffCategs             Array holding the number of each difference category.
   * @param onlyFilesFound                 <code>true</code> to also build and append the summary
   *                                          of the difference categories.
   * @param diffOptions                    Folders comparison options.
   * @param comparedFilesFormats           The optional formats of the compared files.
   * @param relativizationBaseUrl          The URL of the report. May be <code>null</code>.
   * @param isDisplayedAsPlainText         Whether to display the items of the report as plain text, not links.
   * @param isDisplayedRelativePaths       Whether to display the items as paths relative to the report URL.
   * @param isSavedReportsForCLI           Whether to save file comparisons as sub-reports.
   * @param progressTracker                Progress tracker handling operation cancellation.
   * @param statisticsTracker              Notified for each file comparison sub-report. May be <code>null</code>.
   *             
   * @return <code>StringBuilder</code> holding the HTML body content.
   */
  private static StringBuilder buildBody(
          List<MergeDifference> diffList, 
          String[] urlsOfCompared, String[] displayedFolderPaths, 
          int[] quantForDiffCategs, boolean onlyFilesFound,
          DiffOptions diffOptions, String[] comparedFilesFormats, 
          URL relativizationBaseUrl, boolean isDisplayedAsPlainText,
          boolean isDisplayedRelativePaths, boolean isSavedReportsForCLI,
          ProgressTrackerInterface progressTracker, DiffProgressListener2 statisticsTracker) {

    // This call also fills quantForDiffCategs, which the filter controls and the details table
    // read below, so it has to run first.
    String[] contentParts = buildSummary(diffList, quantForDiffCategs, onlyFilesFound);

    StringBuilder sbHtmlBody = new StringBuilder();

    sbHtmlBody.append("\n  <body>\n")
              .append(contentParts[0]) // Tells the diff no.
              .append(DiffReportSections.buildOptionsSection(diffOptions, comparedFilesFormats));
    
    String filterTags = buildFilterControls(quantForDiffCategs);
    sbHtmlBody.append(filterTags)
              .append(buildDetailsTable(diffList, urlsOfCompared, displayedFolderPaths, quantForDiffCategs, 
                                        diffOptions, relativizationBaseUrl,
                                        isDisplayedAsPlainText, isDisplayedRelativePaths, isSavedReportsForCLI,
                                        progressTracker, statisticsTracker))
              .append(onlyFilesFound ? contentParts[1] : "") // Summary - quantity of each diff category.
              .append("  </body>\n");

    return sbHtmlBody;
  }

  /**
   * Builds the filter controls allowing for only one type of
   * differences - outgoing, incoming, modifications, conflicts -  
   * to be visible.
   * 
   * @param quantForDiffCategs Array holding the number of each difference category.
   * 
   * @return Filter controls for the comparing folders process details.
   */
  private static String buildFilterControls(int[] quantForDiffCategs) {
    StringBuilder filterTags = new StringBuilder();
    int allDifferences = 0;
    for (int i = 0; i < quantForDiffCategs.length; i++) {
      allDifferences += quantForDiffCategs[i];
    }
    filterTags.append("\n")
              .append("    <label style=\"margin-right:20px\"><b><br/>")
              .append("Comparison details:</b></label>\n")
              .append("    <input type=\"radio\" class=\"tableFilter\" name=\"filter\" ")
              .append("id=\"all\" checked=\"checked\"/>\n")
              .append("    <label class=\"allLbl filterLbl\" for=\"all\" title=\"all differences\"");
    // Picks the layout: more than one non-empty category shows the radio filters, exactly one
    // shows a single line of text, and none leaves the string empty.
    int introductoryStylingAssigned = countNonZero(quantForDiffCategs, false);
    if (introductoryStylingAssigned > 1) {
      filterTags.append(">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"all\">")
                .append("all differences").append(" (").append(allDifferences).append(')')
                .append("</label>\n");

      if (quantForDiffCategs[0] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"outgoing\"/>\n")
                .append("    <label class=\"outgoingLbl filterLbl\" for=\"outgoing\" ")
                .append("title=\"outgoing\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"outgoing\">")
                .append("outgoing").append(" (").append(quantForDiffCategs[0]).append(')')
                .append("</label>\n");
      }

      if (quantForDiffCategs[1] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"incoming\"/>\n")
                .append("    <label class=\"incomingLbl filterLbl\" for=\"incoming\" ")
                .append("title=\"incoming\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"incoming\">")
                .append("incoming").append(" (").append(quantForDiffCategs[1]).append(')')
                .append("</label>\n");
      }

      if (quantForDiffCategs[2] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"modifications\"/>\n")
                .append("    <label class=\"modificationsLbl filterLbl\" for=\"modifications\" ")
                .append("title=\"modifications (non-conflicting)\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"modifications\">")
                .append("modifications").append(" (").append(quantForDiffCategs[2]).append(')')
                .append("</label>\n");
      }

      if (quantForDiffCategs[3] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"conflicts\"/>\n")
                .append("    <label class=\"conflictsLbl filterLbl\" for=\"conflicts\" ")
                .append("title=\"conflicts\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"conflicts\">")
                .append("conflicts").append(" (").append(quantForDiffCategs[3]).append(')')
                .append("</label>\n");
      }
    } else if (introductoryStylingAssigned == 1) {
      int categoryIndex = 0;
      for (int i = 0; i < quantForDiffCategs.length; i++) {
        if (quantForDiffCategs[i] > 0) {
          categoryIndex = i;
          break;
        }
      }
      String correspondingArrayIndex = CompareDirs.categoryNames[categoryIndex];
      // With a single difference the plural category name loses its final letter, e.g. "conflicts"
      // becomes "conflict" for "1 of type 'conflict'"; only indices 2 and 3 are shortened this
      // way.
      if ((categoryIndex == 2 || categoryIndex == 3)
          && allDifferences == 1) {
        // Remove the ending 's' from diff categories, because of the following display below.
        correspondingArrayIndex = correspondingArrayIndex.substring(0, correspondingArrayIndex.length()-1);
      }
      // The "all" label stays in the markup but is hidden, so the CSS rule that shows every row
      // while #all is checked still applies.
      filterTags.append(" style=\"display:none\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <span>").append(allDifferences).append(" of type '")
                .append(correspondingArrayIndex).append("'</span>\n");
    } else {
      // Drops the header already appended above, so a report with no differences gets no filter
      // section at all.
      filterTags.setLength(0); // No differences.
    }
    return filterTags.toString();
  }

  /**
   * Transforms the difference list into information for the report summary. 
   * 
   * @param diffList                       List of differences for folders comparison.
   * @param quantForDiffCategs             Array holding the number of each difference category.
   *                                          The found quantities are added to it.
   * @param isRegularFormatting            <code>true</code> to also build the summary table.
   *
   * @return String array wrapping the constructed HTML summary: 
   * <ul>
   *   <li>first element is the file differences number of the compared folders</li>
   *   <li>second element is the summary of the compared folders if it was requested and the differences
   *       number is greater than zero, or just an empty String.</li>
   * </ul>
   */
  private static String[] buildSummary(
          List<MergeDifference> diffList, 
          int[] quantForDiffCategs, boolean isRegularFormatting) {

    String[] contentParts = new String[2];
    StringBuilder sbSummary = new StringBuilder();
    sbSummary.append("\n")
             .append("    <table style=\"table-layout:auto; width:auto; margin-top:.6em\">");

    StringBuilder sbDiffCategProperties = new StringBuilder();
    int diffNo = 0;
    // The maps are raw: category name to a list of Byte status codes, and status code to the diffs
    // that have it.
    Map diffCategCodes = CompareDirs.getDiffCategoryCodes();
    Map diffListByCategory = CompareDirs.getThreeWayDiffsGroupedByDiffStatusCode(diffList);
    String diffCategTitle = "";
    for (int index = 0; index < CompareDirs.categoryNames.length; index++) {
      // E.g. "Outgoing" instead of "outgoing", for the class names of both the difference categories and details.
      diffCategTitle = CompareDirs.categoryNames[index];
      diffCategTitle = diffCategTitle.substring(0, 1).toUpperCase() + diffCategTitle.substring(1);

      int nrDiffsByCateg = 0;
      List diffCodes = (List) diffCategCodes.get(CompareDirs.categoryNames[index]);

      sbDiffCategProperties.setLength(0);
      for (int j = 0; j < diffCodes.size(); j++) {
        // A status with no diffs maps to null and is skipped, so it adds no summary row.
        List diffsList = (List) diffListByCategory.get(((Byte) diffCodes.get(j)).byteValue());
        if (diffsList != null) {
          int diffQuant = diffsList.size();
          nrDiffsByCateg += diffQuant;

          // Counts are still added up when formatting is off; only the HTML rows are skipped.
          if (!isRegularFormatting) {
            continue;
          }
          String[] statusChar = getStatusSymbols(((Byte) diffCodes.get(j)).byteValue(), diffQuant);
          sbDiffCategProperties.append("\n")
                               .append("      <tr class=\"quant").append(diffCategTitle).append("\">\n")
                               .append("        <td class=\"status\">").append(statusChar[0]).append("</td>\n")
                               .append("        <td class=\"status\">").append(statusChar[1]).append("</td>\n")
                               .append("        <td class=\"diffCategNumber\">").append(diffQuant).append("</td>\n")
                               .append("        <td>").append(statusChar[2]).append("</td>\n")
                               .append("      </tr>");
        }
      }

      diffNo += nrDiffsByCateg;
      // Adds to the caller's array rather than replacing it, so the array is expected to start at
      // zero.
      quantForDiffCategs[index] += nrDiffsByCateg;

      // A category with no diffs gets no heading row.
      if (!isRegularFormatting || sbDiffCategProperties.length() <= 0) {
        continue;
      }

      String diffCategName = CompareDirs.categoryNames[index];
      // Same singular rule as the filter text: with exactly one difference, "modifications"
      // becomes "modification" before the " (non-conflicting)" suffix is added.
      if ((index == 2 || index == 3)
        && nrDiffsByCateg == 1) {
        // Remove the ending 's' from diff categories because of the following display below in the Summary.
        diffCategName = diffCategName.substring(0, diffCategName.length()-1);
      }
      
      if (index == 2) {
        diffCategName += " (non-conflicting)";
      }
      
      sbSummary.append("\n")
               .append("      <tr class=\"quant").append(diffCategTitle).append("\">\n")
               .append("        <td class=\"diffCategory\" colspan=\"4\"><b>")
               .append(nrDiffsByCateg).append(" ").append(diffCategName)
               .append("</b></td>\n")
               .append("      </tr>")
               .append(sbDiffCategProperties);
    }

    StringBuilder sbResult = new StringBuilder();

    // The table is closed and wrapped only when there is at least one difference; otherwise
    // contentParts[1] stays empty.
    if (isRegularFormatting && diffNo > 0) {
      sbSummary.append("\n")
               .append("    </table>\n");
      sbResult.append("\n")
              .append("    <p style=\"margin-bottom:0px\"><br/>")
              .append("<label style=\"display:block; margin-bottom:0px\">")
              .append("<b>Summary:</b>")
              .append("</label></p>\n");
      sbResult.append(sbSummary);
    }

    // sbSummary is reused for the difference count line once its table has been copied into
    // sbResult.
    sbSummary.setLength(0);
    sbSummary.append("    <label style=\"display:block; margin-bottom:10px\"><b>")
             .append(diffNo > 0 ? "Differences:&nbsp;" : "No differences")
             .append(diffNo > 0 ? diffNo : "")
             .append("</b></label>\n");

    contentParts[0] = sbSummary.toString();
    contentParts[1] = sbResult.toString();

    return contentParts;
  }

  /**
   * Generates the HTML data for the folders comparison details and the corresponding file comparison sub-reports.
   * 
   * @param diffList                       List of differences from comparing the folders.
   * @param urlsOfCompared                 Paths of the compared folders: 1st folder, 2nd folder, base folder.
   * @param displayedFolderPaths           Optional paths to be displayed for the compared folders: 1st folder, 2nd folder, base folder.
   * @param quantForDiffCategs             Array holding the number of each difference category.
   * @param diffOptions                    Folders comparison options.
   * @param relativizationBaseUrl          The URL of the report. May be <code>null</code>.
   * @param isDisplayedAsPlainText         Whether to display the items of the report as plain text, not links.
   * @param isDisplayedRelativePaths       Whether to display the items as paths relative to the report URL.
   * @param isSavedReportsForCLI           Whether to save file comparisons as sub-reports.
   * @param progressTracker                Progress tracker handling operation cancellation.
   * @param statisticsTracker              Notified for each file comparison sub-report. May be <code>null</code>.
   *             
   * @return String data describing each difference of the compared folders.
   */
  private static String buildDetailsTable(
          List<MergeDifference> diffList, String[] urlsOfCompared,
          String[] displayedFolderPaths, int[] quantForDiffCategs,
          DiffOptions diffOptions, URL relativizationBaseUrl,
          boolean isDisplayedAsPlainText, boolean isDisplayedRelativePaths, 
          boolean isSavedReportsForCLI, 
          ProgressTrackerInterface progressTracker, DiffProgressListener2 statisticsTracker) {

    StringBuilder sbBuffer = new StringBuilder();

    // Only checks whether any category is non-zero; the loop stops at the first one, so the value
    // is 0 or 1.
    int filesChangedNo = 0;
    for (int i = 0; i < quantForDiffCategs.length; i++) {
      if (quantForDiffCategs[i] > 0) {
        filesChangedNo++;
        break;
      }
    }

    if (filesChangedNo > 0) {
      // urlsOfCompared must hold three entries here: first folder, second folder and base folder.
      URL baseFolderUrl = URLUtil.convertToURL(urlsOfCompared[2]);
      URL firstFolderUrl = URLUtil.convertToURL(urlsOfCompared[0]);
      URL secondFolderUrl = URLUtil.convertToURL(urlsOfCompared[1]);
      
      boolean isRelativized = isDisplayedRelativePaths && relativizationBaseUrl != null;
      
      sbBuffer.append("\n")
              .append("    <table style=\"margin-top:.6em\">\n");
      sbBuffer.append("      <tr class=\"dirPath\" style=\"border-bottom:hidden\">\n")
              .append("        <td class=\"filePath\">")
              .append(isDisplayedAsPlainText ? "" : "<a class=\"outgoing\" href=\"");
      // For a file report URL this becomes the URL of the report file itself; on a malformed URL
      // the given report URL is used unchanged.
      URL projectDirUrl2 = relativizationBaseUrl;
      try {
        if (projectDirUrl2 != null) {
          projectDirUrl2 = URLUtil.correct(URLUtil.getFileFromFileUrl(relativizationBaseUrl, true, false, false));
        }
      } catch (MalformedURLException ex) {
        // The report URL is used as it is.
      }
      // Hrefs are made relative to the report only when relative display is asked for and a report
      // URL exists.
      String filePath = isRelativized
                 ? URLUtil.correctAndMakeRelative(projectDirUrl2, baseFolderUrl, false, false)
                 : baseFolderUrl.toExternalForm();
      sbBuffer.append(isDisplayedAsPlainText ? "" : filePath + "\" "
              + "target=\"_blank\">")
              .append("Base folder: ");
      String dispBaseUrl;
      // A given display path wins; next comes the relative href with the URL correction undone;
      // otherwise the absolute path with a trailing slash.
      if (displayedFolderPaths != null && displayedFolderPaths[2] != null) {
        dispBaseUrl = displayedFolderPaths[2];
      } else if (isRelativized) {
        dispBaseUrl = URLUtil.uncorrect(filePath);
      } else {
        File baseDir = URLUtil.getFileFromFileUrl(baseFolderUrl, true, false, false);
        String baseAbsDir = baseDir != null ? baseDir.getAbsolutePath() : baseFolderUrl.toExternalForm();
        // In Windows all slashes must be forward.
        if (PlatformDetector.isWin()) {
          baseAbsDir = baseAbsDir.replace('\\', '/');
        }
        dispBaseUrl = baseAbsDir + '/';
      }
      sbBuffer.append(dispBaseUrl).append(isDisplayedAsPlainText ? "" : "</a>")
              .append("</td>\n");

      sbBuffer.append("      </tr>\n")
              .append("    </table>\n");
      sbBuffer.append("\n")
              .append("    <table>\n");
      sbBuffer.append("      <tr class=\"dirPath\" style=\"border-bottom:hidden\">\n")
              .append("        <td class=\"filePath\">")
              .append(isDisplayedAsPlainText ? "" : "<a class=\"outgoing\" href=\"");
      filePath = isRelativized
                 ? URLUtil.correctAndMakeRelative(projectDirUrl2, firstFolderUrl, false, false)
                 : firstFolderUrl.toExternalForm();
      sbBuffer.append(isDisplayedAsPlainText ? "" : filePath + "\" "
              + "target=\"_blank\">")
              .append("Folder 1: ");

      if (displayedFolderPaths != null && displayedFolderPaths[0] != null) {
        dispBaseUrl = displayedFolderPaths[0];
      } else if (isRelativized) {
        dispBaseUrl = URLUtil.uncorrect(filePath);
      } else {
        File rootFolder = URLUtil.getFileFromFileUrl(firstFolderUrl, true, false, false);
        String firstRelUrlAbsPath = rootFolder != null ? rootFolder.getAbsolutePath() : firstFolderUrl.toExternalForm();
        // In Windows all slashes must be forward.
        if (PlatformDetector.isWin()) {
          firstRelUrlAbsPath = firstRelUrlAbsPath.replace('\\', '/');
        }
        dispBaseUrl = firstRelUrlAbsPath + '/';
      }
      sbBuffer.append(dispBaseUrl).append(isDisplayedAsPlainText ? "" : "</a>")
              .append("</td>\n");

      // Empty columns of the directories header.
      sbBuffer.append("        <td class=\"detailsStatus\" style=\"border-left:hidden\"></td>\n")
              .append("        <td class=\"detailsStatus\" style=\"border-left:hidden; border-right:hidden\"></td>\n");

      sbBuffer.append("        <td class=\"filePath\">")
              .append(isDisplayedAsPlainText ? "" : "<a class=\"outgoing\" href=\"");
      filePath = isRelativized
                 ? URLUtil.correctAndMakeRelative(projectDirUrl2, secondFolderUrl, false, false)
                 : secondFolderUrl.toExternalForm();
      sbBuffer.append(isDisplayedAsPlainText ? "" : filePath + "\" "
              + "target=\"_blank\">")
              .append("Folder 2: ");

      if (displayedFolderPaths != null && displayedFolderPaths[1] != null) {
        dispBaseUrl = displayedFolderPaths[1];
      } else if (isRelativized) {
        dispBaseUrl = URLUtil.uncorrect(filePath);
      } else {
        File rootFolder = URLUtil.getFileFromFileUrl(secondFolderUrl, true, false, false);
        String secondRelUrlAbsPath = rootFolder != null ? rootFolder.getAbsolutePath() : secondFolderUrl.toExternalForm();
        // In Windows all slashes must be forward.
        if (PlatformDetector.isWin()) {
          secondRelUrlAbsPath = secondRelUrlAbsPath.replace('\\', '/');
        }
        dispBaseUrl = secondRelUrlAbsPath + '/';
      }
      sbBuffer.append(dispBaseUrl).append(isDisplayedAsPlainText ? "" : "</a>")
              .append("</td>\n");
      sbBuffer.append("      </tr>\n")
              .append("    </table>\n");
      sbBuffer.append("\n")
              .append("    <table class=\"details\">\n");
      sbBuffer.append("      <tr class=\"dirPath detailsOutgoing detailsIncoming detailsModifications detailsConflicts\" ")
              .append("style=\"font-size:1.1em; color:#333\">\n")
              .append("        <td class=\"filePath\">File name</td>\n")
              .append("        <td class=\"size\">Size</td>\n")
              .append("        <td class=\"modifDate\">Modified</td>\n")
              .append("        <td class=\"detailsStatus\"></td>\n")
              .append("        <td class=\"detailsStatus\"></td>\n")
              .append("        <td class=\"filePath\">File name</td>\n")
              .append("        <td class=\"size\">Size</td>\n")
              .append("        <td class=\"modifDate\">Modified</td>\n")
              .append("      </tr>\n");

      // The sub-report folder is made only when there is a report URL and CLI sub-reports are
      // requested; it can still be null if creating it fails.
      File reportsFolder = relativizationBaseUrl != null && isSavedReportsForCLI
                           ? createReportFolder(relativizationBaseUrl, true)
                           : null;
      // Statuses of the differences that get a file comparison report.
      List reportedStatuses = Arrays.asList(new Byte[] {(byte) 7, (byte) 8, (byte) 9, (byte) 12});
      int filesConflictingNo = 0;
      // The loop stops as soon as the tracker reports cancellation, leaving a partial table that
      // is still closed below.
      for (int i = 0; i < diffList.size()
           && (progressTracker == null || !progressTracker.isCanceled()); i++) {
        MergeDifference currentDiff = diffList.get(i);
        URL outgoingUrl = currentDiff.getFirstUrl();
        URL incomingUrl = currentDiff.getSecondUrl();
        URL ancestorUrl = currentDiff.getBaseUrl();

        // Only the outgoing URL is resolved here, and its file is used for both the exclusion
        // check and the displayed relative path.
        File currAbsFile = URLUtil.getFileFromFileUrl(outgoingUrl, true, false, false);
        byte fileStatus = currentDiff.getMergeType();
        
        boolean areFileCompRepsSavedForDependentFiles = reportsFolder != null
                                               && !MimeTypeUtil.isExcludedFromComparison(currAbsFile.getAbsolutePath())
                                               && reportedStatuses.contains(Byte.valueOf(fileStatus));
        boolean isSavedTwmReport = false;

        if (areFileCompRepsSavedForDependentFiles) {
          
          // The index i names the sub-report file (fc-i.html), so the href built below points to
          // the same file.
          isSavedTwmReport = writeFileReport(new URL[] {outgoingUrl, incomingUrl, ancestorUrl},
                                             displayedFolderPaths, diffOptions,
                                             reportsFolder, i, 
                                             isRelativized, isDisplayedAsPlainText);

          // Called for every attempted sub-report, whether or not it was saved.
          if (statisticsTracker != null) {
            statisticsTracker.stepDone();
          }
        }

        String[] statusChars;
        // For (not necessarily hyperlinked) statuses, in 1st and 2nd col.
        if (fileStatus != 0) {
          String diffCategName = getCategoryName(fileStatus);
          String diffCategTitle = diffCategName.substring(0, 1).toUpperCase() + diffCategName.substring(1);
          // 0 files means the description has no "file"/"files" prefix.
          statusChars = getStatusSymbols(fileStatus, 0);

          String[] props = getFileDetails(currentDiff.getFirstUrl(),
                                          currentDiff.getSecondUrl());
          boolean[] reportParts = getCategoryVisibility(fileStatus);
          sbBuffer.append("      <tr class=\"details").append(diffCategTitle).append("\">\n");

          String fileRefStart = "\" target=\"_blank\">";

          // OUTGOING
          if (reportParts[0]) {
            sbBuffer.append("        <td class=\"filePath\"><a class=\"")
                    .append(diffCategName).append("\"")
                    .append(isDisplayedAsPlainText ? "" : " href=\"");
            if (!isDisplayedAsPlainText) {
              sbBuffer.append(escapeHtml(String.valueOf(isRelativized
                             ? URLUtil.correctAndMakeRelative(projectDirUrl2, outgoingUrl, false, false)
                             : outgoingUrl.toExternalForm())));
            }
            sbBuffer.append(isDisplayedAsPlainText ? ">" : fileRefStart);
            String relUrlFullPath = currAbsFile.getAbsolutePath();
            // In Windows all slashes must be forward.
            if (PlatformDetector.isWin()) {
              relUrlFullPath = relUrlFullPath.replace('\\', '/');
            }
            // Drops the first folder path and its separator, so the absolute file path has to
            // start with urlsOfCompared[0] written with forward slashes; for example, "/a/b" with
            // "/a/b/x.xml" gives "x.xml".
            sbBuffer.append(escapeHtml(relUrlFullPath.substring(urlsOfCompared[0].length() + 1)));
            if (currAbsFile.isDirectory()) {
              sbBuffer.append('/');
            }
            sbBuffer.append("</a></td>\n");

            sbBuffer.append("        <td class=\"size").append(diffCategTitle).append("\">")
                    .append(props[0])
                    .append("</td>\n");
            sbBuffer.append("        <td class=\"modified").append(diffCategTitle).append("\">");
            // A removed item gets no modification date.
            String str = MINUS_SEP.equals(statusChars[0]) ? "" : props[1];
            sbBuffer.append(str)
                    .append("</td>\n");
          } else {
            sbBuffer.append("        <td></td>\n")
                    .append("        <td></td>\n")
                    .append("        <td></td>\n");
          }

          // Col after OUTGOING
          sbBuffer.append("        <td class=\"detailsStatus")
                  .append(areFileCompRepsSavedForDependentFiles ? "WithLink\" " : "\" ")
                  .append("title=\"").append(statusChars[2])
                  .append(areFileCompRepsSavedForDependentFiles
                          ? isSavedTwmReport
                            ? "&nbsp;&nbsp; CLICK FOR DETAILS!"
                            : "&nbsp;&nbsp; DETAILS NOT AVAILABLE: failed "
                              + "to save the file comparison report!"
                          : "")
                  .append("\">");

          // Link to the file comparison report.
          String savedTwmReportFilePath = "";
          // The href uses only the folder name, so it resolves relative to the main report placed
          // next to that folder.
          if (areFileCompRepsSavedForDependentFiles) {
            savedTwmReportFilePath = new StringBuilder(reportsFolder.getName()).append('/')
                                                                               .append(REPORT_FILE_PREFIX)
                                                                               .append(i)
                                                                               .append(".html")
                                                                               .toString();
            sbBuffer.append("<a href=\"")
                    .append(savedTwmReportFilePath)
                    .append(fileRefStart);
          }

          sbBuffer.append("<span class=\"").append(diffCategName).append("\">")
                  .append(statusChars[0])
                  .append("</span>");
          sbBuffer.append(areFileCompRepsSavedForDependentFiles ? "</a>" : "")
                  .append("</td>\n");

          // Col before INCOMING
          sbBuffer.append("        <td class=\"detailsStatus")
                  .append(areFileCompRepsSavedForDependentFiles ? "WithLink\" " : "\" ")
                  .append("title=\"").append(statusChars[2])
                  .append(areFileCompRepsSavedForDependentFiles
                          ? isSavedTwmReport
                            ? "&nbsp;&nbsp; CLICK FOR DETAILS!"
                            : "&nbsp;&nbsp; DETAILS NOT AVAILABLE: failed "
                              + "to save the file comparison report!"
                          : "")
                  .append("\">");

          if (areFileCompRepsSavedForDependentFiles) {
            sbBuffer.append("<a href=\"")
                    .append(savedTwmReportFilePath)
                    .append(fileRefStart);
          }

          sbBuffer.append("<span class=\"").append(diffCategName).append("\">")
                  .append(statusChars[1])
                  .append("</span>");
          sbBuffer.append(areFileCompRepsSavedForDependentFiles ? "</a>" : "")
                  .append("</td>\n");

          // INCOMING
          if (reportParts[1]) {
            sbBuffer.append("        <td class=\"filePath\"><a class=\"")
                    .append(diffCategName).append("\"")
                    .append(isDisplayedAsPlainText ? "" : " href=\"");
            if (!isDisplayedAsPlainText) {
              sbBuffer.append(escapeHtml(String.valueOf(isRelativized
                             ? URLUtil.correctAndMakeRelative(projectDirUrl2, incomingUrl, false, false)
                             : incomingUrl.toExternalForm())));
            }
            sbBuffer.append(isDisplayedAsPlainText ? ">" : fileRefStart);
            File currIncAbsFile = URLUtil.getFileFromFileUrl(incomingUrl, true, false, false);
            String relUrlFullPath = currIncAbsFile.getAbsolutePath();
            // In Windows all slashes must be forward.
            if (PlatformDetector.isWin()) {
              relUrlFullPath = relUrlFullPath.replace('\\', '/');
            }
            // Same prefix stripping as the outgoing side, using the second folder path.
            sbBuffer.append(escapeHtml(relUrlFullPath.substring(urlsOfCompared[1].length() + 1)));
            if (currIncAbsFile.isDirectory()) {
              sbBuffer.append('/');
            }
            sbBuffer.append("</a></td>\n");

            sbBuffer.append("        <td class=\"size").append(diffCategTitle).append("\">").append(props[2])
                    .append("</td>\n");
            sbBuffer.append("        <td class=\"modified").append(diffCategTitle).append("\">");
            String str = MINUS_SEP.equals(statusChars[1]) ? "" : props[3];
            sbBuffer.append(str)
                    .append("</td>\n");
          } else {
            sbBuffer.append("        <td></td>\n")
                    .append("        <td></td>\n")
                    .append("        <td></td>\n");
          }
          sbBuffer.append("      </tr>\n");
          // Counts sub-reports actually saved; zero here means the folder is deleted below.
          filesConflictingNo += isSavedTwmReport ? 1 : 0;
        }
      }
      // If no file comparison reports were saved, then don't keep the folder for them.
      if (reportsFolder != null
          && filesConflictingNo == 0) {
        try {
          // File.delete removes only an empty folder; when it fails the folder stays in place.
          reportsFolder.delete();
        } catch (SecurityException ex) {
          // The folder is left in place.
        }
      }
      
      sbBuffer.append("    </table>\n");
    }

    return sbBuffer.toString();
  }

  /**
   * Counts the elements of an array that are greater than 0.
   * 
   * @param array         Array of int.
   * @param resultIncluded <code>true</code> to leave the last element out of the count.
   * 
   * @return How many elements greater than 0 were found.
   */
  private static int countNonZero(int[] array, boolean resultIncluded) {
    int arrLength = array.length;
    // When resultIncluded is true the last slot is skipped; the raw report passes true because its
    // four-slot array never fills slot 3, so only the first three categories are counted.
    return (int) IntStream.range(0, resultIncluded ? arrLength - 1 : arrLength)
                          .filter(e -> array[e] > 0)
                          .count();
  }

  /**
   * Encodes the HTML special characters of a text so that it is displayed as it is.
   * 
   * @param text The text.
   * 
   * @return The text with the HTML special characters encoded as entities.
   */
  private static String escapeHtml(String text) {
    // Escapes the five characters that are significant in HTML text and attribute values, so paths
    // and messages can go inside href="..." and title="..." values.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c); break;
      }
    }
    return sb.toString();
  }

  /**
   * Retrieves the size and the last modified date of two compared files or folders.
   * 
   * @param firstUrl URL of the first element which may be a compared folder or a compared file.
   * @param secondUrl URL of the second element which may be a compared folder or a compared file.
   * 
   * @return A String array with:
   *         <ul>
   *           <li>The size in bytes of the first element. If this is not a file, it will be empty.</li>
   *           <li>The last modified date of the first element.</li>
   *           <li>The size in bytes of the second element. If this is not a file, it will be empty.</li>
   *           <li>The last modified date of the second element.</li>
   *         </ul>
   */
  private static String[] getFileDetails(URL firstUrl, URL secondUrl) {

    // The de.schlichtherle File is used so that entries inside archives can also be examined.
    File file1 = new de.schlichtherle.io.File(URLUtil.getCanonicalFileFromFileUrl(firstUrl));
    File file2 = new de.schlichtherle.io.File(URLUtil.getCanonicalFileFromFileUrl(secondUrl));

    // Folders and missing items get an empty size.
    String firstItemSize = file1.isFile() ? String.valueOf(file1.length()) : "";
    String secondItemSize = file2.isFile() ? String.valueOf(file2.length()) : "";

    // Two spaces between the date and the time, written in the local time zone, e.g. "2020-01-31
    // 14:05:09".
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    sdf.setTimeZone(TimeZone.getDefault());
    String firstItemModifDate = sdf.format(new Date(file1.lastModified()));
    String secondItemModifDate = sdf.format(new Date(file2.lastModified()));

    return new String[]{firstItemSize, firstItemModifDate,
                        secondItemSize, secondItemModifDate};
  }

  /**
   * Transforms the name of a certain difference status into a 
   * descriptive text about it by putting a space before each 
   * uppercase letter or digit and lowercasing it.
   * 
   * @param descriptionPart The name part of a difference status description.
   * @param noOfFiles Number of files, used for the "file"/"files" prefix. 
   *                  No prefix is added when it is 0.
   * 
   * @return A descriptive text about the status.
   */
  private static String toDescriptionText(String descriptionPart, int noOfFiles) {
    StringBuilder sbDescriptionText = new StringBuilder();
    // A zero count leaves out the prefix, which is how the details rows get a bare description.
    if (noOfFiles != 0) {
      sbDescriptionText.append("file")
                       .append((noOfFiles > 1 ? "s " : ' '));
    }
    for (int i = 0; i < descriptionPart.length(); i++) {
      char curChar = descriptionPart.charAt(i);
      // Each capital letter or digit starts a new lowercase word, e.g. "ModifiedBoth" becomes
      // "modified both" with a leading space.
      if (Character.isUpperCase(curChar)
          || Character.isDigit(curChar)) {
        sbDescriptionText.append(' ')
                         .append(Character.toLowerCase(curChar));
        continue;
      }
      sbDescriptionText.append(curChar);
    }
    return sbDescriptionText.toString();
  }

  /**
   * Gets which sides of the details table should be filled for a difference status.
   * 
   * @param diffStatus          The difference status code.
   * 
   * @return Two flags: whether the first folder side and whether the second folder side is filled.
   */
  private static boolean[] getCategoryVisibility(byte diffStatus) {
    // Unknown statuses leave both sides empty.
    boolean[] colVisibility = new boolean[2];
    switch (diffStatus) {
      case 1:
      case 4:
      case 10:
        colVisibility[0] = true;
        colVisibility[1] = false;
        break;
      case 2:
      case 3:
      case 6:
        colVisibility[0] = false;
        colVisibility[1] = true;
        break;
      case 5:
      case 7:
      case 8:
      case 9:
      case 11:
      case 12:
        colVisibility[0] = true;
        colVisibility[1] = true;
        break;
      default:
        break;
    }
    return colVisibility;
  }

  /**
   * Gets the name of the category of a difference status.
   * 
   * @param diffStatus The difference status code.
   * 
   * @return A category of differences: <b>outgoing</b>, <b>incoming</b>, <b>modifications</b> or <b>conflicts</b>.
   */
  private static String getCategoryName(byte diffStatus) {
    // An unmapped status keeps -1 and the array lookup below throws, so callers pass only statuses
    // 1 to 12.
    int targetIndex = -1;
    switch (diffStatus) {
      case 1:
      case 3:
      case 7:
        targetIndex = 0;
        break;
      case 2:
      case 4:
      case 8:
        targetIndex = 1;
        break;
      case 5:
      case 12:
        targetIndex = 2;
        break;
      case 6:
      case 9:
      case 10:
      case 11:
        targetIndex = 3;
        break;
      default:
        break;
    }
    return CompareDirs.categoryNames[targetIndex];
  }

  /**
   * Retrieves the corresponding pair of diff operation symbols - plus,
   * minus or asterisk - for a difference status as well as a status description.
   * 
   * @param diffStatus The difference status code.
   * @param noOfFiles Number of files, used for the "file"/"files" prefix of the description.
   * 
   * @return A 3-element array:<br>
   *         <ul>
   *           <li>- first element is the symbol for the outgoing item result.</li>
   *           <li>- second element is the symbol for the incoming item result.</li>
   *           <li>- third element is the status description.</li>
   *         </ul>
   */
  private static String[] getStatusSymbols(byte diffStatus, int noOfFiles) {
    // Four non-breaking spaces keep the empty side as wide as a symbol.
    String space = "&nbsp;&nbsp;&nbsp;&nbsp;";
    String[] statusChars = {"", "", ""};

    switch (diffStatus) {
      case 1:
        statusChars[0] = PLUS_SEP;
        statusChars[1] = space;
        break;
      case 2:
        statusChars[0] = space;
        statusChars[1] = PLUS_SEP;
        break;
      case 3:
        statusChars[0] = MINUS_SEP;
        statusChars[1] = space;
        break;
      case 4:
        statusChars[0] = space;
        statusChars[1] = MINUS_SEP;
        break;
      case 5:
        statusChars[0] = MINUS_SEP;
        statusChars[1] = MINUS_SEP;
        break;
      case 6:
        statusChars[0] = MINUS_SEP;
        statusChars[1] = ASTERISK_SEP;
        break;
      case 7:
        statusChars[0] = ASTERISK_SEP;
        statusChars[1] = space;
        break;
      case 8:
        statusChars[0] = space;
        statusChars[1] = ASTERISK_SEP;
        break;
      case 9:
      case 12:
        statusChars[0] = ASTERISK_SEP;
        statusChars[1] = ASTERISK_SEP;
        break;
      case 10:
        statusChars[0] = ASTERISK_SEP;
        statusChars[1] = MINUS_SEP;
        break;
      case 11:
        statusChars[0] = PLUS_SEP;
        statusChars[1] = PLUS_SEP;
        break;
      // As empty String.
      default:
        break;
    }

    String diffCategDescr = CompareDirs.getDescriptionForThreeWayDiffStatusCode(diffStatus);
    // Only the text after the first ':' is kept; without a colon, indexOf gives -1 and the whole
    // string is used.
    diffCategDescr = diffCategDescr.substring(diffCategDescr.indexOf(':') + 1);
    diffCategDescr = toDescriptionText(diffCategDescr, noOfFiles);
    statusChars[2] = diffCategDescr;

    return statusChars;
  }
  
  /**
   * Generates the HTML report for the raw comparing process and wraps it 
   * in the corresponding BODY and HTML tags.
   *
   * @param diffList                       List of differences from comparing the folders.
   * @param urlsOfCompared                 Paths of the compared folders: 1st folder, 2nd folder.
   * @param displayedFolderPaths           Optional paths to be displayed for the compared folders.
   * @param diffOptions                    Folders comparison options.
   * @param comparedFilesFormats           The optional formats of the compared files.
   * @param relativizationBaseUrl          The URL of the report. May be <code>null</code>.
   * @param isDisplayedAsPlainText         Whether to display the items of the report as plain text, not links.
   * @param isDisplayedRelativePaths       Whether to display the items as paths relative to the report URL.
   * @param isSavedReportsForCLI           Whether to save file comparisons as sub-reports.
   * @param progressTracker                Progress tracker handling operation cancellation.
   * @param statisticsTracker              Notified for each file comparison sub-report. May be <code>null</code>.
   *                                     
   * @return The HTML report, header included.
   */
  public static String generateRawReport(
          List diffList, 
          String[] urlsOfCompared, String[] displayedFolderPaths,
          DiffOptions diffOptions, String[] comparedFilesFormats,
          URL relativizationBaseUrl, boolean isDisplayedAsPlainText,
          boolean isDisplayedRelativePaths, boolean isSavedReportsForCLI,
          ProgressTrackerInterface progressTracker, DiffProgressListener2 statisticsTracker) {

    StringBuilder sbHtmlData = new StringBuilder();
    // Four slots to line up with the category names, although the raw summary fills only the first
    // three.
    int[] quantForDiffCategs = new int[4];
    // Passed as is3WayMerge, so the raw report never includes the summary table.
    boolean areTypeConflictsHandled = false;
    
    sbHtmlData.append("<!DOCTYPE html SYSTEM \"about:legacy-compat\">\n")
              .append("<html>\n");
    StringBuilder sbHtmlBody = buildRawBody(diffList, urlsOfCompared, displayedFolderPaths, quantForDiffCategs, 
                                            areTypeConflictsHandled, diffOptions, comparedFilesFormats, 
                                            relativizationBaseUrl, isDisplayedAsPlainText, isDisplayedRelativePaths, 
                                            isSavedReportsForCLI, progressTracker, statisticsTracker);
    // false leaves out the conflict styles, because the raw report has no conflicts category.
    sbHtmlData.append(buildHead(diffOptions, comparedFilesFormats, false));
    sbHtmlData.append(sbHtmlBody)
              .append("</html>");

    return sbHtmlData.toString();
  }

  /**
   * Generates the HTML body of the raw report.
   * 
   * @param diffList                  List of differences from comparing folders.
   * @param urlsOfCompared            Paths of the compared folders: 1st folder, 2nd folder.
   * @param displayedFolderPaths      Optional paths to be displayed for the compared folders.
   * @param quantForDiffCategs        Array holding the number of each difference category.
   * @param is3WayMerge               <code>true</code> to also build and append the summary.
   * @param diffOptions               Folders comparison options.
   * @param comparedFilesFormats      The optional formats of the compared files.
   * @param relativizationBaseUrl     The URL of the report. May be <code>null</code>.
   * @param isDisplayedAsPlainText    Whether to display the items of the report as plain text, not links.
   * @param isDisplayedRelativePaths  Whether to display the items as paths relative to the report URL.
   * @param isSavedReportsForCLI      Whether to save file comparisons as sub-reports.
   * @param progressTracker           Progress tracker handling operation cancellation.
   * @param statisticsTracker         Notified for each file comparison sub-report. May be <code>null</code>.
   *                                     
   * @return <code>StringBuilder</code> wrapping the HTML body content.
   */
  private static StringBuilder buildRawBody(
          List diffList, 
          String[] urlsOfCompared, String[] displayedFolderPaths, 
          int[] quantForDiffCategs, boolean is3WayMerge, 
          DiffOptions diffOptions, String[] comparedFilesFormats, 
          URL relativizationBaseUrl, boolean isDisplayedAsPlainText,
          boolean isDisplayedRelativePaths, boolean isSavedReportsForCLI,
          ProgressTrackerInterface progressTracker, DiffProgressListener2 statisticsTracker) {

    ArrayList diffListForRawFormatting = new ArrayList();
    // Fills diffListForRawFormatting and quantForDiffCategs, which the filters and the details
    // table depend on.
    String[] contentParts = buildRawSummary(diffList, diffListForRawFormatting, quantForDiffCategs, is3WayMerge);

    StringBuilder sbHtmlBody = new StringBuilder();
    sbHtmlBody.append("\n")
              .append("  <body>\n");
    sbHtmlBody.append(contentParts[0]) // Tells the diff no.
              .append(DiffReportSections.buildOptionsSection(diffOptions, comparedFilesFormats));
    sbHtmlBody.append(buildRawFilterControls(quantForDiffCategs))
              .append(buildRawDetailsTable(diffListForRawFormatting, urlsOfCompared, displayedFolderPaths, quantForDiffCategs, 
                                        diffOptions, relativizationBaseUrl, isDisplayedAsPlainText, isDisplayedRelativePaths,
                                        isSavedReportsForCLI, progressTracker, statisticsTracker))
              .append(is3WayMerge ? contentParts[1] : "")
              .append("  </body>\n");

    return sbHtmlBody;
  }

  /**
   * Builds the filter controls allowing for only one type of
   * differences - only in first folder, only in second folder, modified -  
   * to be visible.
   * 
   * @param quantForDiffCategs Array holding the number of each difference category.
   * 
   * @return Filter controls for the comparing folders process details.
   */
  private static String buildRawFilterControls(int[] quantForDiffCategs) {
    StringBuilder filterTags = new StringBuilder();
    int allDifferences = 0;
    for (int i = 0; i < quantForDiffCategs.length; i++) {
      allDifferences += quantForDiffCategs[i];
    }
    filterTags.append("\n")
              .append("    <label style=\"margin-right:20px\"><b><br/>")
              .append("Comparison details:</b></label>\n")
              .append("    <input type=\"radio\" class=\"tableFilter\" name=\"filter\" ")
              .append("id=\"all\" checked=\"checked\"/>\n")
              .append("    <label class=\"allLbl filterLbl\" for=\"all\" title=\"all differences\"");
    // The raw report counts only the first three slots, matching the three filters it can emit.
    int introductoryStylingAssigned = countNonZero(quantForDiffCategs, true);
    if (introductoryStylingAssigned > 1) {
      filterTags.append(">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"all\">")
                .append("all differences").append(" (").append(allDifferences).append(')')
                .append("</label>\n");

      if (quantForDiffCategs[0] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"outgoing\"/>\n")
                .append("    <label class=\"outgoingLbl filterLbl\" for=\"outgoing\" ")
                .append("title=\"").append(CompareDirs.getDifferenceCategoryName(0, false)).append("\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"outgoing\">")
                .append("only found in 1st folder").append(" (").append(quantForDiffCategs[0]).append(')')
                .append("</label>\n");
      }

      if (quantForDiffCategs[1] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"incoming\"/>\n")
                .append("    <label class=\"incomingLbl filterLbl\" for=\"incoming\" ")
                .append("title=\"").append(CompareDirs.getDifferenceCategoryName(1, false)).append("\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"incoming\">")
                .append("only found in 2nd folder").append(" (").append(quantForDiffCategs[1]).append(')')
                .append("</label>\n");
      }

      if (quantForDiffCategs[2] > 0) {
        filterTags.append("    <input type=\"radio\" class=\"tableFilter\" ")
                .append("name=\"filter\" id=\"modifications\"/>\n")
                .append("    <label class=\"modificationsLbl filterLbl\" for=\"modifications\" ")
                .append("title=\"").append(CompareDirs.getDifferenceCategoryName(2, false)).append("\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <label class=\"filterLblText\" for=\"modifications\">")
                .append("modified").append(" (").append(quantForDiffCategs[2]).append(')')
                .append("</label>\n");
      }
    } else if (introductoryStylingAssigned == 1) {
      int categoryIndex = 0;
      for (int i = 0; i < quantForDiffCategs.length; i++) {
        if (quantForDiffCategs[i] > 0) {
          categoryIndex = i;
          break;
        }
      }

      // The "all" label stays in the markup but is hidden, so the CSS rule that shows every row
      // while #all is checked still applies.
      filterTags.append(" style=\"display:none\">&nbsp;&#10003;&nbsp;</label>\n")
                .append("    <span>").append(allDifferences).append(" of type '")
                .append(CompareDirs.getDifferenceCategoryName(categoryIndex, false)).append("'</span>\n");
    } else {
      // Drops the header already appended above, so a report with no differences gets no filter
      // section at all.
      filterTags.setLength(0); // No differences.
    }
    return filterTags.toString();
  }
  
  /**
   * Transforms the difference list into information for the report summary. 
   * 
   * @param diffList                       List of differences for folders comparison.
   * @param diffListForRawFormatting       List which receives the formatted differences.
   * @param quantForDiffCategs             Array holding the number of each difference category.
   * @param is3WayMerge                    <code>true</code> to also build the summary table.
   *                                     
   * @return String array wrapping the constructed HTML summary: 
   * <ul>
   *   <li>first element is the file differences number of the compared folders</li>
   *   <li>second element is the summary of the compared folders if it was requested and there are
   *       differences, or just an empty String.</li>
   * </ul>
   */
  private static String[] buildRawSummary(
          List diffList, 
          List diffListForRawFormatting, int[] quantForDiffCategs, 
          boolean is3WayMerge) {

    String[] contentParts = new String[2];
    StringBuilder sbSummary = new StringBuilder();
    sbSummary.append("\n")
             .append("    <table style=\"table-layout:auto; width:auto; margin-top:.6em\">");

    diffListForRawFormatting.addAll(CompareDirs.getFinalDiffListForRawFormatting(diffList, quantForDiffCategs));

    String diffCategTitle = "";
    // Stops one short of the last category, since the raw format has no conflicts; slot 3 of
    // quantForDiffCategs stays 0.
    for (int index = 0; index < CompareDirs.categoryNames.length-1; index++) {
      // E.g. "Outgoing" instead of "outgoing", for the class names of both the difference categories and details.
      diffCategTitle = CompareDirs.categoryNames[index];
      diffCategTitle = diffCategTitle.substring(0, 1).toUpperCase() + diffCategTitle.substring(1);

      String[] statusChars = getStatusLabels(index, quantForDiffCategs, true);

      if (!is3WayMerge 
          || quantForDiffCategs[index] == 0) {
        continue;
      }
      
      sbSummary.append("\n")
               .append("      <tr class=\"quant").append(diffCategTitle).append("\">\n")
               .append("        <td class=\"status\">").append(statusChars[0]).append("</td>\n")
               .append("        <td class=\"status\">").append(statusChars[1]).append("</td>\n")
               .append("        <td class=\"diffCategNumber\">").append(quantForDiffCategs[index]).append("</td>\n")
               .append("        <td>").append(statusChars[2]).append("</td>\n")
               .append("      </tr>");
    }

    StringBuilder sbResult = new StringBuilder();

    // The raw summary is emitted only when there are formatted differences.
    if (is3WayMerge && !diffListForRawFormatting.isEmpty()) {
      sbSummary.append("\n")
               .append("    </table>\n");
      sbResult.append("\n")
              .append("    <p style=\"margin-bottom:0px\"><br/>")
              .append("<label style=\"display:block; margin-bottom:0px\">")
              .append("<b>Summary:</b>")
              .append("</label></p>\n");
      sbResult.append(sbSummary);
    }

    // The raw count is the number of formatted entries, not the sum of the category counters.
    int diffNo = diffListForRawFormatting.size();
    sbSummary.setLength(0);
    sbSummary.append("    <label style=\"display:block; margin-bottom:10px\"><b>")
             .append(diffNo > 0 ? "Differences:&nbsp;" : "No differences")
             .append(diffNo > 0 ? diffNo : "")
             .append("</b></label>\n");

    contentParts[0] = sbSummary.toString();
    contentParts[1] = sbResult.toString();

    return contentParts;
  }

  /**
   * Builds the HTML description of the compared directories differences.
   * 
   * @param diffListForRawFormatting Formatted differences. Each difference starts with its category tag
   *                                 followed by ':', then the relative path of the file.
   * @param urlsOfCompared           Paths of the compared folders: 1st folder, 2nd folder.
   * @param displayedFolderPaths     Optional paths to be displayed for the compared folders.
   * @param quantForDiffCategs       Array holding the number of each difference category.
   * @param diffOptions              Folders comparison options.
   * @param relativizationBaseUrl    The URL of the report. May be <code>null</code>.
   * @param isDisplayedAsPlainText   Whether to display the items of the report as plain text, not links.
   * @param isDisplayedRelativePaths Whether to display the items as paths relative to the report URL.
   * @param isSavedReportsForCLI     Whether to save file comparisons as sub-reports.
   * @param progressTracker          Progress tracker handling operation cancellation.
   * @param statisticsTracker        Notified for each file comparison sub-report. May be <code>null</code>.
   *
   * @return String holding the HTML (dedicated table) description for each difference.
   */
  private static String buildRawDetailsTable(
          List diffListForRawFormatting, String[] urlsOfCompared,
          String[] displayedFolderPaths, int[] quantForDiffCategs,
          DiffOptions diffOptions, URL relativizationBaseUrl,
          boolean isDisplayedAsPlainText, boolean isDisplayedRelativePaths,
          boolean isSavedReportsForCLI,
          ProgressTrackerInterface progressTracker, DiffProgressListener2 statisticsTracker) {
    StringBuilder sbBuffer = new StringBuilder();

    if (!diffListForRawFormatting.isEmpty()) {

      URL firstFolderUrl = URLUtil.convertToURL(urlsOfCompared[0]);
      URL secondFolderUrl = URLUtil.convertToURL(urlsOfCompared[1]);

      boolean isRelativized = isDisplayedRelativePaths && relativizationBaseUrl != null;

      sbBuffer.append("\n")
              .append("    <table style=\"margin-top:.6em\">\n");
      sbBuffer.append("      <tr class=\"dirPath\" style=\"border-bottom:hidden\">\n")
              .append("        <td class=\"filePath\">")
              .append(isDisplayedAsPlainText ? "" : "<a class=\"outgoing\" href=\"");
      URL projectDirUrl2 = relativizationBaseUrl;
      try {
        if (projectDirUrl2 != null) {
          projectDirUrl2 = URLUtil.correct(URLUtil.getFileFromFileUrl(relativizationBaseUrl, true, false, false));
        }
      } catch (MalformedURLException ex) {
        // The report URL is used as it is.
      }
      String filePath = isRelativized
                 ? URLUtil.correctAndMakeRelative(projectDirUrl2, firstFolderUrl, false, false)
                 : firstFolderUrl.toExternalForm();
      sbBuffer.append(isDisplayedAsPlainText ? "" : filePath + "\" "
              + "target=\"_blank\">")
              .append("Folder 1: ");

      String dispFirstUrl;
      if (displayedFolderPaths != null && displayedFolderPaths[0] != null) {
        dispFirstUrl = displayedFolderPaths[0];
      } else if (isRelativized) {
        dispFirstUrl = URLUtil.uncorrect(filePath);
      } else {
        File rootFolder = URLUtil.getFileFromFileUrl(firstFolderUrl, true, false, false);
        String firstRelUrlAbsPath = rootFolder != null ? rootFolder.getAbsolutePath() : firstFolderUrl.toExternalForm();
        // In Windows all slashes must be forward.
        if (PlatformDetector.isWin()) {
          firstRelUrlAbsPath = firstRelUrlAbsPath.replace('\\', '/');
        }
        dispFirstUrl = firstRelUrlAbsPath + '/';
      }
      sbBuffer.append(dispFirstUrl).append(isDisplayedAsPlainText ? "" : "</a>")
              .append("</td>\n");

      // Empty columns of the directories header.
      sbBuffer.append("        <td class=\"detailsStatus\" style=\"border-left:hidden\"></td>\n")
              .append("        <td class=\"detailsStatus\" style=\"border-left:hidden; border-right:hidden\"></td>\n");

      sbBuffer.append("        <td class=\"filePath\">")
              .append(isDisplayedAsPlainText ? "" : "<a class=\"outgoing\" href=\"");
      filePath = isRelativized
                 ? URLUtil.correctAndMakeRelative(projectDirUrl2, secondFolderUrl, false, false)
                 : secondFolderUrl.toExternalForm();
      sbBuffer.append(isDisplayedAsPlainText ? "" : filePath + "\" "
              + "target=\"_blank\">")
              .append("Folder 2: ");

      String dispSecondUrl;
      if (displayedFolderPaths != null && displayedFolderPaths[1] != null) {
        dispSecondUrl = displayedFolderPaths[1];
      } else if (isRelativized) {
        dispSecondUrl = URLUtil.uncorrect(filePath);
      } else {
        File rootFolder = URLUtil.getFileFromFileUrl(secondFolderUrl, true, false, false);
        String secondRelUrlAbsPath = rootFolder != null ? rootFolder.getAbsolutePath() : secondFolderUrl.toExternalForm();
        // In Windows all slashes must be forward.
        if (PlatformDetector.isWin()) {
          secondRelUrlAbsPath = secondRelUrlAbsPath.replace('\\', '/');
        }
        dispSecondUrl = secondRelUrlAbsPath + '/';
      }
      sbBuffer.append(dispSecondUrl).append(isDisplayedAsPlainText ? "" : "</a>")
              .append("</td>\n");
      sbBuffer.append("      </tr>\n")
              .append("    </table>\n");
      sbBuffer.append("\n")
              .append("    <table class=\"details\">\n");
      sbBuffer.append("      <tr class=\"dirPath detailsOutgoing detailsIncoming detailsModifications\" ")
              .append("style=\"font-size:1.1em; color:#333\">\n")
              .append("        <td class=\"filePath\">File name</td>\n")
              .append("        <td class=\"size\">Size</td>\n")
              .append("        <td class=\"modifDate\">Modified</td>\n")
              .append("        <td class=\"detailsStatus\"></td>\n")
              .append("        <td class=\"detailsStatus\"></td>\n")
              .append("        <td class=\"filePath\">File name</td>\n")
              .append("        <td class=\"size\">Size</td>\n")
              .append("        <td class=\"modifDate\">Modified</td>\n")
              .append("      </tr>\n");

      File reportsFolder = relativizationBaseUrl != null && isSavedReportsForCLI
                           ? createReportFolder(relativizationBaseUrl, true)
                           : null;
      int filesConflictingNo = 0;
      for (int i = 0; i < diffListForRawFormatting.size()
                      && (progressTracker == null || !progressTracker.isCanceled()); i++) {
        String currentDiff = (String) diffListForRawFormatting.get(i);
        // Entries are expected to look like "O2: path" or "M : path": the tag, a colon, one space,
        // then the path.
        int diffCategPos = currentDiff.indexOf(':');
        String diffCateg = currentDiff.substring(0, diffCategPos) + ": ";
        String relPath = currentDiff.substring(diffCategPos + 2);

        if (PlatformDetector.isWin()) {
          // In Windows all slashes must be forward.
          relPath = relPath.replace('\\', '/');
        }
                
        // Anything other than the "O2" or "M " tags is treated as only in the first folder.
        byte fileStatus = STATUS_CODES[0];  // Outgoing.
        boolean[] reportParts = {true, false};
        if (diffCateg.equals("O2: ")) {
          fileStatus = STATUS_CODES[1];  // Incoming.
          reportParts[0] = false;
          reportParts[1] = true;
        } else if (diffCateg.equals("M : ")) {
          fileStatus = STATUS_CODES[2];  // Modified.
          reportParts[1] = true;
        }

        // The URLs are rebuilt from the folder path plus the relative path; the raw entries carry
        // no URLs of their own.
        URL outgoingUrl = URLUtil.convertToURL(urlsOfCompared[0] + "/" + relPath);
        URL incomingUrl = URLUtil.convertToURL(urlsOfCompared[1] + "/" + relPath);

        File currAbsFile = URLUtil.getFileFromFileUrl(outgoingUrl, true, false, false);
        // Only modified files in the raw report get a sub-report, compared two-way with no base.
        boolean areFileCompRepsSavedForDependentFiles = fileStatus == STATUS_CODES[2]
                                               && reportsFolder != null
                                               && !MimeTypeUtil.isExcludedFromComparison(currAbsFile.getAbsolutePath());
        boolean isSavedTwmReport = false;
        String[] statusChars;

        if (areFileCompRepsSavedForDependentFiles) {

          isSavedTwmReport = writeFileReport(new URL[] {outgoingUrl, incomingUrl, null},
                                             displayedFolderPaths, diffOptions,
                                             reportsFolder, i,
                                             isRelativized, isDisplayedAsPlainText);

          if (statisticsTracker != null) {
            statisticsTracker.stepDone();
          }
        }

        // For (not necessarily hyperlinked) statuses, in 1st and 2nd col.
        String diffCategName = CompareDirs.categoryNames[fileStatus];
        String diffCategTitle = diffCategName.substring(0, 1).toUpperCase() + diffCategName.substring(1);
        statusChars = getStatusLabels(fileStatus, quantForDiffCategs, false);

        String[] props = getFileDetails(outgoingUrl, incomingUrl);

        sbBuffer.append("      <tr class=\"details").append(diffCategTitle).append("\">\n");
        String fileRefStart = "\" target=\"_blank\">";

        // OUTGOING
        if (reportParts[0]) {
          sbBuffer.append("        <td class=\"filePath\"><a class=\"")
                  .append(diffCategName).append("\"")
                  .append(isDisplayedAsPlainText ? "" : " href=\"");
          if (!isDisplayedAsPlainText) {
            sbBuffer.append(escapeHtml(String.valueOf(isRelativized
                           ? URLUtil.correctAndMakeRelative(projectDirUrl2, outgoingUrl, false, false)
                           : outgoingUrl.toExternalForm())));
          }
          sbBuffer.append(isDisplayedAsPlainText ? ">" : fileRefStart)
                  .append(escapeHtml(relPath));
          if (currAbsFile.isDirectory()) {
            sbBuffer.append('/');
          }
          sbBuffer.append("</a></td>\n");

          sbBuffer.append("        <td class=\"size").append(diffCategTitle).append("\">").append(props[0])
                  .append("</td>\n");
          sbBuffer.append("        <td class=\"modified").append(diffCategTitle).append("\">")
                  .append(props[1])
                  .append("</td>\n");
        } else {
          sbBuffer.append("        <td></td>\n")
                  .append("        <td></td>\n")
                  .append("        <td></td>\n");
        }

        // Col after OUTGOING
        sbBuffer.append("        <td class=\"detailsStatus")
                .append(areFileCompRepsSavedForDependentFiles ? "WithLink\" " : "\" ")
                .append("title=\"").append(statusChars[2])
                .append(areFileCompRepsSavedForDependentFiles
                        ? isSavedTwmReport
                          ? "&nbsp;&nbsp; CLICK FOR DETAILS!"
                          : "&nbsp;&nbsp; DETAILS NOT AVAILABLE: failed "
                            + "to save the file comparison report!"
                        : "")
                .append("\">");

        // Link to the file comparison report.
        String savedTwmReportFilePath = "";
        if (areFileCompRepsSavedForDependentFiles) {
          savedTwmReportFilePath = new StringBuilder(reportsFolder.getName()).append('/')
                                                                             .append(REPORT_FILE_PREFIX)
                                                                             .append(i)
                                                                             .append(".html")
                                                                             .toString();
          sbBuffer.append("<a href=\"")
                  .append(savedTwmReportFilePath)
                  .append(fileRefStart);
        }

        sbBuffer.append("<span class=\"").append(diffCategName).append("\">")
                .append(statusChars[0])
                .append("</span>");
        sbBuffer.append(areFileCompRepsSavedForDependentFiles ? "</a>" : "")
                .append("</td>\n");

        // Col before INCOMING
        sbBuffer.append("        <td class=\"detailsStatus")
                .append(areFileCompRepsSavedForDependentFiles ? "WithLink\" " : "\" ")
                .append("title=\"").append(statusChars[2])
                .append(areFileCompRepsSavedForDependentFiles
                        ? isSavedTwmReport
                          ? "&nbsp;&nbsp; CLICK FOR DETAILS!"
                          : "&nbsp;&nbsp; DETAILS NOT AVAILABLE: failed "
                            + "to save the file comparison report!"
                        : "")
                .append("\">");

        if (areFileCompRepsSavedForDependentFiles) {
          sbBuffer.append("<a href=\"")
                  .append(savedTwmReportFilePath)
                  .append(fileRefStart);
        }

        sbBuffer.append("<span class=\"").append(diffCategName).append("\">")
                .append(statusChars[1])
                .append("</span>");
        sbBuffer.append(areFileCompRepsSavedForDependentFiles ? "</a>" : "")
                .append("</td>\n");

        // INCOMING
        if (reportParts[1]) {
          sbBuffer.append("        <td class=\"filePath\"><a class=\"")
                  .append(diffCategName).append("\"")
                  .append(isDisplayedAsPlainText ? "" : " href=\"");
          if (!isDisplayedAsPlainText) {
            sbBuffer.append(escapeHtml(String.valueOf(isRelativized
                           ? URLUtil.correctAndMakeRelative(projectDirUrl2, incomingUrl, false, false)
                           : incomingUrl.toExternalForm())));
          }
          sbBuffer.append(isDisplayedAsPlainText ? ">" : fileRefStart)
                  .append(escapeHtml(relPath));
          if (URLUtil.getFileFromFileUrl(incomingUrl, true, false, false).isDirectory()) {
            sbBuffer.append('/');
          }
          sbBuffer.append("</a></td>\n");

          sbBuffer.append("        <td class=\"size").append(diffCategTitle).append("\">").append(props[2])
                  .append("</td>\n");
          sbBuffer.append("        <td class=\"modified").append(diffCategTitle).append("\">")
                  .append(props[3])
                  .append("</td>\n");
        } else {
          sbBuffer.append("        <td></td>\n")
                  .append("        <td></td>\n")
                  .append("        <td></td>\n");
        }
        sbBuffer.append("      </tr>\n");
        filesConflictingNo += isSavedTwmReport ? 1 : 0;
      }
      // If no file comparison reports were saved, then don't keep the folder for them.
      if (reportsFolder != null
          && filesConflictingNo == 0) {
        try {
          reportsFolder.delete();
        } catch (SecurityException ex) {
          // The folder is left in place.
        }
      }
      sbBuffer.append("    </table>\n");
    }

    return sbBuffer.toString();
  }
  
  /**
   * Retrieves the corresponding pair of difference labels for a difference category
   * as well as a category description.
   * 
   * @param diffCategIndex       Index of the difference category.
   * @param differenceQuantities Array holding the number of each difference category.
   * @param hasSharedColumns     <code>true</code> to prefix the description with "file"/"files".
   * 
   * @return A 3-element array:<br>
   *         <ul>
   *           <li>- first element is the symbol for the outgoing item result.</li>
   *           <li>- second element is the symbol for the incoming item result.</li>
   *           <li>- third element is the category description.</li>
   *         </ul>
   */
  private static String[] getStatusLabels(int diffCategIndex, int[] differenceQuantities,
                                          boolean hasSharedColumns) {
    String[] statusTexts = new String[3];
    String empty = "";

    // The prefix is plural when the category count is above 1, e.g. "files " for 3 and "file " for
    // 1.
    String fileText = hasSharedColumns
                      ? "file" + (differenceQuantities[diffCategIndex] > 1 
                                  ? "s " : Character.valueOf(' '))
                      : empty;
    switch (diffCategIndex) {
      case 0:
        statusTexts[0] = PLUS_SEP;
        statusTexts[1] = MINUS_SEP;
        statusTexts[2] = new StringBuilder(fileText).append(CompareDirs.getDifferenceCategoryName(0, false)).toString();
        break;
      case 1:
        statusTexts[0] = MINUS_SEP;
        statusTexts[1] = PLUS_SEP;
        statusTexts[2] = new StringBuilder(fileText).append(CompareDirs.getDifferenceCategoryName(1, false)).toString();
        break;
      case 2:
        statusTexts[0] = ASTERISK_SEP;
        statusTexts[1] = ASTERISK_SEP;
        statusTexts[2] = new StringBuilder(fileText).append(CompareDirs.getDifferenceCategoryName(2, false)).toString();
        break;
      default:
        statusTexts[0] = empty;
        statusTexts[1] = empty;
        statusTexts[2] = empty;
        break;
    }
    
    return statusTexts;
  }
  
  /**
   * Creates the folder that stores the file comparison reports, next to the report file.<br>
   * Also deletes the old contents of the folder, if it exists.
   * 
   * @param relativizationBaseURL URL of the directory comparison report file.
   * @param isPrintedError <code>true</code> if failures should be reported
   *                              in the error stream.
   * 
   * @return The folder for storing file comparison reports 
   *         if operation was successful, <code>null</code> otherwise.
   */
  private static File createReportFolder(URL relativizationBaseURL, boolean isPrintedError) {
    
    File reportsFolder = URLUtil.getFileFromFileUrl(relativizationBaseURL, true, false, false);
    File contentFile = null;
    if (reportsFolder != null) {
      contentFile = reportsFolder;
      String contentFileName = contentFile.getName();
      // Cuts the name at the first ".htm", so both .htm and .html work; e.g. "out.html" gives the
      // folder "out-OXY-FC-REPORTS".
      int defHTMLIndex = contentFileName.indexOf(".htm");
      if (defHTMLIndex != -1) {
        contentFileName = contentFileName.substring(0, defHTMLIndex);
      }
      reportsFolder = new File(contentFile.getParentFile(), contentFileName + REPORTS_FOLDER_SUFFIX);
      boolean isReportFolderCreated = false;
      if (reportsFolder.exists()) {
        // Delete previous content of the folder.
        Arrays.stream(reportsFolder.listFiles()).forEach(File::delete);
        isReportFolderCreated = true;
      } else {
        isReportFolderCreated = reportsFolder.mkdir();
      }
      if (!isReportFolderCreated) {
        if (isPrintedError) {
          System.err.println("The directory for storing the file comparison reports could not be created: "
                             + reportsFolder.getAbsolutePath() + ".\n");
        }
        // A null folder turns off sub-report generation for the caller.
        reportsFolder = null;
      }
    } else {
      if (isPrintedError) {
        System.err.println("Qualifier for 'html' output file format option not considered because the output "
                           + "URL you provided through the '-outfile' argument has no 'file' protocol.\n");
      }
      reportsFolder = null;
    }

    return reportsFolder;
  }

  /**
   * Compares two or three files and writes the file comparison report to disk.
   *
   * @return <code>true</code> if the report was saved.
   */
  private static boolean writeFileReport(URL[] urlsRelativelyToArchive,
                                         String[] projectDir,
                                         DiffOptions diffOptions,
                                         File reportFolder,
                                         int savedReportOrdinalNo,
                                         boolean isDisplayedRelativePaths,
                                         boolean isDisplayedAsPlainText) {
    
    URL twoOrThreeUrls[] = new URL[3];
    
    twoOrThreeUrls[0] = resolveArchiveUrl(urlsRelativelyToArchive[0]);
    twoOrThreeUrls[1] = resolveArchiveUrl(urlsRelativelyToArchive[1]);
    twoOrThreeUrls[2] = urlsRelativelyToArchive[2] != null
                        ? resolveArchiveUrl(urlsRelativelyToArchive[2])
                        : null;

    String reportHtmlBuffer = null;
    URL reportUrl = null;

    try {
      
      DifferencePerformer perf = DiffPerformerFactory.createDiffPerformer();
      // This changes the caller's options object, and the change stays after the method returns.
      diffOptions.setEnableHierarchicalDiff(true);
      // The XPath exclusions of the folders comparison are used for the file comparison, too.
      Options.getInstance().setStringProperty("diff.ignore.xpath.expression",
                                              diffOptions.isIgnoreNodesByXPath() != true ? null : diffOptions.getDefaultXPath());
      
      List diffs = perf.performDiff(CompareFiles.loadSource(twoOrThreeUrls[0]),
                                    CompareFiles.loadSource(twoOrThreeUrls[1]),
                                    CompareFiles.loadSource(twoOrThreeUrls[2]),
                                    twoOrThreeUrls[0].toExternalForm(), twoOrThreeUrls[1].toExternalForm(),
                                    twoOrThreeUrls[2] != null ? twoOrThreeUrls[2].toExternalForm() : null,
                                    MimeTypeUtil.getContentType(twoOrThreeUrls[0].toExternalForm()),
                                    diffOptions, null);

      // When there are no diffs the buffer stays null and is handed to saveReport as it is.
      if (diffs != null && !diffs.isEmpty()) {
        URL correctedReportFolderURL = URLUtil.convertToURL(reportFolder.getAbsolutePath());
        reportHtmlBuffer = DiffHtmlReport.generateHtmlReport(diffs, new URL[]{twoOrThreeUrls[0], twoOrThreeUrls[1], twoOrThreeUrls[2], correctedReportFolderURL},
                                                             projectDir,
                                                             diffOptions, isDisplayedRelativePaths, isDisplayedAsPlainText, false);
      }
    } catch (IOException 
             | CannotHandleException 
             | DiffException
             | CompareFiles.FileLoadException ex) {
      // On a failure an error page is still written, so the link in the main report leads to the
      // error message.
      reportHtmlBuffer = "<!DOCTYPE html SYSTEM \"about:legacy-compat\">\n"
              + "<html>\n"
              + "  <head>\n"
              + "    <title>"
              + "File Comparison Report"
              + "</title>\n"
              + "  </head>\n"
              + "  <body>\n"
              + "    ERROR: " + escapeHtml(String.valueOf(ex.getMessage())) + "\n"
              + "  </body>\n"
              + "</html>";
    } finally {
      // Switch to no initialization.
      Options.getInstance().setStringProperty("diff.ignore.xpath.expression", null);
    }

    try {
      File reportFileToDisk = new File(reportFolder, REPORT_FILE_PREFIX
                                                     + savedReportOrdinalNo
                                                     + ".html");
      // If the URL cannot be built, saveReport receives a null URL.
      reportUrl = URLUtil.correct(reportFileToDisk);
    } catch (MalformedURLException me) {
      // The report URL stays null.
    }
    
    return ReportFileSaver.saveReport(reportHtmlBuffer, reportUrl);
  }
  
  /**
   * @param archiveUrl The URL of a file, possibly inside an archive.
   *
   * @return The archive URL of the file if it is inside an archive, the given URL otherwise.
   */
  private static URL resolveArchiveUrl(URL archiveUrl) {
    
    de.schlichtherle.io.File sourceArchiveFile = new de.schlichtherle.io.File(
                                                        URLUtil.getFileFromFileUrl(archiveUrl, true, false, false));
    // Only files inside an archive get a rewritten URL; all others keep the URL they were given.
    if (sourceArchiveFile.getTopLevelArchive() != null) {
      try {
        return ArchiveUrlResolver.getInstance().archiveFileToURL(sourceArchiveFile);
      } catch (MalformedURLException e) {
        // The given URL is kept.
      }
    }
    return archiveUrl;
  }
}
