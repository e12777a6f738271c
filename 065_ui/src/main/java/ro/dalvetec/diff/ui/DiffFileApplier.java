/*
 * Copies or deletes the entries of a directory comparison tree from one side to the other,
 * handling plain files and archive entries alike. applyAll hands each node to applyItem. applyItem
 * deletes the target when the source side is missing, copies files and whole archives after a
 * confirmation, and recurses through directories. Before each copy, recordState marks the target
 * side as applied and fills in missing target File objects from the parent node. It also collects
 * PendingUndo records so a failed copy can roll those marks back. The static changed flag ties
 * these steps to the status callback across calls.
 */
package ro.dalvetec.diff.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.Messages;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.zip.ArchiveException;
import ro.dalvetec.exml.zip.ArchiveExtractException;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.exml.zip.ArchiveUtil;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.ui.ConfirmationCallback;

public class DiffFileApplier 
{
	static Logger log = Logger.getLogger(DiffFileApplier.class);
	protected static Messages messages = MessagesProvider.getMessages();
	/**
	 * Set true after a side is reported through updateLeftStatus or updateRightStatus with false;
	 * the next recordState on a node already present on a side then reports true once and clears
	 * it. The directory branch of applyItem resets it, and being static it is shared by every
	 * caller.
	 */
	public static boolean changed;

    /**
     * Copy from one side to another
     * 
     * @param nodes the nodes to copy
     * @param fromLeft
     * @throws IOException
     */
    public static void applyAll (DiffNode[] nodes, boolean fromLeft, ConfirmationCallback callback,List changedNodes, DiffDirectoriesMainFrame.StatusCallback changedStatusCallback) throws IOException 
    {
    	// Nodes are applied in array order and cancellation is not checked here, so later nodes
    	// still reach applyItem, which returns early on cancel only before a delete and after
    	// recursing into a child.
    	for (int i = 0;i < nodes.length;i ++)
    	{
    		applyItem(nodes[i],fromLeft,callback,changedNodes,changedStatusCallback);
    	}
    }

