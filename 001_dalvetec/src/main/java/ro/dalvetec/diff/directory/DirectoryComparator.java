package ro.dalvetec.diff.directory;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge.MergeDifference;
import ro.dalvetec.diff.merge.ThreeWayMerger;
import ro.dalvetec.diff.ui.dirs.DiffNode;
import ro.dalvetec.diff.ui.dirs.DiffProgressListener2;
import ro.dalvetec.diff.ui.dirs.DiffStatus;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Compare 2 folders and return a list of merge differences.
 *
 */
public class DirectoryComparator implements DiffStatus {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DirectoryComparator.class.getName() );
  
  /**
   * If <code>true</code> the user clicked on stop.
   */
  private boolean stopRequested = false;
  
  /**
   * Diff engine.
   */
  private DiffTreeBuilder diffEngine;
  
  /**
   * Compare local dir with remote dir and put modification in output dir.
   * 
   * @param localBaseLine Local base line to which differences will be added.
   * @param remoteBaseLine Remote base line to which differences will be added.
   * @param outputBaseLine Output base line to which differences will be added.
   * @param fileFilter File filter.
   * @param outputContainer The output container.
   * @param listener Progress listener.
   *
   * @return Differences between localBaseLine and remoteBaseLine.
   * @throws InterruptedException When comparison was stopped by the user.
   */
  public List<MergeDifference> compareDirectories(File localBaseLine,
      File remoteBaseLine,
      File outputBaseLine,
      FileFilter fileFilter,
      int outputContainer, 
      DiffProgressListener2 listener) throws InterruptedException {
    return compareDirectoriesWithInfo(
        localBaseLine, remoteBaseLine, outputBaseLine, 
        fileFilter, outputContainer, listener, null);
  }
   
  /**
   * Compare local dir with remote dir and put modification in output dir.
   * 
   * @param localBaseLine Local base line to which differences will be added.
   * @param remoteBaseLine Remote base line to which differences will be added.
   * @param outputBaseLine Output base line to which differences will be added.
   * @param fileFilter File filter.
   * @param outputContainer The output container.
   * @param listener Progress listener.
   * @param diffInfo Diff information, may be <code>null</code>.
   * 
   * @return Differences between localBaseLine and remoteBaseLine.
   * @throws InterruptedException When comparison was stopped by the user.
   */
  public List<MergeDifference> compareDirectoriesWithInfo(File localBaseLine,
      File remoteBaseLine,
      File outputBaseLine,
      FileFilter fileFilter,
      int outputContainer, 
      DiffProgressListener2 listener, DiffInfo diffInfo) throws InterruptedException {
    
    // Clear any earlier stop request so a cancel left over from a previous run does not abort this
    // one.
    stopRequested = false;
    // A new builder is made for each run and kept in the field, so that cancel() can stop the tree
    // build that is running now.
    diffEngine = new DiffTreeBuilder();

    // Both trees are built against the same outputBaseLine. Each node can therefore carry a plain
    // file from its own side and a diff file from the output side.
    DiffNode localDiffsRoot = diffEngine.buildDiffTree(outputBaseLine, localBaseLine, fileFilter, outputContainer, listener, diffInfo);
    DiffNode remoteDiffsRoot = diffEngine.buildDiffTree(outputBaseLine, remoteBaseLine, fileFilter, outputContainer, listener, diffInfo);
    if (LOG.isDebugEnabled()) {
      LOG.debug("localDiffsRoot : " + localDiffsRoot);
      LOG.debug("remoteDiffsRoot: " + remoteDiffsRoot);
    }

    return mergeTrees(localDiffsRoot, remoteDiffsRoot, outputContainer, listener, diffInfo);
  }

  /**
   * Compares two trees and return a list of merge differences. 
   * <br><strong>For internal usage only.</strong>
   * 
   * @param localRoot Local tree root.
   * @param remoteRoot Remote tree root.
   * @param outputContainer The output container.
   * @param listener Progress listener.
   * @param diffInfo Diff information, may be <code>null</code>.
   *
   * @return List of merge differences. 
   * @throws InterruptedException When comparison was stopped by the user.
   */
  private List<MergeDifference> mergeTrees(DiffNode localRoot, 
      DiffNode remoteRoot, 
      int outputContainer, 
      DiffProgressListener2 listener, DiffInfo diffInfo) throws InterruptedException {
    // This is a merge walk over two child lists. It only finds matches if both lists are sorted by
    // DiffTreeBuilder.FILE_COMPARATOR, the same comparator used below.
    List localDiffs = localRoot.getChildren();
    List remoteDiffs = remoteRoot.getChildren();
    int lidx = 0;
    int ridx = 0;
    List result = new ArrayList();
    while (lidx < localDiffs.size() && ridx < remoteDiffs.size()) {
      // Check if the user has stopped the merge.
      checkCancelled();
      try {
        DiffNode localSubDiff = (DiffNode)localDiffs.get(lidx);
        DiffNode remoteSubDiff = (DiffNode)remoteDiffs.get(ridx);
        File localFile = localSubDiff.getFile(false);
        File remoteFile = remoteSubDiff.getFile(false);
        File localDiffFile = localSubDiff.getFile(true);
        File remoteDiffFile = remoteSubDiff.getFile(true);
        // Nodes are keyed by their diff file when they have one, otherwise by their plain file,
        // because either of the two may be null.
        int comparison = DiffTreeBuilder.FILE_COMPARATOR.compare(
            localDiffFile != null ? localDiffFile : localFile,
            remoteDiffFile != null ? remoteDiffFile : remoteFile);
        if (LOG.isDebugEnabled()) {
          LOG.debug(comparison + "\n" + "local: " + localSubDiff + " \n" + "remote: " + remoteSubDiff);
        }
        if (comparison == 0) {
          // Matching directories are merged recursively and emit no entry of their own.
          if (localSubDiff.isDirectory() && remoteSubDiff.isDirectory()) {
            List subTreeResult = mergeTrees(localSubDiff, remoteSubDiff, outputContainer, listener, diffInfo);
            result.addAll(subTreeResult);
            lidx++;
            ridx++;
          } else {
            // Both sides have an output-side file, so the statuses come from each side's diff kind
            // against the output.
            if (localDiffFile != null && remoteDiffFile != null) {
              if (localFile != null && remoteFile != null) {
  
                int localChange = localSubDiff.getDiffKind();
                int remoteChange = remoteSubDiff.getDiffKind();
                
                // If neither side reports CHANGED, the kinds do not say whether local and remote
                // differ. The two files are compared directly and that one result is used for both
                // sides.
                if (localChange != DiffKinds.CHANGED && remoteChange != DiffKinds.CHANGED) {
                  // Compare the files to find out the actual state.
                  int commonStatus = DiffTreeBuilder.compareFiles(localFile, remoteFile, outputContainer,
                      listener, diffInfo);
                  localChange = commonStatus;
                  remoteChange = commonStatus;
                }
                
                // The CHANGED kind maps to status 4 and any other kind maps to 1.
                int localStatus = (localChange == DiffKinds.CHANGED) ? 4 : 1;
                int remoteStatus = (remoteChange == DiffKinds.CHANGED) ? 4 : 1;  
                MergeDifference mergeDiff = new MergeDifference(
                    localFile, remoteFile,  
                    localDiffFile, 
                    ThreeWayMerger.combineStatus((byte) localStatus, (byte) remoteStatus));
                // Refine the merge type for this kind of difference.
                if (mergeDiff.getMergeType() == 9
                      && ! MimeTypeUtil.isBinary(localFile.getAbsolutePath())) {
                  // Only non-binary files whose combined type is 9 are refined. Diff options are
                  // passed only when diffInfo is given.
                  mergeDiff.setMergeType(ThreeWayMerger.computeMergeType(localFile, remoteFile, 
                      localDiffFile, diffInfo != null ? diffInfo.getAsDiffOptions(false) : null));
                }
                result.add(mergeDiff);
                
              } else if (localFile != null) {
                // Only the local plain file exists. The remote path is built from the nearest
                // remote ancestor that has a file, and remote status is fixed at 2.
                MergeDifference selectDiff = new MergeDifference(
                    localFile, 
                    resolveMatchingFile(remoteSubDiff, localFile, false), 
                    localDiffFile, 
                    ThreeWayMerger.combineStatus(localSubDiff.getDiffKind() == DiffKinds.CHANGED ? (byte) 4 : (byte) 1, (byte) 2));
                
                result.add(selectDiff);
              } else if (remoteFile != null) {
                MergeDifference selectDiff = new MergeDifference(
                    resolveMatchingFile(localSubDiff, remoteFile, false), 
                    remoteFile, 
                    localDiffFile, 
                    ThreeWayMerger.combineStatus((byte) 2, remoteSubDiff.getDiffKind() == DiffKinds.CHANGED ? (byte) 4 : (byte) 1));
                result.add(selectDiff);
              } else {
                // Neither plain file exists, so both sides' paths are derived from the local diff
                // file.
                MergeDifference selectDiff = new MergeDifference(
                    resolveMatchingFile(localSubDiff, localDiffFile, false), 
                    resolveMatchingFile(remoteSubDiff, localDiffFile, false), 
                    localDiffFile, 
                    ThreeWayMerger.combineStatus((byte) 2, (byte) 2));
                result.add(selectDiff);
              }
              // All four branches consume one node from each list.
              lidx++;
              ridx++;
            } else {
              
              // At least one diff file is missing, so a content comparison decides. CHANGED gives
              // 4 on both sides, anything else gives 3 on both sides.
              byte localStatus = 3;
              byte remoteStatus = 3;
              int differenceStatus = DiffTreeBuilder.compareFiles(localFile, remoteFile, outputContainer, listener, diffInfo);
              if (differenceStatus == DiffKinds.CHANGED) {
                localStatus = 4;
                remoteStatus = 4;
              }
              result.add(new MergeDifference(
                  localFile, remoteFile, 
                  resolveMatchingFile(localSubDiff, localFile, true), 
                  ThreeWayMerger.combineStatus(localStatus, remoteStatus)));
              lidx++;
              ridx++;
            }
            // One progress step per matched file pair. Directories add no step.
            if (listener != null) {
              listener.stepDone();
            }
          }
        } else if (comparison < 0) { // Local file sorts first, it exists only on the local side.
          // The counterpart goes under the nearest remote ancestor that has a file. The diff path
          // goes under the nearest local ancestor that has a diff file.
          File newFile = new File(resolveMatchingFile(remoteRoot, localFile.getParentFile(), false), localFile.getName());
          
          File newDiffFile = new File(resolveMatchingFile(localRoot, localFile.getParentFile(), true), localFile.getName());
          if (localSubDiff.isDirectory()) {
            List children = localSubDiff.getChildren();
            // A non-empty directory expands into one entry per file below it. An empty one is
            // reported only when diffInfo is non-null.
            if (!children.isEmpty()) {
              result.addAll(collectUnmatched(children, true, newFile, newDiffFile, listener));
            } else if (diffInfo != null) {
              result.add(new MergeDifference(
                  localFile, 
                  newFile, 
                  newDiffFile, 
                  ThreeWayMerger.combineStatus((byte) 3, (byte) 4)));
              if (listener != null) {
                listener.stepDone();
              }
            }
          } else {
            result.add(new MergeDifference(
                localFile, 
                newFile, 
                newDiffFile, 
                ThreeWayMerger.combineStatus((byte) 3, (byte) 4)));
            if (listener != null) {
              listener.stepDone();
            }
          }
          // Only the local index advances, so the same remote node is compared against the next
          // local one.
          lidx++;
        } else {
          // Remote file sorts first, it exists only on the remote side.
          File newFile = new File(resolveMatchingFile(localRoot, remoteFile.getParentFile(), false), remoteFile.getName());
          
          File newDiffFile = new File(resolveMatchingFile(remoteRoot, remoteFile.getParentFile(), true), remoteFile.getName());
          if (remoteSubDiff.isDirectory()) {
            List children = remoteSubDiff.getChildren();
            if (!children.isEmpty()) {
              result.addAll(collectUnmatched(children, false, newFile, newDiffFile, listener));
            } else if (diffInfo != null) {
              result.add(new MergeDifference(
                  newFile, 
                  remoteFile, 
                  newDiffFile, 
                  ThreeWayMerger.combineStatus((byte) 4, (byte) 3)));
              if (listener != null) {
                listener.stepDone();
              }
            }
          } else {
            result.add(new MergeDifference(
                newFile, 
                remoteFile, 
                newDiffFile, 
                ThreeWayMerger.combineStatus((byte) 4, (byte) 3)));
            if (listener != null) {
              listener.stepDone();
            }
          }
          // Only the remote index advances.
          ridx++;
        }
      } catch (MalformedURLException e) {
        LOG.error("Invalid file URL ", e);
      }
    }
    // The loop ends once one list is exhausted, so at most one list has leftovers, and none of
    // them has a counterpart.
    if (lidx < localDiffs.size()) {
      List subList = localDiffs.subList(lidx, localDiffs.size());
      // Path of the local root mapped onto the remote tree. It becomes the base for the leftover
      // counterparts.
      File commonRootDir = resolveMatchingFile(
          remoteRoot, 
          localRoot.getFile(false), 
          false);
      File diffRootDir = resolveMatchingFile(
          localRoot, 
          localRoot.getFile(false), 
          true);
      result.addAll(collectUnmatched(subList, true, commonRootDir, diffRootDir, listener));
    } else if (ridx < remoteDiffs.size()) {
      List subList = remoteDiffs.subList(ridx, remoteDiffs.size());
      File commonRootDir = resolveMatchingFile(localRoot, remoteRoot.getFile(false), false);
      File diffRootDir = resolveMatchingFile(remoteRoot, remoteRoot.getFile(false), true);
      result.addAll(collectUnmatched(subList, false, commonRootDir, diffRootDir, listener));
    }
    return result;
  }

  /**
   * Resolve the file corresponding to fileOfInterest in the tree of fileMatching.
   * Walks up from fileMatching until a node with a file is found and appends
   * the relative path collected from fileOfInterest.
   * 
   * @param fileMatching Node that sets the context for the file of interest.
   * @param fileOfInterest File of interest.
   * @param getDiffFile <code>true</code> to use the diff file of the nodes, else the plain file.
   * @return The resolved file.
   */
  private File resolveMatchingFile(DiffNode fileMatching, 
      File fileOfInterest, 
      boolean getDiffFile) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("otherFile: " + fileOfInterest + " fileMatching: " + fileMatching);
    }
    // Walk up from fileMatching while the nodes have no file, adding one name of fileOfInterest
    // per level. Example: the node has no file, its parent has /r/x, and fileOfInterest is
    // /l/x/y.txt. The result is /r/x/y.txt.
    DiffNode subDiffNode = fileMatching;
    File fileToTest = fileOfInterest;
    File newFile = null;
    String relativePath = "";
    while (subDiffNode != null) {
      newFile = subDiffNode.getFile(getDiffFile);
      if (newFile != null) {
        break;
      }
      // Each step prepends a name, so the path stays outermost-first.
      relativePath = "/" + fileToTest.getName() + relativePath;
      subDiffNode = subDiffNode.getParent();
      fileToTest = fileToTest.getParentFile();
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("new File: " + newFile + " = " + relativePath);
    }
    // If no ancestor has a file, newFile is null and java.io.File treats the result as the
    // relative path alone.
    return new File(newFile, relativePath);
  }

  /**
   * Compute merge differences for <code>diffNodes</code> which have no counterpart
   * on the other side.
   * 
   * @param diffNodes Nodes to process.
   * @param doDelete <code>true</code> if the nodes exist on the local side, 
   *        <code>false</code> if they exist on the remote side.
   * @param targetBaseLine Base folder for the counterpart files.
   * @param targetDiffBaseLine Base folder for the diff files.
   * @param listener Diff progress listener2.
   * 
   * @return Merged differences for diffNodes.
   * @throws InterruptedException When comparison was stopped by the user.
   */
  private List<MergeDifference> collectUnmatched(List<DiffNode> diffNodes, 
      boolean doDelete, 
      File targetBaseLine, 
      File targetDiffBaseLine, 
      DiffProgressListener2 listener) throws InterruptedException {
    // doDelete orders every pair as (node, counterpart) for local nodes and (counterpart, node)
    // for remote nodes, with statuses 3/4 reversed to match.
    List result = new ArrayList();
    for (DiffNode node : diffNodes) {
      checkCancelled();
      File nodeFile = node.getFile(false);
      File newFile = new File(targetBaseLine, nodeFile.getName());
      File newDiffFile = new File(targetDiffBaseLine, nodeFile.getName());      
      // Directories only extend the target paths, so an empty directory yields no entry here.
      if (node.isDirectory()) {
        result.addAll(collectUnmatched(node.getChildren(), doDelete, newFile, newDiffFile, listener));
      } else {
        try {
          result.add(new MergeDifference(
              doDelete ? nodeFile : newFile, doDelete ? newFile : nodeFile, 
              newDiffFile, 
              ThreeWayMerger.combineStatus(
                  doDelete ? (byte) 3 : (byte) 4, 
                  doDelete ? (byte) 4 : (byte) 3)));
        } catch (MalformedURLException e) {
          LOG.error("Invalid file URL ", e);
        }
        if (listener != null) {
          listener.stepDone();
        }
      }
    }
    return result;
  }

  /**
   * Check if the user has stopped the comparison.
   * 
   * @throws InterruptedException When the user has canceled the comparison.
   */
  private void checkCancelled() throws InterruptedException {
    if (stopRequested) {
      // The flag is cleared before throwing, so one stop request aborts only once.
      stopRequested = false;
      throw new InterruptedException("Stopped by user");
    }
  }
  
  /**
   * Stop the merge processing.
   */
  public void cancel() {
    // The flag is checked between nodes. Stopping the engine also ends a tree build that is
    // already running.
    stopRequested = true;
    if (diffEngine != null) {
      diffEngine.stop();
    }
  }
}
