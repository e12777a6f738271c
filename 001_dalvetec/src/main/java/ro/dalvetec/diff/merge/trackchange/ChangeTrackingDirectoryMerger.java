package ro.dalvetec.diff.merge.trackchange;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.i18n.Translator;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.AuthorDiffChangeTrackingMerger;
import ro.dalvetec.diff.api.AuthorDiffDirectoriesChangeTrackingMerger;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffLicenseCheckerAndRegister;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.diff.ui.dirs.DiffNode;
import ro.dalvetec.diff.ui.files.EncodingUtil;
import ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentModel;
import ro.dalvetec.ecss.dom.AuthorDocumentNodeImpl;
import ro.dalvetec.ecss.dom.builder.DocumentSerializer;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ContentTypeResolver;
import ro.dalvetec.exml.editor.html.HtmlContentChecker;
import ro.dalvetec.exml.editor.serialization.SerializationOptions;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.io.EncodingUrlReader;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Exposes an API for merging two directories recursivelly and
 * adding change tracking marks for XML files. The output of the
 * operation is written to another directory (passed as a
 * parameter or the "base" one if none specified). A
 * {@code .__OXY__MERGE__REPORT} folder will be created in the
 * ouput directory in which the operation report can be found.
 */
public class ChangeTrackingDirectoryMerger implements AuthorDiffDirectoriesChangeTrackingMerger {
  
  /**
   * The i18n messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Logger for logging.
   */
  private final static Logger logger = LoggerFactory.getLogger(ChangeTrackingDirectoryMerger.class);
  
  /**
   * The comparator to compare the two admitted directories.
   */
  private DiffTreeBuilder comparator;
  
  /**
   * Constructor.
   * 
   * @throws DiffException if the license check fails.
   */
  public ChangeTrackingDirectoryMerger() throws DiffException {
    DiffLicenseCheckerAndRegister.licenseCheck();
  }
  
  @Override
  public void mergeDirectoriesWithChangeTrackingHighlights(
              URL baseDirectoryURL, 
              URL directoryToMergeWithURL,
              URL mergedDirectoryOutputURL, 
              DiffOptions optionsForXMLFiles, 
              boolean integrateAddedFiles,
              boolean addChangeTrackingToIntegratedFiles,
              boolean deleteRemovedFiles,
              boolean mergeModifiedFiles)  throws ChangeTrackingMergeException {
    mergeDirectoriesWithProgress(
        baseDirectoryURL, 
        directoryToMergeWithURL, 
        mergedDirectoryOutputURL, 
        optionsForXMLFiles, 
        integrateAddedFiles,
        addChangeTrackingToIntegratedFiles,
        deleteRemovedFiles,
        mergeModifiedFiles,
        null
    );
  }
  
  /**
   * Performs the merging operation while providing progress feedback.
   * 
   * <p> 
   * NOTE: If differences are detected when comparing the two
   * directories, XML merge change tracking will be added
   * relative to the <code>baseDirectoryURL</code>.
   * 
   * @param baseDirectoryURL The base directory URL.
   * @param directoryToMergeWithURL The URL of the directory to
   * merge with.
   * @param mergedDirectoryOutputURL The output URL of the merged
   * directory. If <code>null</code>, the
   * <code>baseDirectoryURL</code> will be taken.
   * @param optionsForXMLFiles Options for merging XML files.
   * @param integrateAddedFiles If <code>true</code>, the files
   * added in the <code>directoryToMergeWithURL</code> folder
   * will <b>also</b> be part of the output.
   * @param addChangeTrackingToIntegratedFiles If
   * <code>true</code>, the files (and folders) added in the
   * <code>directoryToMergeWithURL</code> directory will be
   * integrated in the output with change tracking marks added.
   * @param deleteRemovedFiles If <code>true</code>, the files
   * removed in the <code>directoryToMergeWithURL</code> will
   * also be removed from the output.
   * @param mergeModifiedFiles If <code>true</code>, modified XML
   * files will be merged into their corresponding (by path)
   * file from the output.
   * @param progressTracker Progress tracker. May be
   * <code>null</code>.
   * @throws ChangeTrackingMergeException If not directories are
   * admitted or any exception appears during the operation. The
   * output is intended to be used in error messages.
   */
  public void mergeDirectoriesWithProgress(
              URL baseDirectoryURL, 
              URL directoryToMergeWithURL,
              URL mergedDirectoryOutputURL, 
              DiffOptions optionsForXMLFiles, 
              boolean integrateAddedFiles,
              boolean addChangeTrackingToIntegratedFiles,
              boolean deleteRemovedFiles,
              boolean mergeModifiedFiles,
              final ProgressTrackerInterface progressTracker)  throws ChangeTrackingMergeException {
    // Prepare input and output dirs according to their settings
    File[] preparedInOutDirs;
    try {
      // prepareDirectories may back up, wipe and copy directories before any comparison happens,
      // so a failure here can already have changed the disk. The tracker is stopped before the
      // exception is rethrown.
      preparedInOutDirs = prepareDirectories(baseDirectoryURL, directoryToMergeWithURL, mergedDirectoryOutputURL);
    } catch(ChangeTrackingMergeException re){
      stopProgressTracking(progressTracker);
      throw re;
    }
    int baseDirPathLength;
    int dirToMergeWithPathLength;
    
    // Compare them so that we can know which files to operate upon
    if (progressTracker != null
        && !progressTracker.isCanceled()) {
      progressTracker.changeDetailsMessage(
          messages.getString("HTML_report_directory_comparison_getting_comparison_results_status") + "...");
    }
    DiffNode dirComparisonResults = null;
    try {
      comparator = new DiffTreeBuilder();
      // The base side, or its copy in the output, goes first and the directory to merge with goes
      // second. collectDiffPaths relies on this order through getFile(true) and getFile(false) and
      // through the two prefix lengths.
      dirComparisonResults = comparator.buildDiffTree(
          preparedInOutDirs[0], 
          preparedInOutDirs[1], 
          null, 
          0, 
          null, 
          optionsForXMLFiles != null ? new DiffInfo(optionsForXMLFiles) : new DiffInfo());
    } catch (InterruptedException e) {
      throw new ChangeTrackingMergeException(ChangeTrackingMergeException.operationCanceled);
    }
    
    if( dirComparisonResults != null ){
      // Modified entries are merged first, then removed entries are deleted, then added entries
      // are integrated. Each step records successes and failures in its own lists, and those lists
      // feed the report.
      List xmlFilesModified = new ArrayList(); 
      
      List<String> filesOnlyPresentInBaseDir = new ArrayList<String>(); 
      List<String> successfullyDeletedFiles = new ArrayList<String>(); 
      List<String> filesFailedToDelete = new ArrayList<String>(); 
      
      List<String> filesOnlyPresentInDirToMergeWith = new ArrayList<String>(); 
      List<String> successfullyAddedFiles = new ArrayList<String>(); 
      List<String> filesFailedToAdd= new ArrayList<String>(); 
      List<String> filesFailedToAddCauses = new ArrayList<String>(); 
      List<String> successfullyAddedFilesNonXML = new ArrayList<String>();
      List<String> filesFailedToAddNonXML= new ArrayList<String>();
      
      List<String> filesSuccessfullyMerged = new ArrayList<String>();
      List<String> failedToMergeFiles = new ArrayList<String>();
      List<String> failedToMergeCauses = new ArrayList<String>();
      List<String> successfullyReplacedFiles = new ArrayList<String>();
      List<String> failedToReplaceFiles = new ArrayList<String>();
      
      // Prepare for stripping base dir / dir to merge with paths of them
      String baseDirPath = preparedInOutDirs[0].getAbsolutePath();
      String dirToMergeWithPath = preparedInOutDirs[1].getAbsolutePath();
      baseDirPathLength = baseDirPath.length();
      dirToMergeWithPathLength = dirToMergeWithPath.length();
      
      // Collect the contents
      collectDiffPaths(dirComparisonResults, 
          new int[]{baseDirPathLength, dirToMergeWithPathLength}, 
          xmlFilesModified, 
          filesOnlyPresentInDirToMergeWith, 
          filesOnlyPresentInBaseDir,
          progressTracker);
      
      // Merge modified files
      mergeXmlFiles(xmlFilesModified, 
          baseDirPath,
          dirToMergeWithPath,
          optionsForXMLFiles, 
          mergeModifiedFiles, 
          filesSuccessfullyMerged, 
          failedToMergeFiles, 
          failedToMergeCauses, 
          successfullyReplacedFiles, 
          failedToReplaceFiles, 
          progressTracker);

      // Delete removed files
      deleteRemovedFiles(
          filesOnlyPresentInBaseDir, 
          baseDirPath, 
          deleteRemovedFiles, 
          successfullyDeletedFiles, 
          filesFailedToDelete, 
          progressTracker);
      
      // Integrate added files (and folders potentially)
      mergeOrCopyEntries(
          filesOnlyPresentInDirToMergeWith, 
          baseDirPath, 
          dirToMergeWithPath, 
          integrateAddedFiles, 
          addChangeTrackingToIntegratedFiles, 
          successfullyAddedFiles, 
          filesFailedToAdd, 
          filesFailedToAddCauses, 
          successfullyAddedFilesNonXML, 
          filesFailedToAddNonXML, 
          progressTracker);

      // Check if operation canceled
      if (progressTracker != null
          && progressTracker.isCanceled()) {
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.operationCanceled);
      }
      
      // Mandatory data collected, save the report...
      File mergeReportFolder = new File(
          URLUtil.getFileFromFileUrl(
              mergedDirectoryOutputURL == null ? baseDirectoryURL : mergedDirectoryOutputURL, 
                  true, false, false), 
          ".__OXY__MERGE__REPORT");
      
      // Create the reports dir.
      if( !mergeReportFolder.isDirectory() && !mergeReportFolder.mkdir() ) {
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.reportSaveFailed);
      }
      