	/**
	 * fromLeft picks the source side and the other side is the target; changedNodes collects nodes
	 * whose target was deleted.
	 */
	private static void applyItem(
        DiffNode node,
        boolean fromLeft,
        ConfirmationCallback callback,
        List changedNodes,
        DiffDirectoriesMainFrame.StatusCallback changedStatusCallback) 
	throws IOException
	{
		File sourceFile = node.getFile(fromLeft);
		File targetFile = node.getFile(!fromLeft);

		if (sourceFile == null) 
		{
			// A missing source means the target side must be deleted; a cancelled run stops before
			// asking.
			if (callback.isCancelled()) 
			{
				return;
			}

			if (targetFile != null && targetFile.exists()) 
			{
				int confirm =
					callback.confirm(
                        messages.getString("Delete"),
                        messages.getString("Delete") + " " + targetFile.getAbsolutePath() + "?");
				// Answering no leaves the target in place and records nothing.
				if (confirm == JOptionPane.CANCEL_OPTION) 
				{
					return;
				}

				if (confirm == JOptionPane.YES_OPTION) 
				{
					if (targetFile instanceof de.schlichtherle.io.File) 
					{
						ArchiveManager.getInstance().delete((de.schlichtherle.io.File) targetFile);
					} else 
					{
						FileSystemUtil.deleteRecursivelly(targetFile);
					}

					// Existence is checked again after deleting, so a target that survives
					// deletion becomes an IOException instead of passing silently.
					if (targetFile.exists()) 
					{
						throw new IOException(
							"Could not delete file:" + targetFile.getAbsolutePath());
					}

					// Need to mark the node parent as modified
					if (node.getParent() != null) 
					{
						// Only nodes with a parent are recorded, so deleting a root node is
						// neither added to changedNodes nor reported to the status callback.
						changedNodes.add(node);

						if (changedStatusCallback != null) 
						{
							if (fromLeft) 
							{
								changedStatusCallback.updateRightStatus(false);
							} else 
							{
								changedStatusCallback.updateLeftStatus(false);
							}
						}
					}
				}
			}
		} else 
		{
			boolean isFile = sourceFile.isFile();
			// A regular file whose node is already STATE_CHANGE_APPLIED is not copied as a file;
			// unless the archive check below accepts it, it misses both branches and nothing
			// happens.
			if (isFile && node.getState() != DiffNode.STATE_CHANGE_APPLIED) 
			{
				isFile = true;
			} else 
			{
				isFile = false;
			}

			boolean isZip = false;
			if (!isFile) 
			{
				// Archives are copied whole like files, except when the other side already exists
				// as a directory.
				isZip = ArchiveUtil.isArchive(sourceFile);
				
				File f = node.getFile(!fromLeft);

				if(f != null && f.exists() && f.isDirectory())
				{
					isZip = false;
				}
			}

			boolean replaceEntry;

			if (isFile || isZip) 
			{
				replaceEntry = true;
			} else 
			{
				replaceEntry = false;
			}

			if (replaceEntry) 
			{
				int confirm = JOptionPane.YES_OPTION;

				// sourceFile is never null here, so the prompt is skipped only when the target side
				// is absent and the copy goes ahead unasked.
				if (sourceFile != null && targetFile != null) 
				{
					confirm =
						callback.confirm(
	                        messages.getString("Overwrite"),
	                        messages.getString("Overwrite") + " " + targetFile.getAbsolutePath() + "?");
				}

				if (confirm == JOptionPane.CANCEL_OPTION) 
				{
					return;
				}

				if (confirm == JOptionPane.YES_OPTION) 
				{
					// When a target existed only a general refresh is requested; a brand-new
					// target reports the target side as modified and sets changed.
					if (changedStatusCallback != null) 
					{
						if (targetFile != null) 
						{
							changedStatusCallback.updateStatus();
						} else 
						{
							if (fromLeft) 
							{
								changedStatusCallback.updateRightStatus(false);
								changed = true;
							} else 
							{
								changedStatusCallback.updateLeftStatus(false);
								changed = true;
							}
						}
					}

					List pendingUndos = new ArrayList();
					// recordState runs before the copy because it builds the missing target File
					// from the parent node; rFile, read just after, is that new path.
					recordState(node, !fromLeft, pendingUndos, changedStatusCallback);

					boolean success = false;

					File rFile = node.getFile(!fromLeft);

					File lFile = node.getFile(fromLeft);

					try 
					{
						// An exception from copyFile still propagates, after the finally block
						// restores node states and clears target Files that recordState created on
						// the nodes.
						copyFile(lFile, rFile);
						success = true;
					} finally 
					{
						// On failure rollback all the recorded states
						if (!success) 
						{
							for (int i = 0; i < pendingUndos.size(); i++) 
							{
								((PendingUndo) pendingUndos.get(i)).undo();
							}
						}
					}

					if (isZip) 
					{
						// After a whole archive is copied, every node below it is marked applied
						// on the target side, with no undo records.
						refreshChildren(node, !fromLeft, changedStatusCallback);
					}
				}
			} else if (sourceFile.isDirectory()) 
			{
				changed = false;

				List l = node.getChildren();
				// A directory node without children is recreated as an empty folder; recordState
				// gets no undo list here, so nothing can be rolled back.
				if (l.isEmpty()) 
				{
					recordState(node, !fromLeft, null, changedStatusCallback);
					// new empty folder
					File rFile = node.getFile(!fromLeft);
					// made dirs can be called even on Zip !
					if (ArchiveUtil.isInArchive(rFile) || ArchiveUtil.isArchive(sourceFile)) 
					{
						// The archive File type routes folder creation through the archive manager
						// when the target lies in an archive or the source is itself an archive.
						ArchiveManager.getInstance().mkdirs(new de.schlichtherle.io.File(rFile));
					} else
					{
						new File(rFile.getAbsolutePath()).mkdirs();
					}
				} else 
				{
					for (Iterator iterator = l.iterator();
						iterator.hasNext();
						) 
					{
						DiffNode innerNode = (DiffNode) iterator.next();
						// Children absent on the source side are skipped, so a directory copy adds
						// and overwrites target entries but never deletes target-only ones.
						if ( innerNode.getFile(fromLeft) != null) 
						{
							applyItem(innerNode, fromLeft, callback, changedNodes, changedStatusCallback);
							if (callback.isCancelled()) 
							{
								return;
							}
						}
					}
				}
			}
		}
	}

