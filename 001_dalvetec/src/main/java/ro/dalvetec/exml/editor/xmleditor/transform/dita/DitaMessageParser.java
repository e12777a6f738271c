package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HelpUrlSupport;
import ro.dalvetec.exml.options.DITAShowConsoleErrorsInTransformationPO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.CatalogPathResolver;

/**
 * Parser for DITA messages. 
 * Severity values: 0 - info, 1 - warning, 2 - error, 3 - fatal error.
 */
public final class DitaMessageParser {
  /**
   * Marker of an out of memory error.
   */
  private static final String OUT_OF_MEMORY_ERROR = "OutOfMemoryError";
  /**
   * Message suggesting how to fix Out of Memory error.
   */
  private static final String OUT_OF_MEMORY_MESSAGE = "Out of memory error. Please increase the maximum memory for the DITA scenario by editing the Advanced->JVM Arguments field.";
  /**
   * Pattern used to identify messages of the form "file:line: text".
   */
  private static final Pattern FILE_LINE_PATTERN = Pattern.compile("(.*?):(\\d+):\\s+(.*)");
  /**
   * String that signals the existence of an error
   */
  private static final String ERROR_MARKER = "Error!";
  /**
   * String that signals the existence of an fatal error
   */
  private static final String FATAL_ERROR_MARKER = "Fatal Error!";
  /**
   * Pattern used to detect if a Target "xyz" does not exist error was thrown
   */
  private static final Pattern TARGET_MISSING_PATTERN = Pattern.compile("Target \"[^\"]+\" does not exist .*");
  /**
   * [fop] ant task tag name.
   */
  private static final String FOP_TAG = "[fop]";
  /**
   * [FATAL] is used in new DOT messages to mark a fatal problem.
   */
  private static final String FATAL_TAG = "[FATAL]";
  /**
   * [ERROR] is used in new DOT messages to mark a normal error problem.
   */
  private static final String ERROR_TAG = "[ERROR]";
  /**
   * [WARN] is used in new DOT messages to mark a warning problem.
   */
  private static final String WARN_TAG = "[WARN]";
  /**
   * [INFO] is used in new DOT messages to mark an info problem.
   */
  private static final String INFO_TAG = "[INFO]";
  /**
   * Pattern used to identify DOT messages.
   */
  private static final Pattern DOT_MESSAGE_PATTERN = Pattern.compile("(\\s*\\[.*\\]\\s*)*(.*)(\\[DOT.*)");
  /**
   * Pattern used to retrieve Saxon messages.
   */
  private static final Pattern SAXON_MESSAGE_PATTERN = Pattern.compile("net.sf.saxon.(.*?):(\\s*)(.*)");
  /**
   * Pattern used to retrieve Saxon API messages.
   */
  private static final Pattern SAXON_API_EXCEPTION_PATTERN = Pattern.compile("net.sf.saxon.s9api.SaxonApiUncheckedException:(\\s*)(.*)");
  /**
   * Pattern used to find the [DOT message, if located in the beginning of the string 
   * and the message is positioned after that (system id and location)
   */
  private static final Pattern POSITIONED_MESSAGE_PATTERN = Pattern.compile("(\\[.*\\]\\s+)*((.*?):([\\-0-9]*):([\\-0-9]*):)(\\s+)(\\[DOT.*)");
  /**
   * Logger - for logging 
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(DitaMessageParser.class.getName());

  /**
   * Maps the message IDs to their respective WebHelp page ID.
   * 
   */
  private static final ImmutableMap<String, String> HELP_PAGE_IDS =
      ImmutableMap.<String, String> builder()
          .put("OXYWH001W", "index-japanese-content-webhelp")
          .build();
  
  /**
   * Severity by marker.
   */
  private static final ImmutableMap<String, Integer> SEVERITY_BY_MARKER =
      ImmutableMap.<String, Integer> builder()
          .put("[INFO]", DocumentPositionedInfo.SEVERITY_INFO)
          .put("[WARN]", DocumentPositionedInfo.SEVERITY_WARN)
          .put("[ERROR]", DocumentPositionedInfo.SEVERITY_ERROR)
          .put("[FATAL]", DocumentPositionedInfo.SEVERITY_FATAL)
          .put("Warning:", DocumentPositionedInfo.SEVERITY_WARN)
          .put("Error:", DocumentPositionedInfo.SEVERITY_ERROR)
          .build();

  /**
   * Base URL for DITA messages.
   */
  static final String DITA_MESSAGES_URL = "https://www.vendor.example/DITA-messages.html";

