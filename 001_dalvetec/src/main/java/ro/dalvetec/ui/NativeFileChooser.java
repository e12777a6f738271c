package ro.dalvetec.ui;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.application.ApplicationDialog;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The native file chooser.
 */
public class NativeFileChooser extends AbstractFileChooser {

	/** Whether the dialog got closed in less than 200ms. */ 
	private static boolean closedTooFast = false;
	
	/**
	 * (non-Javadoc)
	 * @see ro.dalvetec.ui.AbstractFileChooser#runDialog(boolean)
	 */
	@Override
	protected int runDialog(boolean openDialog) {
		// A one-element array lets showNativeDialog write the result. It stays cancel unless a
		// file is chosen.
		int[] dialogResult = new int[1];
		dialogResult[0] = JFileChooser.CANCEL_OPTION;
		showNativeDialog(openDialog, dialogResult);
		return dialogResult[0];
	}
	
	/**
	 * Returns {@code true}: the native file dialog handles the overwrite confirmation itself.
	 * 
	 * @see ro.dalvetec.ui.AbstractFileChooser#handlesOverwriteConfirm()
	 */
	@Override
	protected boolean handlesOverwriteConfirm() {
		return true;
	}
	
	/**
	 * Creates and shows the native dialog.
	 * 
	 * @param openDialog If <code>true</code>, an open dialog will be created, 
	 * otherwise a save dialog.
	 * @param dialogResult The dialog's result. The result is directly set in the allocated array.
	 */
	private void showNativeDialog(boolean openDialog, int[] dialogResult) {
		// Show AWT Dialog box.
		FileDialog fd = null; 
		// FileDialog needs a Frame or Dialog owner. Any other top window, or none, gives an
		// ownerless dialog.
		Window topWindow = ApplicationDialog.getTopWindow();
		if (topWindow instanceof Frame) {
			fd = new FileDialog((Frame)topWindow); 
		} else if (topWindow instanceof Dialog) {
			fd = new FileDialog((Dialog)topWindow);
		} else {
			fd = new FileDialog((Frame)null);  
		} 
		
		if (openDialog) {
			fd.setMode(FileDialog.LOAD); 			
		} else {
			fd.setMode(FileDialog.SAVE); 
		}
		
		fd.setTitle(dialogTitle); 
		
		fd.setDirectory(getCurrentDirectory().getAbsolutePath());
		
		if (multiSelectionEnabled) {
			fd.setMultipleMode(multiSelectionEnabled);
		}
		
		File file = getSelectedFile();
		// First set file name.
		if (file == null) {
			fd.setFile("");			
		} else {
		  // In a save dialog, a name without an extension gets the first extension of the default
		  // filter. That filter is the first one flagged as default, otherwise the first filter in
		  // the list.
		  if(!openDialog) {
		    String extension = URLUtil.getExtension(file.getName());
		    if((extension == null || extension.trim().equals("")) 
		        && choosableFileFilters != null && choosableFileFilters.size() > 0) {
		      SimpleFileFilter defFilter = choosableFileFilters.get(0);
		      for (SimpleFileFilter eachFilter : choosableFileFilters) {
              if(eachFilter.isDefaultFileFilter()) {
                defFilter = eachFilter;
                break;
              }
            }
		      String extensions[] = defFilter.getExtensions();
		      if(extensions != null && extensions.length > 0 && extensions[0] != null){
		        //if there is no extension specified, take the first one
		        //of the default file filter.
		        File fWithExt = URLUtil.correctFileExtension(file, extensions[0]);
		        if(fWithExt != null) {
		          file = fWithExt;
		        }
		      }
		    }
		  }
			fd.setFile(file.getName());
		}
		
		// Show AWT Dialog.
		long startTime = System.currentTimeMillis();
		// The dialog is modal, so this call blocks until it closes. The elapsed time decides
		// closedTooFast.
		fd.setVisible(true);
		long endTime = System.currentTimeMillis();
		
		if ((endTime-startTime) < 200) {//Showing and closing the dialog did not take 200ms
		  // Once set, the flag stays true for the rest of the run.
		  closedTooFast = true;
		}
		
		// A null file name means the user cancelled.
		String chosenFile = fd.getFile();
		// Analize result
		file = null;
		File[] files = null;
		if (chosenFile != null) {
			file = new File(fd.getDirectory(),fd.getFile());
			files = null;
			if (multiSelectionEnabled) {
				files = fd.getFiles();
				// An empty multi-selection falls back to the single chosen file, so the selected
				// files always contain it.
				if (files.length == 0) {
					files = null;
				}
			}
			// Only one selected file: make the selectedFiles to file
			if (files == null) {
				files = new File[1];
				files[0] = file;
			}
			// Return values
			dialogResult[0] = JFileChooser.APPROVE_OPTION;
		} else {
			// The user canceled the dialog
			dialogResult[0] = JFileChooser.CANCEL_OPTION;
			file = null;
			files = new File[0];
		}
		// Set the selected file(s).
		setSelectedFile(file);
		setSelectedFiles(files);
		
		// The native dialog reports no chosen filter, so a filter is remembered only when it was
		// the sole one offered.
		lastFileFilter = choosableFileFilters.size() == 1 ? choosableFileFilters.get(0) : null;			
	}

	/**
	 * Check for close too fast.
	 *  
   * @return True if the dialog was closed too fast - less than 200ms.
   */
  public static boolean wasClosedTooFast() {
    return closedTooFast;
  }

}