      URL outputURL = null;
      try {
        outputURL = 
            resolveFileUrl(URLUtil.correct(mergeReportFolder), "report.xml");
      } catch (MalformedURLException e1) {
      }
      
      // Create the report
      try (BufferedWriter bw = new BufferedWriter(
            new OutputStreamWriter(URLUtil.openOutputStream(outputURL), StandardCharsets.UTF_8))) {
        String report = buildReportXml(
            baseDirectoryURL, 
            directoryToMergeWithURL,
            mergedDirectoryOutputURL == null ? baseDirectoryURL : mergedDirectoryOutputURL, 
            xmlFilesModified, 
            filesSuccessfullyMerged, 
            failedToMergeFiles, 
            failedToMergeCauses, 
            successfullyReplacedFiles, 
            failedToReplaceFiles, 
            successfullyDeletedFiles, 
            filesFailedToDelete, 
            successfullyAddedFiles, 
            filesFailedToAdd, 
            filesFailedToAddCauses, 
            successfullyAddedFilesNonXML, 
            filesFailedToAddNonXML,
            integrateAddedFiles,
            addChangeTrackingToIntegratedFiles,
            deleteRemovedFiles,
            mergeModifiedFiles);    
        try {
          // Try to indent the report
          report = PrettyPrinter.format(
              new StringReader(report), null, null, true, true, null, "\n");
        } catch (PrettyPrintException ppe) {
          // Ignore and just write it as is
        }
        bw.write(report);
      } catch (IOException ex) {
        if (logger.isDebugEnabled()) {
         logger.debug(ex.getMessage(), ex); 
        }
        stopProgressTracking(progressTracker);
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.reportSaveFailed + (outputURL != null ? ": " + outputURL : ""));
      }
      
      // Output report writtent to disk
    } else {
      stopProgressTracking(progressTracker);
      throw new ChangeTrackingMergeException(ChangeTrackingMergeException.directoryComparisonFailed);
    }
  }
  
  /**
   * Collect the responses from the comparison result into the specified lists.
   * 
   * @param comparisonResults Comparison results.
   * @param pathSubstringIndex Indices for stripping full path names to local ones.
   * @param xmlFiles Files that were modified.
   * @param filesOnlyPresentInDirectoryToMergeWith Files only present in the directory to merge with (so to be added into the base dir, whenever possible)
   * @param filesOnlyPresentInBaseDirectory Files only present in the base directory (so to be deleted from the base dir, whenever possible)
   * @param progressTracker Progress tracker. May be <code>null</code>.
   * 
   * @throws ChangeTrackingMergeException If the operation was canceled.
   */
  private static void collectDiffPaths(
              DiffNode comparisonResults,
              final int[] pathSubstringIndex,
              final List xmlFiles, 
              final List filesOnlyPresentInDirectoryToMergeWith, 
              final List filesOnlyPresentInBaseDirectory,
              ProgressTrackerInterface progressTracker)  throws ChangeTrackingMergeException {
    if (progressTracker != null
        && progressTracker.isCanceled()) {
      throw new ChangeTrackingMergeException(ChangeTrackingMergeException.operationCanceled);
    }
    File f1 = comparisonResults.getFile(true); 
    File f2 = comparisonResults.getFile(false);
    // Difference type 1 marks a pair present on both sides with different content. Type 0 with
    // only one side set marks an entry present on a single side. Other types, such as identical
    // entries, are not collected, but their children are still visited.
    if(comparisonResults.getStatus() == 1){ // different nodes
      // The prefix length plus one also strips the separator after the root, so "/a/base/x/y.xml"
      // with a 7-character root yields "x/y.xml". Paths from the base side are cut with index 0
      // and paths from the other side with index 1.
      xmlFiles.add(f1.getAbsolutePath().substring(pathSubstringIndex[0] + 1));
    } else if(comparisonResults.getStatus() == 0) {
      if( f1 != null){ // original
        filesOnlyPresentInBaseDirectory.add(f1.getAbsolutePath().substring(pathSubstringIndex[0] + 1));
      } else if (f2 != null) { // modified
        filesOnlyPresentInDirectoryToMergeWith.add(f2.getAbsolutePath().substring(pathSubstringIndex[1] + 1));
      }    
    } 
    for (DiffNode childNode : comparisonResults.getChildren()) {
      collectDiffPaths(childNode, pathSubstringIndex, xmlFiles, filesOnlyPresentInDirectoryToMergeWith, filesOnlyPresentInBaseDirectory, progressTracker);
    }
  }
  
  /**
   * Merge (with change tracking markup) XML files that were
   * modified.
   * 
   * @param xmlFiles The files to merge.All of them are relative
   * to the <code>baseDir</code> and
   * <code>dirToMergeWithPath</code>.
   * @param baseDir The base directory (also the output one).
   * @param dirToMergeWithPath The directory to merge with.
   * @param optionsForXMLFiles Options for the merging operation.
   * @param successfullyMergedFiles (Output) Successfully merged
   * files.
   * @param failedToMergeFiles (Output) Files failed to be
   * merged.
   * @param failedToMergeCauses (Output) The causes for failing
   * to merge the files.
   * 
   * @throws ChangeTrackingMergeException If the merger cannot be created or
   * the operation was canceled.
   */
  private static void mergeXmlFiles(
              final List xmlFiles, 
              String baseDir,
              String dirToMergeWithPath,
              DiffOptions optionsForXMLFiles, 
              boolean mergeModifiedFiles,
              final List successfullyMergedFiles, 
              final List failedToMergeFiles,
              final List failedToMergeCauses,              
              final List successfullyReplacedFiles,
              final List filesFailedToReplaceFiles,
              ProgressTrackerInterface progressTracker)  throws ChangeTrackingMergeException {
    AuthorDiffChangeTrackingMerger changeTrackingMerger;
    try {
      // One merger instance is reused for every modified pair. A failure to create it aborts the
      // whole operation before any file is touched.
      changeTrackingMerger = new ChangeTrackingAutoMerger();
    } catch (DiffException e) {
      if (logger.isDebugEnabled()) {
       logger.debug(e.getMessage(), e); 
      }
      stopProgressTracking(progressTracker);
      throw new ChangeTrackingMergeException(e);
    }
    
    // Notify the listener if any
    if (progressTracker != null
        && !progressTracker.isCanceled()) {
      progressTracker.changeDetailsMessage(
          messages.getString("Generating_change_tracking_files_for_modified_XML_file_pairs") + "...");
    }
    for (Iterator<String> iterator = xmlFiles.iterator(); iterator.hasNext();) {
      String path = iterator.next();
      if (progressTracker != null
          && progressTracker.isCanceled()) {
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.operationCanceled);
      }
      Reader reader = null;
      File xmlFileOnOutput = new File(baseDir, path);
      // Only entries that really hold XML are merged with change tracking. Other modified files
      // are either copied over or left alone, depending on mergeModifiedFiles.
      if( isXmlFile(xmlFileOnOutput)){            
        try {
          reader = 
              changeTrackingMerger.getMergeResultsReader(
                  URLUtil.correct(xmlFileOnOutput), 
                  null, 
                  URLUtil.correct(
                      new File(dirToMergeWithPath, path)), 
                      null, 
                      optionsForXMLFiles);
        } catch (MalformedURLException e) {
        } catch (DiffException ex) {
          // A DiffException leaves the output file unchanged. Each failure adds one entry to both
          // failedToMergeFiles and failedToMergeCauses, keeping the two lists index-aligned for
          // the report.
          failedToMergeFiles.add(path);
          failedToMergeCauses.add(ex.getMessage());
          if (logger.isDebugEnabled()) {
           logger.debug(ex.getMessage(), ex); 
          }
        }
        if( reader != null){
          File targetFile = new File(baseDir, path);
          // The merge result is written over the base-side file in place. The encoding is taken
          // from the merged content, with the content type of the target path used as the
          // fallback.
          try (BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(
                    Files.newOutputStream(targetFile.toPath()),
                    EncodingUtil.detectEncoding(
                        (NonCloseableReader) reader, 
                        new ArrayList<String>(), 
                        EncodingDetector.getInstance().getJavaEncodingFromContentType(
                            ContentTypeResolver.getContentType(
                                URLUtil.correct(
                                    new File(baseDir, path)).toExternalForm())))))) {

            bw.write(IOUtil.read(reader).toString());
            successfullyMergedFiles.add(path);
          } catch (IOException  ex) {
            failedToMergeFiles.add(path);
            failedToMergeCauses.add(ex.getMessage());
            if (logger.isDebugEnabled()) {
              logger.debug(ex.getMessage(), ex); 
            }
          } 
        }
      } else if( mergeModifiedFiles ) {
        // Non-XML file: replace (only if so requested)
        try {
          FileSystemUtil.copyFile(
              new File(dirToMergeWithPath, path), 
              new File(baseDir, path), 
              true);
          successfullyReplacedFiles.add(path);
        } catch (IOException ex) {
          filesFailedToReplaceFiles.add(path);
          if (logger.isDebugEnabled()) {
           logger.debug(ex.getMessage(), ex); 
          }
        }
      } else {
        // Admit success on skipping such files when request for not merging them
        successfullyReplacedFiles.add(path);
      }
    }
  }
  
  /**
   * The content type is guessed from the file name. Files typed as HTML are additionally sniffed
   * and only count as XML if their content parses as such.
   */
  public static boolean isXmlFile(File f){
    String type = ContentTypeResolver.getContentType(f.getPath());
    boolean isXmlFile = ContentTypeChecker.isXMLContentType(type);
    if( isXmlFile ){
      // Additionally make sure that an HTML file really has XML content.
      URL fileURL = null;
      try {
        fileURL = URLUtil.correct(f);
      } catch (MalformedURLException e) {
      }
      final URL contentUrl = fileURL;
      // This check opens the file, so it needs a readable file. If URL correction fails,
      // contentUrl is null and the checker gets a null URL.
      if( "text/html".equals(type) 
          && !HtmlContentChecker.isXmlContent(
              contentUrl, 
              new ro.dalvetec.io.ReaderProvider() {
                        
                @Override
                public Reader createReader() {
                  return new EncodingUrlReader(
                      contentUrl, 
                      ApplicationContext.getInstance().getEncodingChooser());
                }
              })){
        isXmlFile = false;
      }
    }
    return isXmlFile;
  }
  
  /**
   * 
   * Delete files that were considered to have been deleted.
   * 
   * @param filesOnlyPresentInBaseDirectory The files deleted.
   * @param baseDirPath The absoulte path of the base file to
   * delete them from.
   * @param successfullyDeletedFiles (Output) If successful, they
   * are stored here.
   * @param filesFailedToDelete (Output) If unsuccessful, they
   * are stored here.
   * @param progressTracker Progress tracking.
   * 
   * @throws ChangeTrackingMergeException If the operation was canceled.
   */
  private static void deleteRemovedFiles(
              final List filesOnlyPresentInBaseDirectory, 
              String baseDirPath, 
              boolean deleteRemovedFiles,
              final List successfullyDeletedFiles, 
              final List filesFailedToDelete, 
              ProgressTrackerInterface progressTracker)  throws ChangeTrackingMergeException {
    // Notify the listener if any
    if (progressTracker != null
        && !progressTracker.isCanceled()) {
      progressTracker.changeDetailsMessage(
          messages.getString("Merging"));
    }
    // Delete removed files bottom-up, so that contents go before their parent directories
    for (int i = filesOnlyPresentInBaseDirectory.size() -1; i >= 0; i--) {
      if (progressTracker != null
          && progressTracker.isCanceled()) {
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.operationCanceled);
      }
      String removedFilePath = (String) filesOnlyPresentInBaseDirectory.get(i);
      File fileToDelete = new File(baseDirPath, removedFilePath);
      if( deleteRemovedFiles ) {
        if( fileToDelete.delete() ){
          successfullyDeletedFiles.add(removedFilePath);
        } else {
          filesFailedToDelete.add(removedFilePath);
        }
      } else {
        // Considered deleted as well if so requested
        successfullyDeletedFiles.add(removedFilePath);
      }
    }
  }
  
  /**
   * Integrate files that were considered to be part of the
   * base dir as well.
   * 
   * @param filesOnlyPresentInDirectoryToMergeWith Added files.
   * @param outputPath The output path of the merge operation.
   * @param dirToMergeWithPath The directory to merge with path.
   * @param integrateAddedFiles
   * @param addChangeTrackingToIntegratedFiles
   * @param successfullyAddedFiles Output: successfull adds.
   * @param fileAddOperationFailed Output: unsuccessful adds.
   * @param fileAddOperationFailedCauses Strings explaining the
   * causes (aligned with <code>fileAddOperationFailed</code>).
   * @param successfullyCopiedNonXmlFileCopies Output:
   * successful copies and replacements.
   * @param nonXmlFileCopyOperationFailed Output: files that
   * failed to be copied.
   * @param progressTracker Progress tracking.
   * 
   * @throws ChangeTrackingMergeException If canceled by the
   * user.
   */
  private static void mergeOrCopyEntries(
              final List filesOnlyPresentInDirectoryToMergeWith, 
              String outputPath, 
              String dirToMergeWithPath,
              boolean integrateAddedFiles,
              boolean addChangeTrackingToIntegratedFiles,
              final List successfullyAddedFiles, 
              final List fileAddOperationFailed,
              final List fileAddOperationFailedCauses,
              final List successfullyCopiedNonXmlFileCopies,
              final List nonXmlFileCopyOperationFailed,
              ProgressTrackerInterface progressTracker)  throws ChangeTrackingMergeException {
    AuthorDiffChangeTrackingMerger changeTrackingMerger = null;
    if( addChangeTrackingToIntegratedFiles) {
      try {
        changeTrackingMerger = new ChangeTrackingAutoMerger();
      } catch (DiffException e) {
        if (logger.isDebugEnabled()) {
         logger.debug(e.getMessage(), e); 
        }
        throw new ChangeTrackingMergeException(e);
      }
    }
    for (Iterator<String> iterator = filesOnlyPresentInDirectoryToMergeWith.iterator(); iterator.hasNext();) {
      String pathOfAdditionCandidate = iterator.next();
      if (progressTracker != null
          && progressTracker.isCanceled()) {
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.operationCanceled);
      }
      File source = new File(dirToMergeWithPath, pathOfAdditionCandidate);
      File target = new File(outputPath, pathOfAdditionCandidate);
      if( source.isDirectory() ){
        // For directories the parent is always handled before its children, so mkdir without
        // parent creation is enough. If mkdir fails, the children below it fail with an
        // explanatory cause.
        if( integrateAddedFiles && target.mkdir()) {
          if (addChangeTrackingToIntegratedFiles) {
            // With change tracking on, directories are counted with non-XML copies, which keeps
            // the XML add count limited to real files.
            successfullyCopiedNonXmlFileCopies.add(pathOfAdditionCandidate);;
          } else {
            successfullyAddedFiles.add(pathOfAdditionCandidate);              
          }
        } else {
          if( integrateAddedFiles ) {
            if (addChangeTrackingToIntegratedFiles) {
              nonXmlFileCopyOperationFailed.add(pathOfAdditionCandidate);
            } else {
              fileAddOperationFailed.add(pathOfAdditionCandidate);
            }
          } else {
            // Considered added as a path as well
            successfullyAddedFiles.add(pathOfAdditionCandidate);;
          }
        }
      } else {
        if( integrateAddedFiles ) {
          if (addChangeTrackingToIntegratedFiles) {
            if( isXmlFile(source) ){
              Reader changeTrackedDiffReader = null;
              try {
                // Before comparing, mergeOntoOutput writes a copy of the file to the target with
                // its root content re-serialized. The merger then compares that copy against the
                // source.
                changeTrackedDiffReader = 
                    changeTrackingMerger.getMergeResultsReader(
                        URLUtil.correct(mergeOntoOutput(target, source)), 
                        null, 
                        URLUtil.correct(source), 
                        null, 
                        null);
              } catch (MalformedURLException e) {
              } catch (DiffException ex) {
                fileAddOperationFailed.add(pathOfAdditionCandidate);
                fileAddOperationFailedCauses.add(ex.getMessage());
                if (logger.isDebugEnabled()) {
                 logger.debug(ex.getMessage(), ex); 
                }
              }
              if( changeTrackedDiffReader != null){
                try (BufferedWriter bw = new BufferedWriter(
                      new OutputStreamWriter(
                          Files.newOutputStream(target.toPath()),
                          EncodingUtil.detectEncoding(
                              (NonCloseableReader) changeTrackedDiffReader, 
                              new ArrayList<String>(), 
                              EncodingDetector.getInstance().getJavaEncodingFromContentType(
                                  ContentTypeResolver.getContentType(
                                      URLUtil.correct(source).toExternalForm()))))  
                      )) {
                  bw.write(IOUtil.read(changeTrackedDiffReader).toString());
                  successfullyAddedFiles.add(pathOfAdditionCandidate);
                } catch (IOException  ex) {
                  fileAddOperationFailed.add(pathOfAdditionCandidate);
                  // The cause list stays index-aligned with fileAddOperationFailed. A missing
                  // parent means an earlier directory creation failed, so that cause is named
                  // instead of the raw I/O message.
                  fileAddOperationFailedCauses.add(
                      target.getParentFile().exists() ? 
                          ex.getMessage() : 
                            "Creating the parent directory in the output failed in a previous step");
                  if (logger.isDebugEnabled()) {
                    logger.debug(ex.getMessage(), ex); 
                  }
                } 
              }
            } else {
              try {
                FileSystemUtil.copyFile(source, target, true);
                successfullyCopiedNonXmlFileCopies.add(pathOfAdditionCandidate);
              } catch (IOException e) {
                nonXmlFileCopyOperationFailed.add(pathOfAdditionCandidate);
                if (logger.isDebugEnabled()) {
                 logger.debug(e.getMessage(), e); 
                }
              }
            }
          } else {
            // Copy the file as is
            try {
              FileSystemUtil.copyFile(source, target, true);
              successfullyAddedFiles.add(pathOfAdditionCandidate);
            } catch (IOException e) {
              fileAddOperationFailed.add(pathOfAdditionCandidate);
              if (logger.isDebugEnabled()) {
               logger.debug(e.getMessage(), e); 
              }
            }
          }
        } else {
          // Considered added as a path as well
          successfullyAddedFiles.add(pathOfAdditionCandidate);
        }
      }
    }
  }
  
  /**
   * The source is copied onto the output, and the same file is then loaded twice as two models.
   * The root of the second model is written over the root of the first, and the result is
   * serialized back to the output file. The file returned is the output file itself.
   */
  private static File mergeOntoOutput(File outputFile, File sourceFile) throws ChangeTrackingAutoMerger.WrappedMergeException{
    try {
      FileSystemUtil.copyFile(sourceFile, outputFile, true);
    } catch (IOException e1) {
      throw new ChangeTrackingAutoMerger.WrappedMergeException(e1);
    }
    AuthorDocumentControllerImpl outputAuthContrDoc = null;
    AuthorDocumentControllerImpl toDeleteAuthContrDoc = null;
    try {
      outputAuthContrDoc = new AuthorDocumentModel(
          URLUtil.correct(outputFile), null, null).getAuthorDocumentController();
    } catch (IOException e) {
      throw new ChangeTrackingAutoMerger.WrappedMergeException(e);
    }
    try {
      toDeleteAuthContrDoc = new AuthorDocumentModel(
          URLUtil.correct(outputFile), null, null).getAuthorDocumentController();
    } catch (IOException e) {
      throw new ChangeTrackingAutoMerger.WrappedMergeException(e);
    }
    try {
      outputAuthContrDoc.replaceRoot(
          outputAuthContrDoc.createDocumentFragment(
              toDeleteAuthContrDoc.getAuthorDocumentNode().getRootElement(), false));
    } catch (BadLocationException e) {
      // A BadLocationException is only printed and not rethrown, so the file is still serialized
      // and returned.
      e.printStackTrace();
    }
    NonCloseableReader changedContents = DocumentSerializer.serialize(
        (AuthorDocumentNodeImpl) outputAuthContrDoc.getAuthorDocumentNode(), 
        SerializationOptions.create(null),
        true, 
        true);
    // The encoding is detected from the serialized content, with the content type of the source
    // used as the fallback.
    try (BufferedWriter bw = new BufferedWriter(
          new OutputStreamWriter(
              Files.newOutputStream(outputFile.toPath()),
              EncodingUtil.detectEncoding(
                  changedContents, 
                  new ArrayList<String>(), 
                  EncodingDetector.getInstance().getJavaEncodingFromContentType(
                      ContentTypeResolver.getContentType(
                          URLUtil.correct(sourceFile).toExternalForm())))))) {
      bw.write(IOUtil.read(changedContents).toString());
    } catch(IOException ex) {
      throw new ChangeTrackingAutoMerger.WrappedMergeException(ex);
    }
    return outputFile;
  }


  /**
   * Prepare the input and output dirs according to their 
   * settings. The operation is done in-place in the base
   * directory if the output was not provided or it matches by
   * URL the <code>baseDirectoryURL</code>, and thus a backup of
   * the base directory is done first. On the other hand, if
   * providing an output directory different from the input ones,
   * the contents of the input base directory are copied there
   * before all in order to start the
   * "integrate changes from X into Y" operation.
   * 
   * @param baseDirectoryURL The URL of the base directory.
   * @param directoryToMergeWithURL The URL of the directory to 
   * merge with.
   * @param mergedDirectoryOutputURL The URL of the merged 
   * directory.
   * 
   * @return The directory to merge into (on the 0th position)
   * and the directory to merge with (on the 1st position).
   * 
   * @throws ChangeTrackingMergeException If the input 
   * configuration or its preparation failed.
   */
  private File[] prepareDirectories(
      final URL baseDirectoryURL, 
      final URL directoryToMergeWithURL,
      final URL mergedDirectoryOutputURL) throws ChangeTrackingMergeException {
    // Index 0 is the tree written into (the base directory or the output copy) and index 1 is the
    // tree read from. When all three URLs match, both entries point at the base directory.
    File[] toReturn = new File[2];
    File baseDirectory = resolveDirectory(baseDirectoryURL, true);
    File directoryToMergeWith = resolveDirectory(directoryToMergeWithURL, true);
    URL outputURL = mergedDirectoryOutputURL == null ? baseDirectoryURL : mergedDirectoryOutputURL;
    // The output may be missing, since it is created later by the copy. Both inputs must already
    // exist.
    File outputDirectory = resolveDirectory(outputURL, false);
    // Input and output are matched by URL text, not by file identity. Windows paths are
    // case-insensitive, so the match ignores case there. A URL that differs only by a trailing
    // slash or by escaping is treated as a different directory.
    boolean baseDirAndOutputAreEqual = PlatformDetector.isWin() ? baseDirectoryURL.toString().equalsIgnoreCase(outputURL.toString()) : baseDirectoryURL.toString().equals(outputURL.toString());
    boolean mergeWithDirAndOutputAreEqual = PlatformDetector.isWin() ? directoryToMergeWithURL.toString().equalsIgnoreCase(outputURL.toString()) : directoryToMergeWithURL.toString().equals(outputURL.toString());
    if( baseDirAndOutputAreEqual  && mergeWithDirAndOutputAreEqual){
      // Edge case: equal all three of them
      toReturn[0] = baseDirectory;
      toReturn[1] = baseDirectory;
    } else {
      // Writing into the directory being merged from would overwrite the files the comparison
      // reads, so this configuration is rejected unless all three directories are the same.
      if( mergeWithDirAndOutputAreEqual ){
        // Do not admit depositing the output of the operation in the files of 
        // the directory to merge with
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.outputDirectoryIsInput);
      } else if( baseDirAndOutputAreEqual ){
        String urlExternalForm = baseDirectoryURL.toString();
        // Forget the trailing file separator
        if (urlExternalForm.endsWith("/")) {
          urlExternalForm = urlExternalForm.substring(0, urlExternalForm.length() - 1);
        }
        // Back up the base directory, as it is also the output one
        URL backupURL = null;
        try {
          backupURL = new URL(urlExternalForm + ".OXY.BAK");
        } catch (MalformedURLException e) {
          if (logger.isDebugEnabled()) {
           logger.debug(e.getMessage(), e); 
          }
          throw new ChangeTrackingMergeException(e);
        }
        File backupFile = URLUtil.getFileFromFileUrl(backupURL, true, false, false);
        if( backupFile.exists() ){
          FileSystemUtil.deleteRecursivelly(backupFile);
        }
        try {
          FileSystemUtil.copyDir(
              baseDirectory, 
              backupFile, 
              true, 
              true);
        } catch (IOException e) {
          if (logger.isDebugEnabled()) {
           logger.debug(e.getMessage(), e); 
          }
          throw new ChangeTrackingMergeException(ChangeTrackingMergeException.backupFailed);
        }
        toReturn[0] = baseDirectory;
        toReturn[1] = directoryToMergeWith;
      } else {
        // Copy the base directory into the output one and admit the merging to happen
        // into it
        if( outputDirectory.exists() ){
          FileSystemUtil.deleteRecursivelly(outputDirectory);
        }
        toReturn[0] = baseDirectory;
        toReturn[1] = directoryToMergeWith;
        // Copy into the output and consider the output to be in line with the merge
        // result
        try {
          FileSystemUtil.copyDir(
              toReturn[0], 
              outputDirectory, 
              true, 
              true);
        } catch (IOException e) {
          if (logger.isDebugEnabled()) {
           logger.debug(e.getMessage(), e); 
          }
          throw new ChangeTrackingMergeException(ChangeTrackingMergeException.outputInitFailed);
        }
        // The comparison then runs between the copied output and the other directory. The copy is
        // assumed to be identical to the base, so the relative paths still line up.
        toReturn[0] = outputDirectory;
      }
    }
    return toReturn;
  }

  /**
   * Resolve a directory from a <code>file:/</code> URL or throw an exception.
   * 
   * @param url The directory to resolve.
   * @param isInputDir Whether the directory must already exist.
   * 
   * @return The resolved directory.
   * 
   * @throws ChangeTrackingMergeException If the directory cannot be resolved or
   * its protocol is not <code>file:/</code>.
   */
  private static File resolveDirectory(URL url, boolean isInputDir) throws ChangeTrackingMergeException {
    File toReturn = null;
    if( url != null ){
      if( "file".equals(url.getProtocol())){
        // A missing input directory or a path that names a regular file is rejected. A missing
        // output directory is allowed.
        toReturn = URLUtil.getCanonicalFileFromFileUrl(url);
        String canonicalOutputFilePath = null;
        try {
          canonicalOutputFilePath = toReturn.getCanonicalPath();
        } catch (IOException e) {
          if (logger.isDebugEnabled()) {
           logger.debug(e.getMessage(), e); 
          }
          throw new ChangeTrackingMergeException(ChangeTrackingMergeException.directoryInaccessible + url.toExternalForm());
        }
        if( !toReturn.exists() ){
          if( isInputDir ){
            throw new ChangeTrackingMergeException(ChangeTrackingMergeException.directoryNotFoundMessage + canonicalOutputFilePath);
          }
        } else if( toReturn.isFile() ){
          throw new ChangeTrackingMergeException(ChangeTrackingMergeException.filePathInsteadOfDirectory + canonicalOutputFilePath);
        }
      } else {
        throw new ChangeTrackingMergeException(ChangeTrackingMergeException.unsupportedProtocol + url.toExternalForm());
      }
    } else {
      throw new ChangeTrackingMergeException(ChangeTrackingMergeException.inputDirectoryMissing);
    }
    return toReturn;
  }
  
  /**
   * Build the report of the operation and return it.
   * 
   * @param baseDirectoryURL The URL of the base directory.
   * @param directoryToMergeWithURL The URL of the directory to 
   * merge with.
   * @param mergedDirectoryOutputURL The output directory of the
   * merge operation.
   * @param successfullyMergedFiles All the modified files.
   * @param filesSuccessfullyMerged XML files successfully merged.
   * @param filesFailedToMerge XML files that failed to be 
   * merged.
   * @param filesFailedToMergeCauses The causes for their failure.
   * @param filesSuccessfullyReplaced Non-XML files successfully
   * replaced.
   * @param filesFailedToReplace Non-XML files that failed to be
   * replaced.
   * @param successfullyDeletedFiles Successfully deleted 
   * files, relative to the base directory.
   * @param filesFailedToDelete Files that failed to be 
   * deleted.
   * @param successfullyAddedFiles Files successfully 
   * added to the output.
   * @param fileAddOperationFailed Files that failed to
   * be added to the output.
   * @param fileAddOperationFailedCauses Causes explaining
   * the failures.
   * @param successfullyCopiedNonXmlFiles Non-XML files 
   * successfully copied to the output.
   * @param nonXmlFileCopyOperationFailed Non-XML files that 
   * failed to be copied to the output.
   * @return The report as an XML text.
   */
  private String buildReportXml(
      URL baseDirectoryURL,
      URL directoryToMergeWithURL,
      URL mergedDirectoryOutputURL,
      List successfullyMergedFiles,
      List filesSuccessfullyMerged,
      List filesFailedToMerge,
      List filesFailedToMergeCauses,
      List filesSuccessfullyReplaced, 
      List filesFailedToReplace,
      List successfullyDeletedFiles,
      List filesFailedToDelete,
      List successfullyAddedFiles,
      List fileAddOperationFailed,
      List fileAddOperationFailedCauses,
      List successfullyCopiedNonXmlFiles,
      List nonXmlFileCopyOperationFailed,
      boolean integrateAddedFiles,
      boolean addChangeTrackingToIntegratedFiles,
      boolean deleteRemovedFiles,
      boolean mergeModifiedFiles) {
    StringBuilder toReturn = new StringBuilder();
    toReturn.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append('\n').append("<mergeOperationReport");
    // The merge and replace failure lists are left out of this sum. They only grow along with
    // xmlFilesModified, which is already counted.
    if( successfullyMergedFiles.size() 
        + successfullyDeletedFiles.size()
        + filesFailedToDelete.size()
        + successfullyAddedFiles.size()
        + successfullyCopiedNonXmlFiles.size()
        + fileAddOperationFailed.size()
        + nonXmlFileCopyOperationFailed.size() > 0 ){
      toReturn.append(">").append('\n');
      // Append given files modified
      toReturn.append(
          appendModifiedFiles(
              mergedDirectoryOutputURL,
              successfullyMergedFiles, 
              filesSuccessfullyMerged, 
              filesFailedToMerge, 
              filesFailedToMergeCauses, 
              filesSuccessfullyReplaced, 
              filesFailedToReplace,
              mergeModifiedFiles));
      // Given files added part
      toReturn.append(
          appendAddedFilesSection(
              directoryToMergeWithURL,
              mergedDirectoryOutputURL,
              successfullyAddedFiles, 
              fileAddOperationFailed, 
              fileAddOperationFailedCauses, 
              successfullyCopiedNonXmlFiles, 
              nonXmlFileCopyOperationFailed,
              integrateAddedFiles,
              addChangeTrackingToIntegratedFiles));
      // Given files deleted part
      toReturn.append(
          appendDeletedFilesSection(
              baseDirectoryURL,
              mergedDirectoryOutputURL,
              successfullyDeletedFiles, 
              filesFailedToDelete,
              deleteRemovedFiles));
      toReturn.append("</mergeOperationReport>");
    } else {
      // Empty report
      toReturn.append("/>");
    }
    return  toReturn.toString(); 
  }

  /**
   * Append the first part of the report that lists merged and
   * replaced files. 
   * 
   * @param mergedDirectoryOutputURL The output directory of the merge 
   * operation.
   * @param successfullyMergedFiles All the modified files.
   * @param filesSuccessfullyMerged XML files successfully merged.
   * @param filesFailedToMerge XML files that failed to merge.
   * @param filesFailedToMergeCauses Causes explaining XML merge 
   * failures (aligned with <code>filesFailedToMerge</code>).
   * @param filesSuccessfullyReplaced Non-XML file paths 
   * successfully copied to the base directory (the output one).
   * @param filesFailedToReplace Non-XML file paths that failed 
   * to copy to the base directory (the output one).
   * @return Report of the modified files.
   */
  private static StringBuilder appendModifiedFiles(URL mergedDirectoryOutputURL, List successfullyMergedFiles,
      List filesSuccessfullyMerged, List filesFailedToMerge, List filesFailedToMergeCauses,
      List filesSuccessfullyReplaced, List filesFailedToReplace, boolean mergeModifiedFiles) {
    StringBuilder toReturn = new StringBuilder();
    // Number of files modified
    toReturn.append(
        "<filesModified")
        .append(" filesNo=\"").append(successfullyMergedFiles.size()).append('\"');
    // The first argument is the list of all modified paths, so an XMLFiles element is written
    // whenever anything was modified, even if every entry turned out to be non-XML.
    if( successfullyMergedFiles.size() > 0) {
      String startWrapper = "<URL>";
      String endWrapper = "</URL>\n";
      String emptyElem = "/>\n";
      // Appned XML files merged
      toReturn.append(
          ">\n")
          .append(
              "<XMLFiles")
              .append(" filesNo=\"").append(filesSuccessfullyMerged.size() + filesFailedToMerge.size()).append('\"');
      if( filesSuccessfullyMerged.size() + filesFailedToMerge.size() > 0) {
        toReturn.append(
            " merged=\"YES\">\n")
            .append(
                "<filesSuccessfullyMerged")
                .append(" filesNo=\"").append(filesSuccessfullyMerged.size()).append('\"');
        if( filesSuccessfullyMerged.size() > 0) {
          toReturn.append(
              ">\n");
          for (Iterator iterator = filesSuccessfullyMerged.iterator(); iterator.hasNext();) {
            String relativePath = (String) iterator.next();
            toReturn.append(
                startWrapper);
            toReturn.append(
                reportUrl(mergedDirectoryOutputURL, relativePath));
            toReturn.append(
                endWrapper);            
          }
          toReturn.append(
              "</filesSuccessfullyMerged>\n");
        } else {
          toReturn.append(
              emptyElem);
        }
        toReturn.append(
            "<filesFailedToMerge")
            .append(" filesNo=\"").append(filesFailedToMerge.size()).append('\"');
        if( filesFailedToMerge.size()  > 0 ){
          toReturn.append(
              ">\n");
          for (int i = 0 ; i < filesFailedToMerge.size(); i++ ) {
            toReturn.append(
                "<failed>");
            String relativePath = (String) filesFailedToMerge.get(i);
            toReturn.append(
                startWrapper);
            toReturn.append(
                reportUrl(mergedDirectoryOutputURL, relativePath));
            toReturn.append(
                endWrapper);
            toReturn.append(
                "<cause>");
            // This assumes the causes list is index-aligned with the failures list, as
            // mergeXmlFiles maintains it.
            String cause = (String) filesFailedToMergeCauses.get(i);
            toReturn.append(
                cause != null ? BasicXmlUtil.escapeXMLText(cause) : "unkown");
            toReturn.append(
                "</cause>\n");
            toReturn.append(
                "</failed>\n");
          }
          toReturn.append(
              "</filesFailedToMerge>\n");
        } else {
          toReturn.append(
              emptyElem);
        }
        toReturn.append(
            "</XMLFiles>\n");
      } else {
        toReturn.append(emptyElem); 
      }

      // Append non-XML files replaced or not
      toReturn.append(
          "<nonXMLFiles")
          .append(" filesNo=\"").append(filesSuccessfullyReplaced.size() + filesFailedToReplace.size()).append('\"');
      if( filesSuccessfullyReplaced.size() + filesFailedToReplace.size() > 0) {
        toReturn.append(
            " updated=\"")
            .append(mergeModifiedFiles ? "YES" : "NO").append('\"')
            .append(
                ">\n");
        if( mergeModifiedFiles ){
          // Successfully replaced
          toReturn.append(
              "<filesSuccessfullyUpdated")
              .append(" filesNo=\"").append(filesSuccessfullyReplaced.size()).append('\"');
          if( filesSuccessfullyReplaced.size() > 0) {
            toReturn.append(
                ">\n");
            for (Iterator iterator = filesSuccessfullyReplaced.iterator(); iterator.hasNext();) {
              String relativePath = (String) iterator.next();
              toReturn.append(
                  startWrapper);
              toReturn.append(
                  reportUrl(mergedDirectoryOutputURL, relativePath));
              toReturn.append(
                  endWrapper);            
            }
            toReturn.append(
                "</filesSuccessfullyUpdated>\n");
          } else {
            toReturn.append(
                emptyElem);
          }
          // Failed to replace
          toReturn.append(
              "<filesFailedToUpdate")
              .append(" filesNo=\"").append(filesFailedToReplace.size()).append('\"');
          if( filesFailedToReplace.size()  > 0 ){
            toReturn.append(
                ">\n");
            for (Iterator iterator = filesFailedToReplace.iterator(); iterator.hasNext();) {
              String relativePath = (String) iterator.next();
              toReturn.append(
                  startWrapper);
              toReturn.append(
                  reportUrl(mergedDirectoryOutputURL, relativePath));
              toReturn.append(
                  endWrapper);
            }
            toReturn.append(
                "</filesFailedToUpdate>\n");
          } else {
            toReturn.append(
                emptyElem);
          }
        } else {
          // The user did not want these files to be replaced
          for (Iterator<String> iterator = filesSuccessfullyReplaced.iterator(); iterator.hasNext();) {
            String stringUrl = iterator.next();
            toReturn.append(
                startWrapper);
            toReturn.append(
                reportUrl(mergedDirectoryOutputURL, stringUrl));
            toReturn.append(
                endWrapper);
          }
        }
        toReturn.append(
            "</nonXMLFiles>\n");
      } else {
        toReturn.append(emptyElem); 
      }
      toReturn.append(
          "</filesModified>\n");
    } else {
      toReturn.append("/>\n");      
    }
    return toReturn;
  }
  
  /**
   * Append the section with the elements part and not part of the base dir.
   *  
   * @param directoryToMergeWithURL URL of the directory to merge with.
   * @param mergedDirectoryOutputURL The output of the merge operation.
   * @param successfullyAddedFiles The files successfully added to the output
   * (from the <code>filesOnlyPresentInDirectoryToMergeWith</code> list).
   * @param fileAddOperationFailed Files that failed to be added to the output. 
   * @param fileAddOperationFailedCauses Causes explaining the former failure,
   * respectively.
   * @param successfullyCopiedNonXmlFiles Non-XML files successfully copied to the output 
   * (from the <code>filesOnlyPresentInDirectoryToMergeWith</code> list).
   * @param nonXmlFileCopyOperationFailed Non-XML files that failed to be copied.
   * @param integrateAddedFiles Whether they were also said to be integrated
   * into the output.
   * @param addChangeTrackingToIntegratedFiles Report on the change tracking
   *     for files that did not exist in the output.
   * @return The part for added files.
   */
  private static StringBuilder appendAddedFilesSection(
      URL directoryToMergeWithURL,
      URL mergedDirectoryOutputURL,
      List successfullyAddedFiles,
      List fileAddOperationFailed,
      List fileAddOperationFailedCauses,
      List successfullyCopiedNonXmlFiles,
      List nonXmlFileCopyOperationFailed,
      boolean integrateAddedFiles,
      boolean addChangeTrackingToIntegratedFiles) {
    StringBuilder toReturn = new StringBuilder();
    int allAddedFilesNo = successfullyAddedFiles.size() 
        + fileAddOperationFailed.size() 
        + successfullyCopiedNonXmlFiles.size()
        + nonXmlFileCopyOperationFailed.size();
    toReturn.append(
        "<filesOnlyPresentInDirectoryToMergeWith")
        .append(" filesNo=\"").append(allAddedFilesNo).append('\"');
    if( allAddedFilesNo > 0) {
      String startWrapper = "<URL>";
      String endWrapper = "</URL>\n";
      String emptyElem = "/>\n";
      if( integrateAddedFiles ) {
        toReturn.append(
            " added=\"YES\">\n");
        if( addChangeTrackingToIntegratedFiles ){
          // With change tracking on, successfullyAddedFiles holds only XML files, because
          // directories and non-XML copies go to the non-XML lists. The XML counts therefore come
          // from those lists alone.
          int xmlAddsResults = successfullyAddedFiles.size() + fileAddOperationFailed.size();
          toReturn.append(
              "<XMLFiles")
              .append(" filesNo=\"").append(xmlAddsResults).append('\"');
          if( xmlAddsResults > 0 ){
            toReturn.append(
                " addedChangeTrackingMarkers=\"YES\">\n")
                .append(
                    "<filesSuccessfullyAdded")
                    .append(" filesNo=\"").append(successfullyAddedFiles.size()).append('\"');
            if( successfullyAddedFiles.size() > 0) {
              toReturn.append(
                  ">\n");
              for (Iterator iterator = successfullyAddedFiles.iterator(); iterator.hasNext();) {
                String relativePath = (String) iterator.next();
                toReturn.append(
                    startWrapper);
                toReturn.append(
                    reportUrl(mergedDirectoryOutputURL, relativePath));
                toReturn.append(
                    endWrapper);            
              }
              toReturn.append(
                  "</filesSuccessfullyAdded>\n");
            } else {
              toReturn.append(
                  emptyElem);
            }
            toReturn.append(
                "<filesFailedToAdd")
                .append(" filesNo=\"").append(fileAddOperationFailed.size()).append('\"');
            if( fileAddOperationFailed.size()  > 0 ){
              toReturn.append(
                  ">\n");
              for (int i = 0 ; i < fileAddOperationFailed.size(); i++ ) {
                toReturn.append(
                    "<failed>");
                String relativePath = (String) fileAddOperationFailed.get(i);
                toReturn.append(
                    startWrapper);
                // Failed additions are linked to their source in the directory to merge with,
                // because they never reached the output.
                toReturn.append(
                    reportUrl(directoryToMergeWithURL, relativePath));
                toReturn.append(
                    endWrapper);
                toReturn.append(
                    "<cause>");
                // An IOException during a plain copy adds a failure without a cause, so this index
                // can run past the causes list when mixed failure kinds occur.
                String cause = (String) fileAddOperationFailedCauses.get(i);
                toReturn.append(
                    cause != null ? BasicXmlUtil.escapeXMLText(cause) : "unkown");
                toReturn.append(
                    "</cause>\n");
                toReturn.append(
                    "</failed>\n");
              }
              toReturn.append(
                  "</filesFailedToAdd>\n");
            } else {
              toReturn.append(
                  emptyElem);
            }
            toReturn.append(
                "</XMLFiles>\n");
          } else {
            toReturn.append(emptyElem); 
          }
          
          int nonXmlAddsResults = successfullyCopiedNonXmlFiles.size() + nonXmlFileCopyOperationFailed.size();
          toReturn.append(
              "<nonXMLFiles")
              .append(" filesNo=\"").append(nonXmlAddsResults).append('\"');
          if( nonXmlAddsResults > 0 ){
            toReturn.append(
                ">\n")
                .append(
                    "<filesSuccessfullyAdded")
                    .append(" filesNo=\"").append(successfullyCopiedNonXmlFiles.size()).append('\"');
            if( successfullyCopiedNonXmlFiles.size() > 0) {
              toReturn.append(
                  ">\n");
              for (Iterator iterator = successfullyCopiedNonXmlFiles.iterator(); iterator.hasNext();) {
                String relativePath = (String) iterator.next();
                toReturn.append(
                    startWrapper);
                toReturn.append(
                    reportUrl(mergedDirectoryOutputURL, relativePath));
                toReturn.append(
                    endWrapper);            
              }
              toReturn.append(
                  "</filesSuccessfullyAdded>\n");
            } else {
              toReturn.append(
                  emptyElem);
            }
            toReturn.append(
                "<filesFailedToAdd")
                .append(" filesNo=\"").append(nonXmlFileCopyOperationFailed.size()).append('\"');
            if( nonXmlFileCopyOperationFailed.size()  > 0 ){
              toReturn.append(
                  ">\n");
              for (Iterator iterator = nonXmlFileCopyOperationFailed.iterator(); iterator.hasNext();) {
                String relativePath = (String) iterator.next();
                toReturn.append(
                    startWrapper);
                toReturn.append(
                    reportUrl(directoryToMergeWithURL, relativePath));
                toReturn.append(
                    endWrapper);
              }
              toReturn.append(
                  "</filesFailedToAdd>\n");
            } else {
              toReturn.append(
                  emptyElem);
            }
            toReturn.append(
                "</nonXMLFiles>\n");
          } else {
            toReturn.append(emptyElem); 
          }
        } else {
          toReturn.append(
              "<filesSuccessfullyAdded")
              .append(" filesNo=\"").append(successfullyAddedFiles.size()).append('\"');
          if( successfullyAddedFiles.size() > 0) {
            toReturn.append(
                ">\n");
            for (Iterator<String> iterator = successfullyAddedFiles.iterator(); iterator.hasNext();) {
              String toOutput = iterator.next();
              toReturn.append(
                  startWrapper);
              toReturn.append(
                  reportUrl(mergedDirectoryOutputURL, toOutput));
              toReturn.append(
                  endWrapper);
            }
            toReturn.append(
                "</filesSuccessfullyAdded>\n");
          } else {
            toReturn.append(
                emptyElem);
          }
          toReturn.append(
              "<filesFailedToAdd")
              .append(" filesNo=\"").append(fileAddOperationFailed.size()).append('\"');
          if( fileAddOperationFailed.size()  > 0 ){
            toReturn.append(
                ">\n");
            for (Iterator<String> iterator = fileAddOperationFailed.iterator(); iterator.hasNext();) {
              String toOutput = iterator.next();
              toReturn.append(
                  startWrapper);
              toReturn.append(
                  reportUrl(directoryToMergeWithURL, toOutput));
              toReturn.append(
                  endWrapper);
            }
            toReturn.append(
                "</filesFailedToAdd>\n");
          } else {
            toReturn.append(
                emptyElem);
          }
        }
      } else {
        toReturn.append(
            " added=\"NO\">\n");
        for (Iterator<String> iterator = successfullyAddedFiles.iterator(); iterator.hasNext();) {
          String toOutput = iterator.next();
          toReturn.append(
              startWrapper);
          // When additions are not integrated, the entries exist only in the directory to merge
          // with, so links point there.
          toReturn.append(
              reportUrl(directoryToMergeWithURL, toOutput));
          toReturn.append(
              endWrapper);
        }
      }
      toReturn.append(
          "</filesOnlyPresentInDirectoryToMergeWith>\n");
    } else {
      toReturn.append("/>\n");
    }
    return toReturn;
  }
  
  /**
   * Append the section that deals with deletions.
   * 
   * @param baseDirectoryURL URL of the base directory.
   * @param mergedDirectoryOutputURL  The output of the merge operation.
   * @param successfullyDeletedFiles The files successfully deleted from the output
   * (from the <code>filesOnlyPresentInBaseDirectory</code> list).
   * @param filesFailedToDelete Files that failed to be deleted from the output. 
   * @param deleteRemovedFiles Whether they were said to be deleted from the output.
   * @return The part for deleted files.
   */
  private StringBuilder appendDeletedFilesSection(
      URL baseDirectoryURL,
      URL mergedDirectoryOutputURL,
      List successfullyDeletedFiles,
      List filesFailedToDelete,
      boolean deleteRemovedFiles) {
    StringBuilder toReturn = new StringBuilder();
    int allDeletedFilesNo = successfullyDeletedFiles.size() 
        + filesFailedToDelete.size();
    toReturn.append(
        "<filesOnlyPresentInBaseDirectory")
        .append(" filesNo=\"").append(allDeletedFilesNo).append('\"');
    if( allDeletedFilesNo > 0) {
      String startWrapper = "<URL>";
      String endWrapper = "</URL>\n";
      String emptyElem = "/>\n";
      if( deleteRemovedFiles ) {
        toReturn.append(
            " deleted=\"YES\">\n");
        toReturn.append(
            "<filesSuccessfullyDeleted")
            .append(" filesNo=\"").append(successfullyDeletedFiles.size()).append('\"');
        if( successfullyDeletedFiles.size() > 0) {
          toReturn.append(
              ">\n");
          // Resolve successful removals against the backup, if any
          URL sourceURL = null;
          try {
            sourceURL = 
                new URL(
                    (baseDirectoryURL.toString().endsWith("/") ? baseDirectoryURL.toString().substring(0, baseDirectoryURL.toString().length() - 1) : baseDirectoryURL.toString()) + ".OXY.BAK");
          } catch (MalformedURLException e2) {
          }
          // Removed files no longer exist in an in-place output, so their report links point into
          // the backup copy where the content still lives.
          sourceURL = URLUtil.getFileFromFileUrl(sourceURL, true, false, false).exists() ?
              sourceURL       
              : baseDirectoryURL;
              
          for (Iterator iterator = successfullyDeletedFiles.iterator(); iterator.hasNext();) {
            String relativePath = (String) iterator.next();
            toReturn.append(
                startWrapper);
            toReturn.append(
                reportUrl(sourceURL, relativePath));
            toReturn.append(
                endWrapper);            
          }
          toReturn.append(
              "</filesSuccessfullyDeleted>\n");
        } else {
          toReturn.append(
              emptyElem);
        }
        toReturn.append(
            "<filesFailedToDelete")
            .append(" filesNo=\"").append(filesFailedToDelete.size()).append('\"');
        if( filesFailedToDelete.size()  > 0 ){
          toReturn.append(
              ">\n");
          for (Iterator iterator = filesFailedToDelete.iterator(); iterator.hasNext();) {
            String relativePath = (String) iterator.next();
            toReturn.append(
                startWrapper);
            toReturn.append(
                reportUrl(mergedDirectoryOutputURL, relativePath));
            toReturn.append(
                endWrapper);
          }
          toReturn.append(
              "</filesFailedToDelete>\n");
        } else {
          toReturn.append(
              emptyElem);
        }
      } else {
        toReturn.append(
            " deleted=\"NO\">\n");
        for (Iterator<String> iterator = successfullyDeletedFiles.iterator(); iterator.hasNext();) {
          String stringUrl = iterator.next();
          toReturn.append(
              startWrapper);
          toReturn.append(
              reportUrl(mergedDirectoryOutputURL, stringUrl));
          toReturn.append(
              endWrapper);
        }
      }
      toReturn.append(
          "</filesOnlyPresentInBaseDirectory>\n");
    } else {
      toReturn.append("/>\n");
    }
    return toReturn;
  }

  /**
   * Resolve the URL of a file within a file URL.
   * 
   * @param fileURL The file URL.
   * @param relativeFileLocationPath The relative location in the mentioned file.
   * (not prefixed with any / or \).
   * 
   * @return The resolved URL or <code>null</code> in case of failure.
   */
  private static URL resolveFileUrl(URL fileURL, String relativeFileLocationPath){
    // fileURL must be a file URL. A correction failure returns null, which the report then prints
    // as the text "null".
    URL toReturn = null;
    try {
      toReturn = 
          URLUtil.correct(
              new File(
                  URLUtil.getFileFromFileUrl(fileURL, true, false, false), relativeFileLocationPath));
    } catch (MalformedURLException e) {
    }
    return toReturn;
  }
  
  /**
   * The URL of a file as the report writes it, escaped as element content.
   */
  private static String reportUrl(URL fileURL, String relativeFileLocationPath) {
    return BasicXmlUtil.escapeXMLText(String.valueOf(resolveFileUrl(fileURL, relativeFileLocationPath)));
  }
  
  /**
   * This releases the comparator from the last merge run. It does nothing if no merge has run yet.
   */
  public void dispose() {
    if (comparator != null) {
      comparator.stop();
    }
  }
  
  /**
   * Throw in case of a fatal exception.
   */
  public static class ChangeTrackingMergeException extends DiffException{
    /**
     * Message prefix for a directory that was not found.
     */
    public static final String directoryNotFoundMessage = "Directory not found: ";
    /**
     * Message prefix for a file path specified instead of a directory.
     */
    public static final String filePathInsteadOfDirectory = "File path specified instead of directory path: ";
    /**
     * Message prefix for an unsupported protocol.
     */
    public static final String unsupportedProtocol = "Protocols other than 'file' not considered: ";
    /**
     * Message prefix for a directory that cannot be accessed.
     */
    public static final String directoryInaccessible = "Directory inaccessible or incorrectly specified: ";
    /**
     * Missing input directory.
     */
    public static final String inputDirectoryMissing = "Input directory not provided";
    /**
     * Comparison of the two directories failed.
     */
    public static final String directoryComparisonFailed = "Directory comparison failed";
    
    /**
     * Notification of an illegal output directory: the folder to merge things with.
     */
    public static final String outputDirectoryIsInput = "Not allowed to specify the directory to merge with as the output directory";
    /**
     * Notification of failing to save the merge operation's report.
     */
    public static final String reportSaveFailed = "Could not save the merge operation report";
    /**
     * Could not back up the base directory.
     */
    public static final String backupFailed = "Failed to back up the base directory";
    /**
     * Could not initialize the contents of the output (before merging work).
     */
    public static final String outputInitFailed = "Failed to initialize the contents of the output directory";
    /**
     * Operation canceled.
     */
    public static final String operationCanceled = "Operation canceled";
    
    /**
     * Constructor.
     */
    public ChangeTrackingMergeException(Exception parent) {
      // The parent's message is kept as this exception's message, so callers can show it directly.
      super(parent.getMessage(), parent);
    }
    /**
     * Constructor.
     */
    public ChangeTrackingMergeException(String msg) {
      super(msg);
    }
  }
  
  /**
   * Stop progress tracking, if the case.
   * 
   * @param progressTracker Progress tracker.
   */
  private static void stopProgressTracking(final ProgressTrackerInterface progressTracker) {
    // A canceled tracker is left as it is, so done is only signalled for operations that were not
    // canceled.
    if (progressTracker != null
        && !progressTracker.isCanceled()) {
      progressTracker.done();
    }
  }
}
