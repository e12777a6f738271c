package ro.dalvetec.exml.options.externalactions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.xml.transform.TransformerException;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.ItemConsumer;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceTool;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.external.ExternalActionFiles;
import ro.dalvetec.exml.editor.persistance.DocumentTypeStore;
import ro.dalvetec.options.ObjectEqualityUtil;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Function for copying a framework's external action files from its directory to the target framework.
 */
class CopyExternalActionsFunction extends ExtensionFunctionDefinition implements ExternalActionsConfigurer {

  private static final Logger LOG = LoggerFactory.getLogger(CopyExternalActionsFunction.class.getName());
  private static final String ACTIONS_PREFIX = "actions";
  private static final String ACTIONS_NAMESPACE = "http://www.valtevik.com/ns/framework/extend/actions";
  /**
   * In the stylesheet this function is called as actions:copyExternalActions, bound to this
   * namespace.
   */
  public static final StructuredQName COPY_FUNCTION_QNAME = new StructuredQName(ACTIONS_PREFIX,
      ACTIONS_NAMESPACE, "copyExternalActions");
  /**
   * The framework directory. (The framework of this extension).
   */
  private String frameworkDirectory;
  /**
   * The base framework's directory.
   */
  private String baseDirectory;

  /**
   * The framework's extension name.
   */
  private String frameworkName;

  @Override
  public StructuredQName getFunctionQName() {
    return COPY_FUNCTION_QNAME;
  }

