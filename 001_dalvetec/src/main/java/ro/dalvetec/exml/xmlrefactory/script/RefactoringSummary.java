/*
 * Tallies a refactoring run: a count of processed files plus lists of modified and failed file
 * URLs, with merge folding a per-input summary into a running total.
 */
package ro.dalvetec.exml.xmlrefactory.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefactoringSummary {
  private int processedCount = 0;
  private List<String> modifiedFiles = new ArrayList<String>();
  private List<String> failedFiles = new ArrayList<String>();
  
  public void incrementProcessed() {
    processedCount++;
  }
  
  public void addFailedFile(String url) {
    failedFiles.add(url);
  }
  
  public void addModifiedFile(String url) {
    modifiedFiles.add(url);
  }
  
  public int getProcessedCount() {
    return processedCount;
  }
  
  public int getModifiedCount() {
    return modifiedFiles.size();
  }
  
  public int getFailedCount() {
    return failedFiles.size();
  }
  
  /**
   * Sorts the stored list in place and returns that same list, so later additions and caller edits
   * affect this summary.
   */
  public List<String> getModifiedFiles() {
    Collections.sort(modifiedFiles);
    return modifiedFiles;
  }
  
  public List<String> getFailedFiles() {
    Collections.sort(failedFiles);
    return failedFiles;
  }

  /**
   * Counts are added; the other summary's lists are sorted, then appended, keeping duplicates.
   */
  public void merge(RefactoringSummary partialSummary) {
    
    this.processedCount = this.processedCount + partialSummary.getProcessedCount();
    this.modifiedFiles.addAll(partialSummary.getModifiedFiles());
    this.failedFiles.addAll(partialSummary.getFailedFiles());
  }
}
