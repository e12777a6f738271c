/*
 * Decides whether a node is hidden: true only for an unversioned node whose parent is also
 * unversioned, and only while the option svn.wc.show.unversioned.dirs.content is false.
 */
package ro.dalvetec.svn.trees.treetable.actions2;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.status.FileStatus;

public class UnversionedNodeFilter
{
  public static boolean isHidden(SyncTreeNode node)
  {
    return (node.getStatus().getLocalFileStatus() == FileStatus.STATUS_UNVERSIONED) && (node.getParent() != null) && (((SyncTreeNode)node.getParent()).getStatus().getLocalFileStatus() == FileStatus.STATUS_UNVERSIONED) && (!Options.getInstance().getBooleanProperty("svn.wc.show.unversioned.dirs.content"));
  }
}