  public SequenceType[] getArgumentTypes() {
    // A single argument: the IDs of the actions already present in the base framework.
    return new SequenceType[] { SequenceType.STRING_SEQUENCE };
  }

  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    // This function returns nothing
    return SequenceType.EMPTY_SEQUENCE;
  }

  @Override
  public int getMinimumNumberOfArguments() {
    return 1;
  }

  @Override
  public int getMaximumNumberOfArguments() {
    return 1;
  }

  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {
      public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {

        // Repeated IDs in the argument collapse into one entry.
        Set<String> existingActionIDs = new HashSet<>();
        ItemConsumer<Item> reportActionID = new ItemConsumer<Item>() {
          @Override
          public void accept(Item it) throws XPathException {
            existingActionIDs.add(it.getStringValue());
          }
        };
        SequenceTool.supply(arguments[0].iterate(), reportActionID);

        try {
          copyActions(existingActionIDs);
        } catch (IOException e) {
          // I/O failures are rethrown as an XPath error so the transformation that called the
          // function fails.
          throw new XPathException("Unable to copy base framework's external author actions", e);
        }

        // Empty result, matching the declared result type.
        return SequenceExtent.makeSequenceExtent(Arrays.asList());
      }
    };
  }


  /**
   * Copy the actions from the framework directory to the base framework directory.
   * 
   * @param baseFrameworkActionIDs A list of IDs of action files that already exist in the base framework directory. If
   *          an action file in the framework directory already exists in base, it won't be copied to base. This way we
   *          don't override the actions of the base framework with the actions of a framework that extends it.
   * 
   * @throws IOException
   */
  private void copyActions(Set<String> baseFrameworkActionIDs) throws IOException {
    // Nothing is copied until configure has supplied a framework directory. The base directory is
    // then used without a null check.
    if (frameworkDirectory != null) {
      File frameworkActionsDir = ExternalActionFiles.getExternalActionsDirFor(frameworkDirectory);
      File baseDirActionsDir = ExternalActionFiles.getExternalActionsDirFor(baseDirectory);
      File frameworkPathActionsDir = ExternalActionFiles.getExternalActionsDirForPath(frameworkDirectory);
      File basePathActionsDir = ExternalActionFiles.getExternalActionsDirForPath(baseDirectory);
      if (frameworkActionsDir.exists() || frameworkPathActionsDir.exists()) {        
        // The target is a subdirectory of the base actions directory with the framework actions
        // directory's name. It is deleted first so files removed from the framework do not survive
        // from an earlier copy.
        File actionsDir = new File(baseDirActionsDir, frameworkActionsDir.getName());
        FileSystemUtil.deleteRecursivelly(actionsDir);
        if (frameworkActionsDir.exists()) {
          copyDirectoryActions(frameworkActionsDir, actionsDir, frameworkDirectory, frameworkName,
              (action) -> isNewAction(action, baseFrameworkActionIDs));                
        }
        // The path based directory is skipped when it is the same directory as the base
        // framework's path based one.
        if (frameworkPathActionsDir.exists() && !frameworkPathActionsDir.equals(basePathActionsDir)) {
          // Copy the actions from the framework's path based actions directory
          // into the base framework's actions directory
          File pathActionsDir = new File(baseDirActionsDir, frameworkPathActionsDir.getName());
          FileSystemUtil.deleteRecursivelly(pathActionsDir);
          copyDirectoryActions(frameworkPathActionsDir, pathActionsDir, frameworkDirectory, frameworkName,
              (action) -> isNewAction(action, baseFrameworkActionIDs));
        }
      }
    }
  }

  /**
   * Copy from a directory to an other.
   * 
   * @param frameworkDirectory String The framework directory.
   * @param frameworkName String The framework name.
   * @param newActionFilter Filter for new actions.
   */
  private static void copyDirectoryActions(
      File sourceAuthorActionsDir, File destinationAuthorActionsDir,
      String frameworkDirectory, String frameworkName,
      Predicate<File> newActionFilter) {

    Path frameworkDirPath = sourceAuthorActionsDir.toPath();
    Path baseDirPath = destinationAuthorActionsDir.toPath();

    // Files.walk holds open directory handles, so the stream is closed by try-with-resources.
    try (Stream<Path> stream = Files.walk(frameworkDirPath)) {
      stream
          .forEach(source -> {
            // Only files are copied; their parent directories are created on demand below.
            if (Files.isDirectory(source)) {
              return;
            }

            if (newActionFilter.test(source.toFile())) {
              Path destination = null;
              try {
                // Keeps the relative layout, e.g. source/sub/a.xml goes to destination/sub/a.xml.
                destination = baseDirPath.resolve(frameworkDirPath.relativize(source));
                Files.createDirectories(destination.getParent());
                // Files that are not XML actions are copied byte for byte. Files.copy without
                // options fails if the target exists, so it relies on the earlier delete.
                if (!copyActionFile(frameworkDirectory, frameworkName, source, destination)) {
                  Files.copy(source, destination);
                }
              } catch (TransformerException | IOException e) {
                // Could not read an action definition
                if (LOG.isDebugEnabled()) {
                  // A file that fails is only logged, and the walk goes on with the next file.
                  LOG.debug(e.getMessage(), e);
                }
              }
            }

          });
    } catch (IOException e) {
      // If the walk cannot start, the call still ends without an error.
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * Copy an external action file in the base framework for an other.
   * 
   * @param frameworkDirectory String The framework directory.
   * @param frameworkName String The framework name.
   * @param source Path from framework directory.
   * @param destination Path in base framework.
   * 
   * @return True if it is a valid action and was copied.
   * 
   * @throws TransformerException
   * @throws IOException
   */
  private static boolean copyActionFile(
      String frameworkDirectory, String frameworkName,
      Path source, Path destination) throws TransformerException, IOException {
    // The return value tells the caller whether this method already wrote the file; false means
    // the caller must copy it raw.
    boolean actionCopied = ExternalActionFiles.isXmlFile(source.getFileName().toString());
    if (actionCopied) {
      ActionPO action = ExternalActionFiles.loadAction(source.toFile());
      // Snapshot taken before the rewrites, used to tell whether anything changed.
      ActionPO oldAction = (ActionPO) action.clone();

      // Icon paths are resolved against the framework directory, then the two variable rewrites
      // run in this order.
      ExternalActionFiles.resolveIconPaths(Arrays.asList(action), frameworkDirectory);
      DocumentTypeStore.rewriteVariables(action, EditorVariables.RewriteMode.REWRITE_FRAMEWORK_WITH_BASE,
          DocumentTypeStore.baseFrameworkRewrite());
      DocumentTypeStore.rewriteVariables(action, EditorVariables.RewriteMode.REWRITE_BASE_WITH_FRAMEWORK_NAME,
          DocumentTypeStore.frameworkNameRewrite(frameworkName));
      // An unchanged action is copied as is rather than saved again, so the file keeps its
      // original content.
      if (!ObjectEqualityUtil.equal(action, oldAction)) {
        // Save if it was modified
        ExternalActionFiles.saveExternalAction(action, destination.toFile());
      } else {
        // else, just copy to keep the file untouched.
        Files.copy(source, destination);
      }
    }
    return actionCopied;
  }

  /**
   * @param file File
   * @param existingActionIDs Ids of already existing actions
   * @return <code>true</code> if the action has no ID or its ID is not among the existing ones.
   */
  private static boolean isNewAction(File file, Set<String> existingActionIDs) {
    // An action with no ID or an empty ID is always treated as new and is copied.
    boolean newActionFound = true;
    Optional<String> actionID = ExternalActionFiles.readActionId(file);
    if (actionID.isPresent() && actionID.get().length() > 0) {
      newActionFound = !existingActionIDs.contains(actionID.get());
    }
    return newActionFound;
  }

  @Override
  public void configure(String frameworkDirectory, String frameworkName, String baseDirectory) {
    this.frameworkDirectory = frameworkDirectory;
    this.frameworkName = frameworkName;
    this.baseDirectory = baseDirectory;
  }


}