  /**
   * Hidden constructor to prevent instantiation.
   */
  private DitaMessageParser() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  
  /**
   * Parse modern DITA OT messages.
   *  
   * @param message The DITA OT message.
   * @param systemID The base system ID of the message.
   * @param lookFileLocation <code>true</code> if look for file location.
   * 
   * @return The message like DocumentPositionedInfo object.
   */
  public static DocumentPositionedInfo parseDitaOTMessage(
        String message, String systemID, boolean lookFileLocation) {
    // DITA-OT messages have the form: [DOTnnnY] Lorem ipsum.
    // Where:
    //   nnn is a number
    //   Y is a single character representing the severity of the message.
    //       I - Information
    //       W - Warning
    //       E - Error
    //       F - Fatal
    DocumentPositionedInfo returnValue = null;
    int severity = -1;
    StringBuilder toBeParsed = null;
    String fileID = null;
    URL helpURL = null;
    int lineNumber = -1;
    int columnNumber = -1;
    boolean isProductMessageTag = false;
    // The search order sets the message start: "[DOT" anywhere, then a leading "Error:" or
    // "Warning:", then "[OXY", then "[CH". The first hit wins.
    int dotLookupPos = message.indexOf("[DOT");
    if(dotLookupPos == -1) {
      final List<String> tagList = Collections.unmodifiableList(Arrays.asList(
          "Error:", 
          "Warning:"));
      for(final String item : tagList) {
        if(message.startsWith(item)) {
          // Because startsWith matched, this is always 0. The whole message is then parsed from
          // its start.
          dotLookupPos = message.indexOf(item);
          break;
        }
      }
    }
    if(dotLookupPos == -1) {
      dotLookupPos = message.indexOf("[OXY"); // Product specific messages are similar to DOT messages.
      // Only "[OXY" tags are product messages. That choice sends buildHelpUrl to the product help
      // page map instead of the DITA messages page.
      isProductMessageTag = dotLookupPos != -1;
    }
    if (dotLookupPos == -1) {
      dotLookupPos = message.indexOf("[CH");
    }
    
    if(dotLookupPos != -1) {
      // Build the DITA OT tag name.
      String dotMsgIdAttr = null;
      toBeParsed = new StringBuilder(message.substring(dotLookupPos));
      int closingBracketPos = message.indexOf(']', dotLookupPos);
      if(closingBracketPos != -1) {
        // The ID is the text between the opening and closing brackets, e.g. "DOT123E" from
        // "[DOT123E] text". For a leading "Error:" that has no ']', the ID stays null.
        dotMsgIdAttr = message.substring(dotLookupPos + 1, closingBracketPos);
        if(HelpUrlSupport.available) {
          helpURL = DitaMessageParser.buildHelpUrl(isProductMessageTag, dotMsgIdAttr);
        }
      }
      // This runs before the trimming and regex checks below. It removes a leading "[INFO]"-style
      // tag from toBeParsed, so the shown text no longer has it.
      severity = detectSeverity(toBeParsed, dotMsgIdAttr);
      
      boolean processed = false;
      message = message.trim();
      // Trimming here shifts positions, but toBeParsed was already cut from the untrimmed text, so
      // both the regex checks and the later fallbacks are unaffected.
      boolean dotMsgFound = DOT_MESSAGE_PATTERN.matcher(message).matches();
      if(dotMsgFound) {
        final Matcher saxonMatcher = POSITIONED_MESSAGE_PATTERN.matcher(message);
        final boolean saxonFound = saxonMatcher.find();
        if (saxonFound) {
          // Found positioned message.
          try {
            // Group 3 is the system ID part before the line and column, e.g. "file:/C:/a.dita"
            // from "file:/C:/a.dita:12:5: [DOT...]".
            String systemIdAndLocation = saxonMatcher.group(3);
            if(systemIdAndLocation != null) {
              systemIdAndLocation = systemIdAndLocation.trim();
              // Try to detect the system ID
              final Matcher systemIdLocationMatcher = SAXON_MESSAGE_PATTERN.matcher(systemIdAndLocation);
              // A "net.sf.saxon.X: path" prefix is stripped so that only the path after the colon
              // is used.
              if (systemIdLocationMatcher.find()) {
                final String systemIDString = systemIdLocationMatcher.group(3);
                if(systemIDString != null) {
                  systemIdAndLocation = systemIDString.trim();
                }
              }
              // A value that is not a URL is treated as a local path and turned into a file URL.
              try {
                fileID = URLUtil.correct(new URL(systemIdAndLocation)).toString();
                processed = true;
              } catch (Exception ex) {
                // Do not print the exception.
                fileID = URLUtil.correct(new File(systemIdAndLocation)).toString();
                // Set only once a file ID was built, so the "(File = " and "Failed to parse"
                // fallbacks below run only when no positioned location was found.
                processed = true;
              }
            }
          } catch (MalformedURLException e) {
            processed = false;
            LOGGER.warn(e.getMessage(), e);
          }
          try {
            // Groups 4 and 5 allow '-' and digits, so a missing position such as "-1" is kept, and
            // an empty group leaves the earlier value.
            lineNumber = NumberParserUtil.parseInt(saxonMatcher.group(4));
            columnNumber = NumberParserUtil.parseInt(saxonMatcher.group(5));
          } catch (ro.dalvetec.basic.util.NumberFormatException e2) {
            // Failed to get line and column. Ignore
          }
        }
      }

      if(!processed) {
        // See if we find a "(File = " marker in the DITA-OT message. If so, this will tell us in which file
        // the error occurred.
        String fileMarkerString = "(File = ";
        int fileMarkerPos = toBeParsed.indexOf(fileMarkerString);
        if (fileMarkerPos != -1) {
          // The last comma is used, so a comma inside the file path does not split the ID. A comma
          // after the "(File = " marker ends the path.
          int commaPos = toBeParsed.lastIndexOf(",");
          int fileIdPos = fileMarkerPos + fileMarkerString.length();
          // Without a comma after the marker, everything after it is taken as the file ID and no
          // line is read.
          if (commaPos != -1 && commaPos > fileIdPos) {
            //
            // Example: [xslt] 4:78:FATAL: 
            //                 RunTime Error - general: RunTime [XSLTE0021]: Schema types are not available in this 
            //                 configuration.. (File = file:/C:/dita/xsl/common/output-message.xsl ; 83:82) 
            //
            fileID = toBeParsed.substring(fileIdPos, commaPos);
            String lineAndCol = toBeParsed.substring(commaPos);
            int colonPos = lineAndCol.indexOf(':');
            int closingParenthesisPos = lineAndCol.indexOf(')');
            // Line and column follow the first ':' after the comma and end at ')', e.g. ",
            // x:83:82)" gives line 83 and column 82.
            if (closingParenthesisPos != -1 && colonPos != -1 && colonPos < closingParenthesisPos) {
              // get the line and column
              String lineCol = lineAndCol.substring(colonPos + 1, closingParenthesisPos);
              String[] lineInfo = lineCol.split(":");
              if (lineInfo != null && lineInfo.length > 0) {
                try {
                  lineNumber = NumberParserUtil.parseInt(lineInfo[0]);
                  if (lineInfo.length > 1) {
                    columnNumber = NumberParserUtil.parseInt(lineInfo[1]);
                  }
                } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                  // Failed to get line and column. Ignore
                }
              }
            }
          } else {
            fileID = toBeParsed.substring(fileIdPos);
          }
          
          // Canonicalize the file path if there is one.
          try {
            if(fileID != null){
              try {
                fileID = URLUtil.correct(new URL(fileID)).toString();
              } catch (MalformedURLException e) {
                fileID = URLUtil.correct(new File(fileID)).toString();
              }
            }
          } catch (MalformedURLException e) {
            LOGGER.warn(e.getMessage(), e);
          }
        } else {
          // Try FO error message format
          //
          // Example: [javac] 
          //                  Failed to parse the input file 'file:/C:/dita/samples/
          //                  sequence.ditamap'. : ValueAssertion: Line 39: Assertion failed: No default value when value is missing: 
          //                  @CHARMAP. flagpath = [30to42]startlink 4 (RELPATH), javax.xml.transform.TransformerConfigurationException: 
          //                  org.xml.sax.SAXParseException Line 39: Assertion failed: No default value when value is missing: @CHARMAP. 
          //                  flagpath = [30to42]startlink :ValueAssertion: Line 39: Assertion failed: No default value when value is missing: 
          //                  @CHARMAP. flagpath = [30to42]startlink 
          String failedToParseInputFileMarkerString = "Failed to parse the input file '";
          int failedToParseInputFileMarkerPos = toBeParsed.indexOf(failedToParseInputFileMarkerString);
          if(failedToParseInputFileMarkerPos != -1){
            int startInputFilePos = failedToParseInputFileMarkerPos + failedToParseInputFileMarkerString.length();
            int singleQuotePos = toBeParsed.indexOf("'", startInputFilePos);
            // If no closing quote follows, singleQuotePos is -1, and substring throws
            // StringIndexOutOfBoundsException.
            String inputFilePath = toBeParsed.substring(failedToParseInputFileMarkerPos + failedToParseInputFileMarkerString.length(), singleQuotePos);
            try {
              File file = new File(inputFilePath);
              // The file ID is set only for a path that exists locally. Otherwise the caller's
              // systemID is reported.
              if(file.exists()){
                fileID = URLUtil.correct(file).toString();
              }
            } catch (MalformedURLException e) {
              LOGGER.warn(e.getMessage(), e);
            }
            
            String lineMarkerString = "Line ";
            int lineMarkerPos = toBeParsed.indexOf(lineMarkerString);
            if(lineMarkerPos != -1 && toBeParsed.indexOf(":", lineMarkerPos + lineMarkerString.length()) != -1){
              int colonPos = toBeParsed.indexOf(":", lineMarkerPos + lineMarkerString.length());
              // This reads up to the first ':' after "Line ", e.g. "Line 39: Assertion" gives
              // "39". With no such colon, the line number is not read.
              String lineStr = toBeParsed.substring(lineMarkerPos + lineMarkerString.length(), colonPos);
              try {
                lineNumber = NumberParserUtil.parseInt(lineStr);
              } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                lineNumber = 0;
              } 
            }
          }
          
        }
      }
      
    } else {
      // Maybe a Saxon message like:
      // net.sf.saxon.s9api.SaxonApiUncheckedException: No document element called topic0.
      final Matcher saxonMatcher = SAXON_API_EXCEPTION_PATTERN.matcher(message);
      if (saxonMatcher.find()) {
        toBeParsed = new StringBuilder();
        toBeParsed.append(saxonMatcher.group(2));
        // Saxon API unchecked exceptions and "[Fatal Error]" lines are always reported as fatal,
        // with severity 3.
        severity = DocumentPositionedInfo.SEVERITY_FATAL;
      } else if (message.contains("[Fatal Error]")) {
        toBeParsed = new StringBuilder();
        toBeParsed.append(message);
        severity = DocumentPositionedInfo.SEVERITY_FATAL;
      }
    }
    
    if(toBeParsed != null) {
      final DITAShowConsoleErrorsInTransformationPO printMessagesPrefs = 
          (DITAShowConsoleErrorsInTransformationPO) Options.getInstance().getObjectProperty(
              "dita.present.output.console.problems.in.transformation");
      
      // Severities 2 and 3 share the error switch. A severity of -1, from an unknown ID suffix,
      // matches no switch and is dropped.
      final boolean includeDITAOTMessage = 
          (
            printMessagesPrefs.isShowDITAOTErrors()
            && (
              severity == DocumentPositionedInfo.SEVERITY_ERROR
              || severity == DocumentPositionedInfo.SEVERITY_FATAL
            )
          )
          || (
            printMessagesPrefs.isShowDITAOTWarnings()
            && severity == DocumentPositionedInfo.SEVERITY_WARN
          )
          || (
            printMessagesPrefs.isShowDITAOTInfos()
            && severity == DocumentPositionedInfo.SEVERITY_INFO
          );
      
      final String tempMessageString = toBeParsed.toString().trim();
      // The message IDs DOTA012W and DOTX040I are never reported, whatever the preferences say.
      if (includeDITAOTMessage && !(tempMessageString.contains("[DOTA012W]") || tempMessageString.contains("[DOTX040I]"))) {
        // DITA-OT messages
        returnValue = new DocumentPositionedInfo(severity, tempMessageString, 
            fileID == null ? systemID : fileID);
        if (helpURL != null) {
          // Try to resolve the help URL.
          URL contentURL = CatalogPathResolver.resolve(null, helpURL.toString(), false, true);
          // If the URL was not modified, use the originally created URL.
          helpURL = contentURL == null ? helpURL : contentURL;
        }
        returnValue.setAdditionalInfo(helpURL);
        // A file:line location is searched for only when the DITA-OT text gave no line and the
        // system ID is still the caller's own. Otherwise the parsed line is used as is.
        if (lookFileLocation
            && lineNumber == -1
            && (systemID == null || Equaler.verifyEquals(returnValue.getSystemID(), systemID))) {
          // Try to look for file location in the original message even if 
          // we already have a DITA-OT prefix which could be wrong.
          DocumentPositionedInfo messageToCheck = parseFileLocation(message);
          // If we find a location, use it.
          if (messageToCheck != null) {
            returnValue.setSystemID(messageToCheck.getSystemID());
            returnValue.setLine(messageToCheck.getLine());
          }
        } else {
          returnValue.setLine(lineNumber);
        }
        // The column is set on both branches. After the fallback it stays -1, because that branch
        // runs only when lineNumber is -1.
        returnValue.setColumn(columnNumber);
      }
    } else if (lookFileLocation) {
      // Text with no recognised tag becomes a problem only if it has a "file:line:" form that
      // points to an existing file.
      returnValue = parseFileLocation(message);
    }
    return returnValue;
  }
  
  /**
   * Detect message severity.
   * 
   * @param errorTextBuffer The message.
   * @param modernDitaErrorTag The severity as letter.
   * 
   * @return The detected severity.
   */
  private static int detectSeverity(final StringBuilder errorTextBuffer, String modernDitaErrorTag) {
    int severity = -1;
    
    // New DOT messages contain their error severity.
    final List<String> messageTagsToDelete = 
        Collections.unmodifiableList(Arrays.asList(INFO_TAG, WARN_TAG, ERROR_TAG, FATAL_TAG));
    
    // Search for a known tag in the message and set the severity accordingly.
    for (final String infoTag : SEVERITY_BY_MARKER.keySet()) {
      final int severityPos = errorTextBuffer.indexOf(infoTag);
      if (severityPos != -1) {
        severity = SEVERITY_BY_MARKER.get(infoTag);
        // Only the four bracketed tags are cut out of the text. "Warning:" and "Error:" stay,
        // because they are part of the message wording.
        if (messageTagsToDelete.contains(infoTag)) {
          errorTextBuffer.delete(severityPos, severityPos + infoTag.length());
        }
        break;
      }
    }
    
    if (severity == -1) {
      // Check also old DOT messages that are marked with the severity as F, E, W, I as the last char.
      // If no severity was set try to detect it from the message ID if available.
      if(modernDitaErrorTag != null) {
        // The severity comes from the last character of the ID, e.g. "DOT123W" gives 1. An unknown
        // letter leaves -1, and an empty ID would throw StringIndexOutOfBoundsException.
        switch(modernDitaErrorTag.charAt(modernDitaErrorTag.length() - 1)) {
          case 'E':
            severity = DocumentPositionedInfo.SEVERITY_ERROR;
            break;
          case 'F':
            severity = DocumentPositionedInfo.SEVERITY_FATAL;
            break;
          case 'W':
            severity = DocumentPositionedInfo.SEVERITY_WARN;
            break;
          case 'I':
            severity = DocumentPositionedInfo.SEVERITY_INFO;
            break;
        }
      } else {
        // With no tag and no ID, the message is treated as information.
        severity = DocumentPositionedInfo.SEVERITY_INFO;
      }
    }
    
    return severity;
  }

  /**
   * Build the URL that points to a help page.
   * 
   * @param isProductMessageTag If <code>true</code> the message was created by the application.
   * @param ditaErrorMessageID The error ID.
   * 
   * @return URL The URL that points to a help page.
   */
  private static URL buildHelpUrl(
      final boolean isProductMessageTag,
      final String ditaErrorMessageID) {
    URL url = null;
    if (isProductMessageTag) {
      // Product IDs get a help link only when they are in HELP_PAGE_IDS. Any other "[OXY" ID gets
      // no link.
      if (HELP_PAGE_IDS.containsKey(ditaErrorMessageID)) {
        url = URLUtil.convertToURL("http://www.vendor.example/internalHelp/" 
            + HELP_PAGE_IDS.get(ditaErrorMessageID));
      }
    } else {
      try {
        // The anchor is "msgs__" followed by the message ID, e.g. "#msgs__DOT123E".
        url = new URL(DITA_MESSAGES_URL + "#msgs__" + ditaErrorMessageID);
      } catch (MalformedURLException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
    return url;
  }
  
  /**
   * Parse the file location from the message.
   * 
   * @param errorText the message text
   * 
   * @return the file info
   */
  private static DocumentPositionedInfo parseFileLocation(String errorText) {
    DocumentPositionedInfo returnValue = null;
    String fileName = null;
    String lineStr = null;
    String textAfterLineNo = null;
    try {
      final Matcher lineMatcher = FILE_LINE_PATTERN.matcher(errorText);
      // The reluctant first group stops at the first ":digits:" followed by whitespace, e.g.
      // "C:\a.xml:9: text" gives "C:\a.xml", "9" and "text".
      if (lineMatcher.find()) {
        fileName = lineMatcher.group(1);
        lineStr = lineMatcher.group(2);
        textAfterLineNo = lineMatcher.group(3);
      }
    } catch (Exception e) {
      // Ignore it as this is not crucial, we will still show the message.
      LOGGER.debug(e.getMessage(), e);
    }
    
    if(fileName != null){
      URL fileURL = URLUtil.convertToURL(fileName);
      File file = URLUtil.getAbsoluteFileFromFileUrl(fileURL);
      // A location is accepted only for an existing local file. This avoids pointing at random
      // text that merely contains colons and numbers.
      if(file != null && file.exists()){
        String messageText = textAfterLineNo != null ? 
            textAfterLineNo.trim() : errorText;
        URL helpURL = null;
        
        // Add a user friendly out of memory error message.
        if(messageText.contains(OUT_OF_MEMORY_ERROR)) {
          // The raw out-of-memory text is replaced with advice on raising the JVM memory for the
          // scenario.
          messageText = OUT_OF_MEMORY_MESSAGE;
          if(HelpUrlSupport.available){
            // Specify a help URL
            helpURL = URLUtil.convertToURL("http://www.vendor.example/internalHelp/dita-map-edit-advanced");
          }
        }
        
        // Problems found by file location are always reported as errors, with severity 2.
        returnValue = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, messageText, fileURL.toExternalForm(), -1, -1);
        returnValue.setAdditionalInfo(helpURL);
        try {
          returnValue.setLine(NumberParserUtil.parseInt(lineStr));
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          // The number was not a valid number.
        }
      }
    }
    return returnValue;
  }
  
  /**
   * Parses a FOP message. 
   * 
   * @param fopMessageText A FOP message.
   * @param systemID The system ID where we have to report the message. Might be null.
   * 
   * @return A positioned info containing all the extracted data or <code>null</code>.
   */
  public static DocumentPositionedInfo parseFopMessage(String fopMessageText, String systemID) {
    DocumentPositionedInfo returnValue = null;
    
    int severity = DocumentPositionedInfo.SEVERITY_INFO;
    StringBuilder cleanMessage = null;
    String fileID = null;
    URL infoURL = null;
    int lineNumber = 0;
    int columnNumber = -1;
    
    // Try to identify the messages that are most important or warn in their class
    // ex: 
    // [fop] [ERROR] Anttask - Error rendering fo file: C:\docs\pdf.fo <Failed to open C:\docs\pdf.pdf>
    // [fop] [ERROR] Anttask - Error rendering fo file: All1000.fo <org.apache.fop.fo.ValidationException: (See position 2:156)>
    // [fop] [WARN]  9:132:ERROR: warning 1 is not displayed!!
    // [fop] [WARN]  9:132:INFO: info 2 is not displayed!!
    // [fop] [WARN]  9:132:FATAL: fatal 3 is not displayed!!
    if (fopMessageText.contains("[fop] [ERROR]")) {
      severity = DocumentPositionedInfo.SEVERITY_ERROR;
      // Last error.
      String lastPart = fopMessageText;
      int fopPartPos = lastPart.indexOf("[fop] [ERROR]");
      if (fopPartPos != -1) {
        lastPart = lastPart.substring(fopPartPos + "[fop] [ERROR]".length());
      }
      String errorMessagePart = "Anttask - Error rendering fo file: ";
      int errorMessagePos = lastPart.indexOf(errorMessagePart);
      if (errorMessagePos != -1) {
        final String errorPart = lastPart;
        lastPart = lastPart.substring(errorMessagePos + errorMessagePart.length());
        String failedToOpenPart = "Failed to open";
        int failedToOpenPos = lastPart.indexOf(failedToOpenPart);
        // A "Failed to open" error means the output PDF is locked. The message is replaced, and
        // the path before " <Failed to open " becomes the file ID.
        if (failedToOpenPos != -1) {
          final StringBuilder tempBuffer = new StringBuilder();
          tempBuffer.append("The PDF file you have set as output is already open in another application. "
              + "Please, close that application and run the transformation again. ");
          cleanMessage = tempBuffer;
          String posSeparatorPart = " <Failed to open ";
          int posSeparatorPos = lastPart.indexOf(posSeparatorPart);
          if (posSeparatorPos != -1) {
            fileID = lastPart.substring(0, posSeparatorPos);
            fileID = URLUtil.convertToURL(fileID).toExternalForm();
          }
        } else {
          // This may be
          // "... <org.apache.fop.fo.ValidationException: (See position 2:156)>"
          String validationExceptionPart = "ValidationException";
          int validationExceptionPos = lastPart.indexOf(validationExceptionPart);
          if (validationExceptionPos != -1) {
            String posSeparatorPart = " <";
            int posSeparatorPos = lastPart.indexOf(posSeparatorPart);
            // The file ID should be firstPart
            if (posSeparatorPos != -1) {
              fileID = lastPart.substring(0, posSeparatorPos);
              fileID = URLUtil.convertToURL(fileID).toExternalForm();
            }
            
            String exceptionPart = "org.apache.fop.fo.ValidationException: ";
            int exceptionPos = lastPart.indexOf(exceptionPart);
            // If the exact exception prefix is missing, exceptionPos is -1 and the cut starts at
            // an offset inside lastPart.
            lastPart = lastPart.substring(exceptionPos + exceptionPart.length());
            posSeparatorPart = "(See position";
            posSeparatorPos = lastPart.indexOf(posSeparatorPart);
            if (posSeparatorPos != -1) {
              final StringBuilder tempBuffer = new StringBuilder();
              tempBuffer.append(lastPart.substring(0, posSeparatorPos));
              cleanMessage = tempBuffer;
              String positionPart = lastPart.substring(posSeparatorPos);
              int colonPos = positionPart.indexOf(':');
              int startLinePos = "(See position ".length();
              // The line is the text between "(See position " and the first ':', e.g. "(See
              // position 2:156)" gives line 2. The column is not read.
              if (colonPos != -1 && startLinePos < colonPos && startLinePos < positionPart.length() && colonPos < positionPart.length()) {
                String lineStr = positionPart.substring(startLinePos, colonPos);
                try {
                  lineNumber = NumberParserUtil.parseInt(lineStr);
                } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                  lineNumber = 0;
                }
              }
            }
          } else {
            String posSeparatorPart = " <";
            int posSeparatorPos = lastPart.indexOf(posSeparatorPart);
            if (posSeparatorPos != -1) {
              fileID = lastPart.substring(0, posSeparatorPos);
              fileID = URLUtil.convertToURL(fileID).toExternalForm();
            }
            final StringBuilder tempBuffer = new StringBuilder();
            // For other render errors, the text after "[fop] [ERROR]" is kept whole, including the
            // "Anttask" prefix.
            tempBuffer.append(errorPart);
            cleanMessage = tempBuffer;
          }
        }
        if(HelpUrlSupport.available){
          // Inject a help URL
          infoURL = URLUtil.convertToURL("http://www.vendor.example/internalHelp/fop-processing-breaks-dita-pdf");
        }
      } else {
        final StringBuilder tempBuffer = new StringBuilder();
        tempBuffer.append(lastPart);
        cleanMessage = tempBuffer;
      }
    } else if (fopMessageText.contains(FOP_TAG) && (fopMessageText.contains(WARN_TAG) || fopMessageText.contains(INFO_TAG))) {
      // When both WARN and INFO are present, WARN wins. Any text after a later "[fop]" tag
      // replaces what came before it.
      if (fopMessageText.indexOf(WARN_TAG) != -1) {
        severity = DocumentPositionedInfo.SEVERITY_WARN;
        String warnPart = fopMessageText.substring(fopMessageText.indexOf(WARN_TAG) + WARN_TAG.length());
        int fopPos = warnPart.indexOf(FOP_TAG);
        if (fopPos != -1) {
          final StringBuilder tempBuffer = new StringBuilder();
          tempBuffer.append(warnPart.substring(fopPos + FOP_TAG.length()));
          cleanMessage = tempBuffer;
        } else {
          final StringBuilder tempBuffer = new StringBuilder();
          tempBuffer.append(warnPart);
          cleanMessage = tempBuffer;
        }
      } else {
        severity = DocumentPositionedInfo.SEVERITY_INFO;
        String infoPart = fopMessageText.substring(fopMessageText.indexOf(INFO_TAG) + INFO_TAG.length());
        int fopPos = infoPart.indexOf(FOP_TAG);
        if (fopPos != -1) {
          final StringBuilder tempBuffer = new StringBuilder();
          tempBuffer.append(infoPart.substring(fopPos + FOP_TAG.length()));
          cleanMessage = tempBuffer;
        } else {
          final StringBuilder tempBuffer = new StringBuilder();
          tempBuffer.append(infoPart);
          cleanMessage = tempBuffer;
        }
      }
    }
    
    // See if we should report the issue. The FOP plugin will show both errors and messages (infos + warnings) and we
    // have to distinguish between them to show the proper ones.
    if (cleanMessage != null) {
      final DITAShowConsoleErrorsInTransformationPO printMessagesPrefs = 
          (DITAShowConsoleErrorsInTransformationPO) Options.getInstance().getObjectProperty(
              "dita.present.output.console.problems.in.transformation");
      
      // FOP messages use their own preference switches, separate from the DITA-OT ones.
      final boolean includeDITAOTMessage = 
          (
            printMessagesPrefs.isShowFopErrors()
            && (
              severity == DocumentPositionedInfo.SEVERITY_ERROR
                || severity == DocumentPositionedInfo.SEVERITY_FATAL
            )
          )
          || (
            printMessagesPrefs.isShowFopWarnings()
            && severity == DocumentPositionedInfo.SEVERITY_WARN
          )
          || (
            printMessagesPrefs.isShowFopInfos()
            && severity == DocumentPositionedInfo.SEVERITY_INFO
          );
      
      if (includeDITAOTMessage) {
        // FOP messages
        returnValue = new DocumentPositionedInfo(severity,
            cleanMessage.toString().trim(), fileID == null ? systemID : fileID);
        // Try to resolve the help URL.
        if(infoURL != null) {
          URL contentURL = CatalogPathResolver.resolve(
              null, 
              infoURL.toString(), false, true);
          
          // If the URL was not modified, use the originally created URL.
          infoURL = contentURL == null? infoURL: contentURL;
        }
        returnValue.setAdditionalInfo(infoURL);
        returnValue.setLine(lineNumber);
        returnValue.setColumn(columnNumber);
        returnValue.setEngineName("FOP");
      }
    }
    
    return returnValue;
  }
  
  /**
   * Parse XSLT ant task message.
   * 
   * @param message The message.
   * @param systemID The base system ID. 
   * 
   * @return The positioned info.
   */
  public static DocumentPositionedInfo parseXsltMessage(String message, String systemID){
    DocumentPositionedInfo returnValue = null;
    int severity = DocumentPositionedInfo.SEVERITY_INFO;
    StringBuilder cleanMessage = null;
    String fileID = null;
    int lineNumber = 0;
    int columnNumber = -1;
    
    // When the XSLT stylesheet has an parsing/transformation error the Ant log has messages like:
    // [xslt] D:\docs\sample.xml:9:10: Fatal Error! Stylesheet must start with an element or data element; found #text 
    //        (Saxon transformer)
    // [xslt] D:\docs\wrong.xml:33: Error! No element mapping found for 'part' (See line 33)
    if(message.contains("[xslt]") && (message.contains("Fatal Error!") || message.contains(ERROR_MARKER))){
      int xsltTagEndPos = message.indexOf("[xslt]") + "[xslt]".length();
      // "Fatal Error!" also contains "Error!", so it must be searched for first, or a fatal error
      // would be classed as a plain error.
      int errorMarkerPos = message.indexOf("Fatal Error!");
      boolean fatalError = true;
      if(errorMarkerPos < 0){
        errorMarkerPos = message.indexOf(ERROR_MARKER);
        fatalError = false;
      }
      
      // Markers that appear before the "[xslt]" tag are ignored, and such lines produce nothing.
      if (xsltTagEndPos < errorMarkerPos) {
        severity = fatalError ? DocumentPositionedInfo.SEVERITY_FATAL : DocumentPositionedInfo.SEVERITY_ERROR;
        
        // Get the position info!
        String posInfo = message.substring(xsltTagEndPos, errorMarkerPos).trim();
        // A trailing ':' left before the marker is dropped, e.g. "D:\docs\a.xml:9:10:" becomes
        // "D:\docs\a.xml:9:10".
        if (posInfo.lastIndexOf(':') + 1 == posInfo.length() && posInfo.length() > 0) {
          posInfo = posInfo.substring(0, posInfo.length() - 1);
        }
        // Here we have something like
        // posInfo = "D:\docs\sample.xml:9:10"
        // posInfo = "D:\docs\wrong.xml:33"
        
        // Lets start by the search of the system ID
        int lastBackslash = posInfo.lastIndexOf('\\');
        int firstColon;
        String systemIDPart = "";
        if (lastBackslash != -1) {
          firstColon = posInfo.substring(lastBackslash).indexOf(':');
          // The first ':' after the last '\' ends the path, so the drive colon in "D:\" is
          // skipped.
          int systemIDPartEndPos = lastBackslash + firstColon;
          systemIDPart = posInfo.substring(0, systemIDPartEndPos);
          fileID = URLUtil.convertToURL(systemIDPart.trim()).toExternalForm();
        }
        
        if (fileID != null) {
          // fileID is a URL form that may not appear in posInfo. In that case indexOf gives -1 and
          // the cut starts at length - 1.
          posInfo = posInfo.substring(posInfo.indexOf(fileID) + systemIDPart.length());
        }
        // Now, after the search of the ID we should have
        // posInfo = ":9:10"
        // posInfo = ":33"
        
        firstColon = posInfo.indexOf(':');
        if(firstColon != -1){
          posInfo = posInfo.substring(firstColon + 1);
        }
        // Now, we should have:
        // posInfo = "9:10"
        // posInfo = "33"
        
        // Get the line
        int secondColonPos = posInfo.indexOf(':');
        String lineNo = "";
        String columnNo = null;
        if (secondColonPos == -1) {
          lineNo = posInfo;
        } else {
          lineNo = posInfo.substring(0, secondColonPos);
          columnNo = posInfo.substring(secondColonPos + 1);
        }
        try {
          lineNumber = NumberParserUtil.parseInt(lineNo.trim());
          if(columnNo != null){
            columnNumber = NumberParserUtil.parseInt(columnNo.trim());
          } else {
            columnNumber = -1;
          }
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          // One bad number resets both the line and the column to 0.
          lineNumber = 0;
          columnNumber = 0;
        }
        
        int messageIndex = 0;
        if(fatalError)  {
          // The "+ 1" skips the space after the marker. If it runs past the end, no message is
          // made.
          messageIndex = message.indexOf(FATAL_ERROR_MARKER) + FATAL_ERROR_MARKER.length() + 1;
        } else {
          messageIndex = message.indexOf(ERROR_MARKER) + ERROR_MARKER.length() + 1;
        }
        if(messageIndex < message.length()){
          cleanMessage = new StringBuilder(message.substring(messageIndex).trim());
        }
      }
    }
    
    if(cleanMessage != null){
      final DITAShowConsoleErrorsInTransformationPO printMessagesPrefs = 
          (DITAShowConsoleErrorsInTransformationPO) Options.getInstance().getObjectProperty(
              "dita.present.output.console.problems.in.transformation");
      
      String infoMessageString = cleanMessage.toString().trim();
      // XSLT problems have a single show switch and no filtering by severity.
      if (printMessagesPrefs.isShowXsltProblems()) {
        // XSLT messages
        returnValue = new DocumentPositionedInfo(severity, infoMessageString, 
            fileID == null ? systemID : fileID);
        returnValue.setLine(lineNumber);
        returnValue.setColumn(columnNumber);
        returnValue.setEngineName("XSLT");
      }
    }
    
    return returnValue;
  }
  
  /**
   * Message parser specific for &lt;exec task.
   *  
   * @param message The message.
   * @param systemID The file system ID. 
   * @return Problem like object.
   */
  public static DocumentPositionedInfo parseExecMessage(String message, String systemID){
    DocumentPositionedInfo returnValue = null;
    int severity = DocumentPositionedInfo.SEVERITY_INFO;
    StringBuilder cleanMessage = null;
    String fileID = null;
    int lineNumber = 0;
    int columnNumber = -1;
    URL infoURL = null;
    
    if(message.contains("[PDF")) {
      // Error is about something that happen when FO transformer was executing the PDF transformation code.
      // For example:
      //[exec] [PDF2] Scenario 1: Transformation failed: null (File = C:\docs\Testing.fo ;
      int pdfTagPos = message.indexOf("[PDF");
      StringBuilder tempBuffer = new StringBuilder();
      tempBuffer.append(message.substring(pdfTagPos));
      cleanMessage = tempBuffer;
      // This removes any bracketed severity tag. Without one, severity falls to 0, because no ID
      // is passed.
      severity = detectSeverity(cleanMessage, null);
      
      String fileMarkerString = "(File = ";
      int fileMarkerPos = cleanMessage.indexOf(fileMarkerString);
      if(fileMarkerPos != -1){
        int commaPos = cleanMessage.lastIndexOf(",");
        int fileIdPos = fileMarkerPos + fileMarkerString.length();
        if(commaPos != -1 && commaPos > fileIdPos){
          fileID = cleanMessage.substring(fileIdPos, commaPos);
          String lineAndCol = cleanMessage.substring(commaPos);
          // Unlike the DITA-OT branch, line and column follow a ';' here, e.g. ", x ; 83:82)".
          int colonPos = lineAndCol.indexOf(';');
          int closingParenthesisPos = lineAndCol.indexOf(')');
          if(closingParenthesisPos != -1 && colonPos != -1 && colonPos < closingParenthesisPos){
            // get the line and column
            String lineCol = lineAndCol.substring(colonPos + 1, closingParenthesisPos);
            String[] lineInfo = lineCol.split(":");
            if(lineInfo != null && lineInfo.length > 0){
              try {
                lineNumber = NumberParserUtil.parseInt(lineInfo[0]);
                if(lineInfo.length > 1){
                  columnNumber = NumberParserUtil.parseInt(lineInfo[1]);
                }
              } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                // Failed to get line and column. Ignore
              }
            }
          }
        } else {
          fileID = cleanMessage.substring(fileIdPos);
        }
        // Canonicalize the file path if there is one.
        try {
          if(fileID != null){
            // The file ID is always taken as a local path, not a URL.
            fileID = URLUtil.correct(new File(fileID)).toString();
          }
        } catch (MalformedURLException e) {
          LOGGER.warn(e.getMessage(), e);
        }
      }
    } else if(TARGET_MISSING_PATTERN.matcher(message).matches()){
      severity = DocumentPositionedInfo.SEVERITY_ERROR;
      StringBuilder tempBuffer = new StringBuilder();
      tempBuffer.append(message);
      cleanMessage = tempBuffer;
    } else if(message.contains(OUT_OF_MEMORY_ERROR)){
      // Preprocess the error.
      // Append the out of memory message
      StringBuilder tempBuffer = new StringBuilder();
      tempBuffer.append(OUT_OF_MEMORY_MESSAGE);
      cleanMessage = tempBuffer;
      
      // Isolate the file path and the line number
      String data = message.substring(0, message.indexOf(OUT_OF_MEMORY_ERROR));
      
      // Go backward to eliminate the OutOfMemoryError part
      while(data.length() > 0) {
        // The text is cut back to the last ':' before "OutOfMemoryError", and that colon is
        // dropped too, e.g. "/a.xml:12: java.lang." becomes "/a.xml:12".
        if (data.length() - 1 > 0 && data.charAt(data.length() - 1) == ':') {
          data = data.substring(0, data.length() - 1);
          break;
        } 
        data = data.substring(0, data.length() - 1);
      }
      
      // Now we expect something like /path:lineno
      int lastColonIndex = data.lastIndexOf(':');
      // The colon index must be above 1, so a drive colon such as "C:" is not mistaken for the
      // line separator.
      if(lastColonIndex > 1) {
        String systemIDPart = data.substring(0, lastColonIndex);
        
        if (systemIDPart.length() > 0) {
          try {
            fileID = URLUtil.correct(new File(systemIDPart)).toString();
          } catch (MalformedURLException e) {
            LOGGER.warn(e.getMessage(), e);
          }
        }
        
        if(lastColonIndex + 1 < data.length()) {
          String linePart = data.substring(lastColonIndex + 1);
          if (linePart.length() > 0) {
            try {
              lineNumber = NumberParserUtil.parseInt(linePart);
            } catch (ro.dalvetec.basic.util.NumberFormatException e) {
              // Failed to determine line number!
            }
          }
        }
      }
      
      if(HelpUrlSupport.available){
        // Specify a help URL
        infoURL = URLUtil.convertToURL("http://www.vendor.example/internalHelp/dita-map-edit-advanced");
      }
      severity = DocumentPositionedInfo.SEVERITY_ERROR;
    } else if(message.contains("(The system cannot find the file specified)")) {
      // Non existing filter error ...
      message = message.trim();
      if(message.startsWith("[filter]")) {
        int systemCannoFindPos = message.indexOf("(The system cannot find the file specified)") ;
        int startFilterPos = message.indexOf("[filter]");
        String nonexistingFilter = message.substring(startFilterPos + "[filter]".length(), systemCannoFindPos);
        nonexistingFilter = nonexistingFilter.trim();
        
        if(!nonexistingFilter.isEmpty()) {
          // Search for the [ERROR] tag of DOT.
          if(!nonexistingFilter.contains("[ERROR]")) {
            severity = DocumentPositionedInfo.SEVERITY_WARN;
            StringBuilder tempBuffer = new StringBuilder();
            tempBuffer.append("The filter \"" + nonexistingFilter + "\" could not be found!");
            cleanMessage = tempBuffer;
          } else {
            int errorTagIndex = nonexistingFilter.indexOf("[ERROR]");
            nonexistingFilter = nonexistingFilter.substring(errorTagIndex + "[ERROR]".length());
            severity = DocumentPositionedInfo.SEVERITY_ERROR;

            // Print the full error message.
            StringBuilder tempBuffer = new StringBuilder();
            tempBuffer.append(nonexistingFilter);
            cleanMessage = tempBuffer;
          }
        }
      }
    } else if(message.contains("[java] EXCEPTION:")) {
      // Anttask - java- EXCEPTION: 
      // /.../downarrow.gif(File name too long)java.io.FileNotFoundException:
      // /.../downarrow.gif(File name too long)
      // at java.io.FileInputStream.open(Native Method)
      // at java.io.FileInputStream.<init>(FileInputStream.java:195)
      // at java.io.FileInputStream.<init>(FileInputStream.java:138)
      // Error closing file: /.../downarrow.gif
      //
      int exceptionIndex = message.indexOf("[java] EXCEPTION:");
      exceptionIndex+=("[java] EXCEPTION:".length());
      String exceptionPart = message.substring(exceptionIndex);
      if(exceptionPart.length() > 0) {
        exceptionPart = exceptionPart.trim();
        severity = DocumentPositionedInfo.SEVERITY_ERROR;
        StringBuilder tempBuffer = new StringBuilder();
        tempBuffer.append(exceptionPart);
        cleanMessage = tempBuffer;
      }
    } else if(message.contains("[exec] HHC")) {
      // The help compiler fails for some reason
      // [exec] HHC0001 : C:\DITA-OT1.5.2\out\temp\chm\kw-reg.hhp(3) : error HHC2303 : The 
      // file 'kw-reg.chm' could not be created. 
      // [exec] HHC0008 : C:\DITA-OT1.5.2\out\temp\chm\kw-reg.hhp(3) : error HHC2419 : Two-letter ISO codes
      // are no longer accepted by the compiler.  The following error shows where the invalid string is in your project file: should be same as on the Location tab in your project.
      Matcher m = Pattern.compile("\\[exec\\] (.*)").matcher(message);
      if(m.find()) {
        StringBuilder tempBuffer = new StringBuilder();
        tempBuffer.append(m.group(1).trim());
        cleanMessage = tempBuffer;
      }
      
      // This is an error even when "[exec]" is not followed by text, though nothing is reported
      // without a message.
      severity = DocumentPositionedInfo.SEVERITY_ERROR;
      if(HelpUrlSupport.available){
        // Inject a help url
        infoURL = URLUtil.convertToURL("http://www.vendor.example/internalHelp/failed-dita-chm-transformation.dita");
      }
    }
    
    // Exec messages skip the preference filters and are always reported once a message was built.
    if(cleanMessage != null) {
      String infoMessageString = cleanMessage.toString().trim();
      returnValue = new DocumentPositionedInfo(severity, infoMessageString, 
          fileID == null ? systemID : fileID);
      if(infoURL != null) {
        URL contentURL = CatalogPathResolver.resolve(null, infoURL.toString(), false, true);
        // If the URL was not modified, use the originally created URL.
        infoURL = contentURL == null ? infoURL : contentURL;
      }
      returnValue.setAdditionalInfo(infoURL);
      returnValue.setLine(lineNumber);
      returnValue.setColumn(columnNumber);
    }
    
    return returnValue;
  }
}
