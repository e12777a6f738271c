package ro.dalvetec.exml.project;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.zip.ZipUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.find.filter.RelativePathFilter;
import ro.dalvetec.find.walk.FileIterator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.template.ProjectArchiveTemplate;
import ro.dalvetec.template.SimpleEditorTemplate;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Class used to create the standalone project from a project template.
 */
public final class ProjectTemplateCreator extends ProjectCreatorBase {

  private static final Translator messages = I18nSupport.getTranslator();

  private static final Logger logger = LoggerFactory.getLogger(ProjectTemplateCreator.class.getName());

  /**
   * Private constructor.
   */
  private ProjectTemplateCreator() {
  }

  /**
   * Creates an empty oXygen project from a project template.
   * 
   * @return true if create project was successful, false otherwise.
   */
  public static boolean createProject(ProjectCreationParams parameters,
    ProjectOpenHandler projectOpenHandler) {
    // Stays false when no template is selected, when the template is of neither known kind, or
    // when creation fails.
    boolean succeed = false;
    //create the folder
    String targetPath = parameters.getTargetFolderPath();
    File targetDir = new File(targetPath);
    // The target folder, with missing parents, is created before the template is checked, so it
    // can exist even when false is returned.
    if (!targetDir.exists()) {
      targetDir.mkdirs();
    }

    EditorTemplate projectTemplate = parameters.getSelectedTemplate();
    if (projectTemplate != null) {
      String targetFileName = parameters.getTargetFileName();
      // For example "myproj" becomes "myproj.xpr" and "a.xml" becomes "a.xml.xpr". A name already
      // ending in ".xpr" is kept.
      if (!"xpr".equals(URLUtil.getExtension(targetFileName))) {
        // Add the xpr extension if the specified name does not have it.
        targetFileName += ".xpr";
      }
      if (projectTemplate instanceof ProjectArchiveTemplate) {
        String targetFileNameToUse = targetFileName;
        try {
          createFromArchive(projectTemplate, targetDir, targetFileNameToUse, parameters.getProjectToRename(),
            projectOpenHandler);
          succeed = true;
        } catch (ProjectIOException pioEx) {
          ApplicationContext.getInstance().showErrorMessage(
            messages.getString("Cannot_create_project") + " "
              + messages.getString("Cannot_overwrite_project_resources"));
        } catch (IOException ioEx) {
          ApplicationContext.getInstance().showErrorMessage(ioEx);
        }
      } else if (projectTemplate instanceof SimpleEditorTemplate) {
        try {
          // A simple template extracts nothing and just opens the named project file in the target
          // folder.
          projectOpenHandler.openProject(URLUtil.correct(new File(targetPath, targetFileName)),
            true, true);
          projectOpenHandler.afterProjectOpened();

          succeed = true;
        } catch (MalformedURLException ex) {
          ApplicationContext.getInstance().showErrorMessage(ex);
        }
      }
    }

    return succeed;
  }
  
  /**
   * Creates a project from a zip archive.
   * 
   * @param projectTemplate The project used as template.
   * @param targetDir       The directory of the project to create.
   * @param targetFileName  The name of the project to create.
   * @param projectToRename If a different file than a .xpr from project template is used.
   * @param projectManager  The handler that opens the created project.
   *  
   * @throws IOException
   */
  private static void createFromArchive(EditorTemplate projectTemplate, File targetDir, String targetFileName, String projectToRename,
      ProjectOpenHandler projectManager) throws IOException {
    // Extraction runs first. If it throws, including on a conflict, no project is opened.
    extractTemplate(projectTemplate, targetDir);
    if (projectToRename == null) {
      projectManager.openProject(URLUtil.correct(new File(targetDir.getAbsolutePath(), targetFileName)),
        true, true);
    } else {
      File projectToRenameFile = new File(targetDir.getAbsolutePath(), projectToRename);
      // The new name is applied in the folder of the archived project file, e.g. "sub/t.xpr" with
      // "my.xpr" gives targetDir/sub/my.xpr.
      File targetFile = new File(projectToRenameFile.getParent(), targetFileName);
      // The rename is skipped when the archived file already has the requested name.
      if (!projectToRenameFile.equals(targetFile)) {
        FileSystemUtil.renameFileTo(projectToRenameFile, targetFile);
      }
      projectManager.open(URLUtil.correct(targetFile));
    }
    // Runs after either open path, but not when extraction or opening throws.
    projectManager.afterProjectOpened();
  }
  
