package ro.dalvetec.svn.trees.wc;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.svn.wc.status.VCItemStatus;

/**
 * Wrapper class for the status objects displayed in the svn tree models
 * <p>Mutable wrapper to allow internal updates on state
 * and the underlying status object always on sync with the properties of the node.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class SyncTreeNode extends DefaultMutableTreeNode implements Comparable<SyncTreeNode>{

  private static final long serialVersionUID = 5371317289122638742L;
  private static final Logger logger = LoggerFactory.getLogger(SyncTreeNode.class.getName());

  /**
   * The status object of this node
   */
  private VCItemStatus status;
  /**
   * Additional metadata flags about this node
   */
  private SyncNodeState syncNodeFlags;

  /**
   * SyncTreeNode specific comparator used for insert, binary search, etc
   */
  public static final Comparator<TreeNode>SYNC_TREE_NODE_COMPARATOR =
    new Comparator<TreeNode>()
    {
    // Orders nodes with compareTo; any pair that is not two SyncTreeNodes is logged and n1 is
    // reported as smaller.
    public int compare(TreeNode n1, TreeNode n2)
    {
      if( n1 instanceof SyncTreeNode &&
          n2 instanceof SyncTreeNode)
      {
        return ( (SyncTreeNode)n1).compareTo( (SyncTreeNode)n2);
      } else
      {
        logger.warn( "TRYING TO COMPARE " + n1 + " with:" + n2);
        return -1;
      }
    }
  };

  /**
   * Utility to check node flags-related properties
   * @param fprop The flags to check
   * @param axF The property list as array of bytes filter to check against
   * @return Returns <b>true</b> if the node flags contains one the filtered properties, <b>false</b> otherwise
   */
  private static boolean hasOneOfStatusFlags( SyncNodeState fprop, byte[] axF)
  {
    int i = 0;
    boolean bres = false;
    // Stops at the first flag that is set; an empty filter returns false.
    while( i < axF.length && !bres)
    {
      bres = fprop.getStatusProperty( axF[i]);
      ++i;
    }

    return bres;
  }

  /**
   *
   * @param status Node status
   */
  public SyncTreeNode( VCItemStatus status)
  {
    // The status must not be null; only directory nodes accept children.
    super();
    this.status = status;
    this.syncNodeFlags = new SyncNodeState();
    setAllowsChildren(this.status.isDirectory());
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public TreeNode[] getPath()
  {
    // Always returns null after logging; callers must use getPathToRoot instead.
    logger.error( "Use getPathToRoot() method from model", new Exception());
    return null;
  }

  public TreeNode[] getPathToRoot()
  {
    return super.getPath();
  }

  /**
   * Returns the absolute file path for this node based on the underlying status object
   * @return The absolute file path
   */
  public String getAbsoluteFilePath()
  {
    File f = getFile();
    return f == null ? null : f.getAbsolutePath();
  }

  /**
   * Returns the absolute {@link File} object for this node based on the underlying status object
   * @return the file object
   */
  public File getFile()
  {
    return status != null ? status.getFile() : null;
  }

  /**
   * @return the status
   */
  public VCItemStatus getStatus()
  {
    return status;
  }

  /**
   * @param newstatus the status to set
   */
  public void setStatus(VCItemStatus newstatus)
  {
    // The new status must not be null. A non-directory status makes the node refuse children, and
    // Swing then removes any it already has.
    this.status = newstatus;
    setAllowsChildren(this.status.isDirectory());
  }

  /**
   * Returns a status flag property from the internal metadata structure containing the node flags
   * @param fprop The property to query
   * @return The value of the property
   */
  public boolean getStatusFlag( byte fprop)
  {
    return syncNodeFlags.getStatusProperty( fprop);
  }

  /**
   * Sets a value for a flag property in the internal metadata structure containing the node flags
   * @param fprop The property to set
   * @param set The new value of the property based on {@link Boolean}
   */
  public void setStatusFlag(byte fprop, boolean set){
    syncNodeFlags.setProperty( fprop, set);
  }

  /**
   * Returns a reference object to the internal metadata structure containing the node flags
   * @return the node flags reference
   */
  public SyncNodeState getStatusFlags() {
    // Shared reference: changes made through it apply to this node directly.
    return syncNodeFlags;
  }

  /**
   * Sets the metadata structure containing all node state flags
   * @param status The metadata structure to set
   */
  public void setStatusFlags(SyncNodeState status) {
    // The given object is stored as is, so every holder of it sees later flag changes.
    this.syncNodeFlags = status;
  }

  /**
   * Utility used for evaluation when changing node flags
   *
   * @param axF The list of property flags to check against
   * @return Returns true if this node has at least one of the given flag properties set
   */
  public boolean hasOneOfStatusFlags( byte [] axF){
    return hasOneOfStatusFlags( syncNodeFlags, axF);
  }

  /**
   * Check if the node has at least one children with the status flag 'fprop' set to true
   * @param fprop The status flag
   * @return Returns true if at least one children node has the queried status flag set
   */
  public boolean hasChildrenWithStatus( byte fprop) {
    boolean bres = false;

    // Looks only at direct children, each of which must be a SyncTreeNode; returns false when
    // there are none.
    int nb = getChildCount();
    int i = 0;
    while( i < nb && !bres)
    {
      bres = ( (SyncTreeNode)getChildAt( i)).getStatusFlag( fprop);
      i ++;
    }

    return bres;
  }

  public Vector<TreeNode> getChildren()
  {
    // This is the live children vector, and it is null until a first child is added.
    return children;
  }

  /**
   * Adds the child keeping the children sorted by the node comparator.
   */
  @Override
  public void add(MutableTreeNode newChild)
  {
    if( children != null && children.size()> 0)
    {
      int i;
      // Keeps children sorted, directories first and then by path. With [dir /x/a, file /x/c],
      // file /x/b gets -2, so i = 1.
      i = Collections.binarySearch( children, newChild, SYNC_TREE_NODE_COMPARATOR);
      if( i < 0)
      {
        i = -1 * ( i+1);
      } else
      {
        // A duplicate is still inserted, at the index of its equal.
        logger.warn( "Child " + newChild + " already exists", new Exception());
      }
      super.insert( newChild, i);
    } else
    {
      // For a first child the list is empty, so appending keeps it sorted.
      super.add(newChild);
    }
  }

  /** {@inheritDoc} */
  @Override
  public int getIndex(TreeNode node)
  {
    // Relies on the order kept by add; a missing node gives a negative index, not always -1.
    if( children != null && children.size()> 0)
      return Collections.binarySearch( children, node, SYNC_TREE_NODE_COMPARATOR);
    else
      return -1;
  }

  /**
   * Performs a traversal in the tree model and removes unversioned nodes (those which have no status)
   *  during the normal updates with files from disk
   */
  public void clearRemoteNodes( )
  {
    SyncTreeNode sn;

    //remove local nodes that have no status code;
    //they have not been set "versioned" after update
    //and it's ok to be removed
    if( children != null && children.size()> 0)
    {
      Iterator it = null;
      for( it = children.iterator(); it.hasNext();)
      {
        sn = ((SyncTreeNode)it.next());

        // Every child must have a status. Removing a node drops its whole subtree, while versioned
        // nodes are walked recursively.
        if( sn.getStatus().getLocalFileStatus()==FileStatus.STATUS_NONE)
        {
          // Removal goes through the iterator so the loop over children stays valid.
          it.remove();
        }

        else
        {
          //Now if the node is versioned go down and if there are unversioned children remove them too
          sn.clearRemoteNodes( );
        }
      }
  	  children.trimToSize();
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(SyncTreeNode otherstn) {
    // Directories sort before files regardless of path, so dir /z comes before file /a; nodes of
    // the same kind compare absolute path strings.
    return ( this.status.isDirectory() == otherstn.status.isDirectory()) ?
       (this.status.getFile().getAbsolutePath().compareTo( otherstn.status.getFile().getAbsolutePath()))
       : ( this.status.isDirectory() ? -1 : 1);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Equality follows compareTo: same kind and same absolute path.
    return ( ( obj != null && obj instanceof SyncTreeNode) && compareTo( (SyncTreeNode)obj) == 0);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int hash = 1;
    // Falls back to 1 when the status or its file is missing, and logs the problem.
    if (this.status == null) {
      logger.error( "Detected a node without status!", new Exception());
    } else if (this.status.getFile() == null) {
      logger.error( "Detected a node status without file information!", new Exception());
    } else {
      hash = this.status.getFile().hashCode();
    }
    return hash;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return getAbsoluteFilePath() + " - " + status;
  }

  @Override
  public Object clone() {
    SyncTreeNode cloned = null;

    // Copies the status and flags only; the clone has no parent and no children.
    cloned = new SyncTreeNode( (VCItemStatus)status.clone());
    cloned.syncNodeFlags = (SyncNodeState)syncNodeFlags.clone();
    return cloned;
  }

  /**
   * Performs a deep clone of this node and its children. The clone includes cloning status object and state flags.
   * The clone is added to the given parent.
   * @param newParent The parent to which to attach the clone, may be null
   * @return The cloned object
   */
  public SyncTreeNode deepClone( SyncTreeNode newParent)
  {
    SyncTreeNode clonedStn = (SyncTreeNode)this.clone();

    // The clone joins newParent through the sorted add before its own children are copied; a null
    // newParent leaves it as a detached root.
    if( newParent != null)
      newParent.add( clonedStn);

    if( children != null && children.size() > 0)
    {
      for( SyncTreeNode stn_child : (Vector<SyncTreeNode>) (Vector) children)
      {
        stn_child.deepClone( clonedStn);
      }
    }

    return clonedStn;
  }

  /**
   * Performs a detailed dump of the entire node information in a string.
   * Used for debugging purposes.
   * @return Returns all information on state, status, and children node properties
   */
  public String dumpNodeInformation()
  {
    StringBuilder sbres = new StringBuilder( "Path: ").append( getAbsoluteFilePath());

    sbres.append( "\nFlags: *******");
    if( syncNodeFlags != null)
    {
      sbres.append( "\n" + syncNodeFlags.dumpInformation());
    }else
    {
      sbres.append( "null");
    }

    sbres.append( "\nStatus: *******");
    if( status != null)
    {
      sbres.append( "\n").append( status.dumpInformation());
    } else
    {
      sbres.append( "ERROR! null");
    }

    if( children != null)
    {
      // Recurses over every descendant, so the output grows with the whole subtree.
      for( SyncTreeNode child : (Vector<SyncTreeNode>) (Vector) children)
      {
        sbres.append( "\n-----------------------------\n");
        sbres.append( child.dumpNodeInformation());
      }
    }
    return sbres.toString();
  }

}