    /**
     * Depth-first, each parent before its children; fromLeft here names the side being marked,
     * which callers pass as the copy's target side.
     */
    private static void refreshChildren(
        DiffNode node,
        boolean fromLeft,
        DiffDirectoriesMainFrame.StatusCallback callback) 
    {
        for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext();) 
        {
            DiffNode child = (DiffNode) iterator.next();
            recordState(child, fromLeft, null, callback);
            refreshChildren(child, fromLeft, callback);
        }
    }
    
    /**
	 * Copy a file or zip
	 * 
     * @param sourceFile
     * @param destination the target where the copy has to be placed 
     * @throws ArchiveException
     * @throws ArchiveExtractException
     * @throws IOException
     */
    private static void copyFile(File sourceFile, File destination)
		throws ArchiveException, ArchiveExtractException,
			IOException
	{
		// the source is inside an archive but is not itself an archive
		if (ArchiveUtil.isInArchive (sourceFile) 
			&& !ArchiveUtil.isArchive(sourceFile))
		{
			// Zip to Zip
			if (ArchiveUtil.isInArchive(destination)) 
			{
				// Parent folders inside the destination archive are made first so the copied entry
				// has a place to land.
				ArchiveManager.getInstance().mkdirs(new de.schlichtherle.io.File(destination.getParentFile()));
				ArchiveManager.getInstance().copy(new de.schlichtherle.io.File(sourceFile), new de.schlichtherle.io.File(destination));
			}
			else 
			{
				// Zip to Real File
				File target = new File(destination.getAbsolutePath());
				// The cast assumes an archive File source. Walking both paths up in step finds the
				// destination ancestor matching the source's top-level archive. Example: source
				// /a/x.zip/d/f.txt, destination /b/y/d/f.txt pairs f.txt with f.txt, d with d,
				// then x.zip with y, giving unpackTarget /b/y. If either path runs out first,
				// unpackTarget stays null.
				File topLevelLeftFile 
							= ((de.schlichtherle.io.File) sourceFile)
	                            .getTopLevelArchive();
	            File unpackTarget=null;
	            if (topLevelLeftFile != null) 
	            {
	            	//go through all the items of the left and the right tree
	            	File leftCurrent=sourceFile;
	            	File rightCurrent=destination;
	            	while(leftCurrent!=null && rightCurrent!=null){
		            	//if the left side element is the same as the first archive
	                	if(leftCurrent.equals(topLevelLeftFile)){
	                		//you determine what is the corresponding item on the right side
	                		unpackTarget = rightCurrent;
	                		break;
	                	}
	                	leftCurrent=leftCurrent.getParentFile();
	                	rightCurrent=rightCurrent.getParentFile();
	                }
	                
	            }
	            
	            //if the right side does NOT exist
	            if(unpackTarget!=null && !unpackTarget.exists()){
	            	//create the corresponding file as an archive
	            	target = new de.schlichtherle.io.File(target);
					// When that matching ancestor does not exist yet, the target was wrapped as an
					// archive path so the ancestor is created as an archive, mirroring the source;
					// otherwise only plain parent folders are made.
					ArchiveManager.getInstance().mkdirs(
							(de.schlichtherle.io.File) target.getParentFile());
	            } else {
	            	if (!target.getParentFile().exists()) {
	    				target.getParentFile().mkdirs(); 
	    			}
	            }
	            
				ArchiveManager.getInstance().copy(new de.schlichtherle.io.File(sourceFile), target);
			}
		} else 
		{
			if (ArchiveUtil.isInArchive(destination)) 
			{
				// Real File to Zip (if target is Zip)
				ArchiveManager.getInstance().mkdirs(new de.schlichtherle.io.File(destination.getParentFile()));
				
				// A real file or a whole archive goes into an archive entry; the cast assumes
				// destination is already an archive File.
				ArchiveManager.getInstance().copyIntoArchive(
					new File(sourceFile.getAbsolutePath()),
					(de.schlichtherle.io.File) destination);
			} else 
			{
				// Real File to Real File
				new File(destination.getParentFile().getAbsolutePath()).mkdirs();
				FileSystemUtil.copyFile(sourceFile, destination, false);
			}
		}
	}

    /**
     * fromLeft is the side being recorded. A node missing on that side first records its parent
     * recursively, so the ancestor chain up to the first node present there is marked applied.
     * Undo records are therefore appended ancestors first, and the rollback loop replays them in
     * that order.
     */
    private static void recordState(
        DiffNode file,
        boolean fromLeft,
        List /* <PendingUndo>*/ pendingUndos,
        DiffDirectoriesMainFrame.StatusCallback callback) 
    {
        boolean pendingLeftRemove = false;
        boolean pendingRightRemove = false;

        if (file.getFile(fromLeft) == null) 
        {
            pendingLeftRemove = fromLeft;
            pendingRightRemove = !fromLeft;

            // Mark the parent as modified
            if (file.getParent() != null) 
            {
                recordState(file.getParent(), fromLeft, pendingUndos, callback);

                if (callback != null) 
                {
                    if (fromLeft) 
                    {
                        callback.updateLeftStatus(false);
                    } else 
                    {
                        callback.updateRightStatus(false);
                    }
                    changed = true;
                }
                
                File parentFile = file.getParent().getFile(fromLeft);
                // The file needs to be added to the parent
                if (parentFile instanceof de.schlichtherle.io.File)
                {
                	// The new entry takes its name from the other side, which must be non-null
                	// there; an archive parent keeps the archive File type so later copies go
                	// through the archive manager.
                	file.setFile(
                			new de.schlichtherle.io.File(
                					parentFile,
                					file.getFile(!fromLeft).getName()), fromLeft);
                } else 
                {
                	file.setFile(
                			new File(
                					parentFile,
                					file.getFile(!fromLeft).getName()), fromLeft);
                }
            }
        } else 
        {
            // The node already exists on this side, so a change reported earlier is now turned
            // into a true status once and the flag cleared.
            if(changed){
            	if(fromLeft){
            		callback.updateLeftStatus(true);
            	}
            	else {
            		callback.updateRightStatus(true);
            	}
            	changed = false;
            }
        }
        
        int oldState = file.getState();

        file.setState(DiffNode.STATE_CHANGE_APPLIED);

        if (pendingUndos != null) 
        {
            pendingUndos.add(
                new PendingUndo(
                    file,
                    oldState,
                    pendingLeftRemove,
                    pendingRightRemove));
        }
    }

    /**
     * Snapshot taken by recordState before it sets STATE_CHANGE_APPLIED; undo restores that state
     * and clears a side's File only where recordState had created it.
     */
    private static class PendingUndo 
    {
        DiffNode node;
        int previousState;
        boolean removedLeft;
        boolean removedRight;

        public PendingUndo(
            DiffNode node,
            int previousState,
            boolean removedLeft,
            boolean removedRight) 
        {
            this.node = node;
            this.previousState = previousState;
            this.removedLeft = removedLeft;
            this.removedRight = removedRight;
        }

        void undo() 
        {
            node.setState(previousState);
            if (removedLeft) 
            {
                node.setFile(null, true);
            }
            if (removedRight) 
            {
                node.setFile(null, false);
            }
        }
    }
}