  /**
   * 
   * @return whether there are any files in the destination directory that will be overwritten
   */
  private static boolean hasConflictingFiles(File sourceDir, File destinationDir, File[] fileArray) {
    for(File file: fileArray){ 
      if(file.isDirectory()){
        // Recursion keeps sourceDir as the base, so nested files map to the same nested path in
        // the destination.
        if (hasConflictingFiles(sourceDir, destinationDir, file.listFiles())){
          return true;
        }
      }else {
        // For example sourceDir tmp/X and file tmp/X/a/b.xml give "a/b.xml", checked as
        // destinationDir/a/b.xml. Existing folders alone are not conflicts.
        String relativePath = FileSystemUtil.getRelativePath(sourceDir.getAbsolutePath(), file.getAbsolutePath());
        File dest = new File(destinationDir, relativePath);
        if (dest.exists()){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Extracts the template in the target dir.
   * 
   * @param projectTemplate  The project used as template.
   * @param targetDir        The directory where to extract.
   *  
   * @throws IOException
   */
  private static void extractTemplate(EditorTemplate projectTemplate, File targetDir) throws IOException {
    // The temporary folder is named after the target folder, inside the application temp
    // directory.
    File tmpDir = new File(FileSystemUtil.getOxygenTempDirectory(), targetDir.getName());
    try {
      if (!tmpDir.exists()) {
        tmpDir.mkdirs();
      }
      // First unzip to the temporary directory
      ZipUtil.unzip(new File(projectTemplate.getSource()), tmpDir, null);
      //now check for conflicts
      if (hasConflictingFiles(tmpDir, targetDir, tmpDir.listFiles())){
        throw new ProjectIOException();
      }
      // Copy to destination
      FileSystemUtil.copyDir(tmpDir, targetDir, true, false);
    } finally {
      // The temporary folder is removed on success, on a conflict and on any other failure.
      FileSystemUtil.deleteRecursivelly(tmpDir);
    }
  }

  /**
   * Get the project <code>xpr</code> file name from a zip file.
   * 
   * @param projectTemplate A project template.
   * @return The <code>xpr</code> file name. <code>null</code> if it's not found in the zip file.
   */
  public static String getProjectFileName(ProjectArchiveTemplate projectTemplate) {
    String projectName = null;
    // The zip is closed by try-with-resources. The first ".xpr" file entry in archive order wins,
    // and its name may include a folder path. Null is returned on I/O error, after logging.
    try (ZipFile zipFile = new ZipFile(projectTemplate.getTemplateFile())) {
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry zipEntry = entries.nextElement();
        String entryName = zipEntry.getName();
        if (!zipEntry.isDirectory() && "xpr".equals(URLUtil.getExtension(entryName))) {
          projectName = entryName;
          break;
        }
      }
    } catch (IOException e) {
      logger.error(e.toString(), e);
    }
    return projectName;
  }
  
  /**
   * Expand all the editor variables from files which are not ignored.
   * 
   * @param location The location.
   * @param filterPattern The filter pattern.
   * @param ignoreFilterPattern The ignore filter pattern.
   */
  public static void expandEditorVariables(File location, 
      String filterPattern, 
      String ignoreFilterPattern) {
    // A null or empty filter means no file is expanded.
    boolean hasFilterPattern = filterPattern != null && filterPattern.length() > 0;
    if (!hasFilterPattern) {
      return;
    }
    FileIterator iterator = new FileIterator(location, null, null);
    while (iterator.hasNext()) {
      URL fileURL = iterator.next();
      // Check if it accepts
      if (shouldExpand(fileURL, location, filterPattern, ignoreFilterPattern)) {
        DocumentResource documentResource;
        try {
          // Open document.
          documentResource = ApplicationContext.getInstance().getDocumentResourceFactory().createResource(
              fileURL.toExternalForm(), MimeTypeUtil.getContentType(fileURL), false, false, false, true);
          
          // Read content.
          String content = IOUtil.read(documentResource.openReader()).toString();
          // Files with no editor or interactive variable are neither rewritten nor saved.
          if (EditorVariables.containsEditorVariable(content)
              || EditorVariables.containsInteractiveVariable(content)) {
            // Replace the content with the expanded one.
            SyntaxDocumentBase document = documentResource.getDocument();
            // The whole content is replaced through the resource's document so that saveDocument
            // writes the expanded text.
            document.remove(0, document.getLength());
            document.insertString(0, 
                ParamValueExpander.expand(
                    content,
                    fileURL.toExternalForm(),
                    false),
                null);
            
            // Save the document.
            documentResource.saveDocument(false);
          }
        } catch (IOException | BadLocationException e) {
          // Errors are handled per file, so one failing file does not stop the walk.
          logger.error(e.toString(), e);
        } catch (CancelledException e) {
          // A cancelled interactive variable skips only this file. The loop goes on with the next
          // one.
          logger.debug("User canceled editor variable expansion.", e);
        }
      }
    }
  }

    /**
     * @param url              The URL of the checked file.
     * @param rootDir          The root directory, Used to apply the filter only on the relative path.
     * @param filterPattern    Apply the template to only the files that match the filter.
     * @param filterIgnoredPattern Ignore the files that match the filter.
     * @return <code>true</code> if the template in the url should be expand.
     */
    static boolean shouldExpand(URL url, File rootDir, String filterPattern, String filterIgnoredPattern) {
        // Ignoring wins over matching: a file that matches both is not expanded.
        return !isIgnored(url, rootDir, filterIgnoredPattern)
                && matchesFilter(url, rootDir, filterPattern);
    }

  static boolean isIgnored(URL url, File rootDir, String filterIgnoredPattern) {
    // Binary files are always ignored, whatever the ignore pattern.
    boolean isIgnored = MimeTypeUtil.isBinary(url.toExternalForm());
    if (!isIgnored && filterIgnoredPattern != null && !filterIgnoredPattern.isEmpty()) {
      RelativePathFilter filter = new RelativePathFilter(filterIgnoredPattern, rootDir);
      isIgnored = filter.accept(URLUtil.getCanonicalFileFromFileUrl(url));
    }
    return isIgnored;
  }

  static boolean matchesFilter(URL url, File rootDir, String filterPattern) {
    boolean shouldExpand = false;
    // A null or empty pattern matches nothing.
    boolean hasFilterPattern = filterPattern != null && !filterPattern.isEmpty();
    if (hasFilterPattern) {
      RelativePathFilter filter = new RelativePathFilter(filterPattern, rootDir);
      shouldExpand = filter.accept(URLUtil.getCanonicalFileFromFileUrl(url));
    }
    return shouldExpand;
  }

}
