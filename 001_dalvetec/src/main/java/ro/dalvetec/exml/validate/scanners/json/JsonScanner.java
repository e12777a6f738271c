/*
 * Checks JSON text for syntax errors by parsing the whole reader into a tree with the relaxed
 * mapper from JsonMapperConfig and then discarding the tree. Each kind of failure becomes one
 * error entry: parse errors keep Jackson's line and column, mismatched input is reported as
 * trailing content, and anything else carries the exception class name. At most one entry is
 * produced per scan, and null is returned when parsing succeeds.
 */
package ro.dalvetec.exml.validate.scanners.json;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.json2.JsonMapperConfig;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;

/**
 * JSON (JavaScript Object Notation) Scanner
 */
@SuppressWarnings("deprecation")
public class JsonScanner extends AbstractScanner {
	
  /**
   * @return The scanner flags.
   */
  @Override
  protected long getScannerFlags() {
    return 64L;
  }
      
  /**
   * Checks the JSON content for syntax problems.
   */
  @Override
  protected List<DocumentPositionedInfo> scan(
          String scannedID,
          Reader initialContentReader,
          int splitLevel,
          int serialNumber) {
    
    List<DocumentPositionedInfo> detectedIssues = new ArrayList<>();
    
    try {
      ProgressMonitor.scanStarted("JSON5 Scanner", scannedID, null);
    
      // Rewinds the reader to its mark when it supports reset; if reset throws, parsing starts
      // wherever the reader stands.
      if (initialContentReader != null) {
        try {
          initialContentReader.reset();
        } catch (IOException e) {
          // Reset not supported, read from the current position.
        }
      }
      // Only the exceptions matter here; the parsed tree itself is not kept.
      JsonMapperConfig.relaxedMapperBuilder().build().readTree(initialContentReader);
    } catch (JsonParseException e) {
      JsonLocation location = e.getLocation();
      // The message is passed through simplifyMessage, so Jackson's own "at [Source" location text
      // is dropped in favour of the line and column fields.
      DocumentPositionedInfo fatalMessage = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR, 
          JsonMessages.simplifyMessage(e.getMessage()), 
          scannedID,
          location.getLineNr(), 
          location.getColumnNr());
      
      fatalMessage.setEngineName("JSON5 Validator");
      detectedIssues.add(fatalMessage);
    } catch (MismatchedInputException e) {
      // Once we encounter an object, we ignore whatever is after it. 
      // So we need to add an extra error for it.
      JsonLocation location = e.getLocation();
      // This branch always reports a fixed trailing-content message at the location where the
      // extra input was found.
      DocumentPositionedInfo fatalMessage = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          "Content encountered after end of top level JSON Object",
          scannedID,
          location.getLineNr(), 
          location.getColumnNr());
      
      fatalMessage.setEngineName("JSON5 Validator");
      detectedIssues.add(fatalMessage);
    } catch (Exception e) {
      // Errors of any other kind carry no position, only the full class name and the simplified
      // message.
      DocumentPositionedInfo fatalMessage = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR, 
          e.getClass().getName() + " " + JsonMessages.simplifyMessage(e.getMessage()),
          scannedID);
      fatalMessage.setEngineName("JSON5 Validator");
      
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(e, fatalMessage);
      
      detectedIssues.add(fatalMessage);
    }
    
    ProgressMonitor.reflectionFailed(detectedIssues.size());
	  
    // Null, not an empty list, signals that the JSON parsed without error.
    return detectedIssues.isEmpty() ? null : detectedIssues;
  }
  
  /**
   * @return The engine name.
   */
  @Override
  protected String getEngineName() {
    return "JSON Validator";
  }
}
