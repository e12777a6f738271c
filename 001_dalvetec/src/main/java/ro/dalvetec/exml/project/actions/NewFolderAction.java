package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.IconFactory;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.ui.Icons;

/**
 * Whatever the selection, isApplicable keeps this action enabled. Its only job there is to switch
 * the label and icon between a plain folder and a logical folder.
 */
public class NewFolderAction extends ProjectAction {
	
	/**
	 * The operating system is Mac OS X.
	 */
	private static final boolean MACOSX = PlatformDetector.isMacOS();

	/**
	 * The operating system is Windows Vista or later.
	 */
	private static final boolean WINVISTAORLATER = PlatformDetector.isWinVistaOrLater();
	
	/**
	 * <code>true</code> if current look and feel is metal.
	 */
	private static final boolean ISMETALLF = LFDetector.isMetalLF();

	/**
	 * Constructor
	 * 
	 * @param projectView The project view.
	 */
	public NewFolderAction(ProjectView projectView) {
		super(
				projectView,
				"New_folder", //$NON-NLS-1$
				translator.getString("Folder"), //$NON-NLS-1$
				null,
				IconFactory.getFolderIcon(true),
				true);
	}

	/**
	 * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
    protected void performAction(ActionEvent e) {
		TreePath path = projectView.getProjectOptions().getSelectionPath();
		if (path != null) {
			projectView.deleteItem(path);
		}
	}

	@Override
    public boolean isApplicable(int flags) {
		Object nodeObject = projectView.getSelectedObject();

		Icon icon = IconFactory.getFolderIcon(true);
		String name = translator.getString("Folder"); //$NON-NLS-1$
		
		// An XML element with no "path" attribute gets the logical folder variant.
		if ((nodeObject instanceof Element) && !((Element) nodeObject).hasAttribute("path")) { //$NON-NLS-1$
			// Because && binds tighter, this reads as ISMETALLF || (!MACOSX && !WINVISTAORLATER).
			// The platform and look-and-feel flags are read once, when the class loads.
			if (ISMETALLF || !MACOSX && !WINVISTAORLATER) {
				icon = Icons.getIcon("/images/FolderOpened16.png"); //$NON-NLS-1$
			} else {
				if (MACOSX) {
					icon = Icons.getIcon("/images/LogicalFolderOpenMac16.png"); //$NON-NLS-1$
				} else { // Windows Vista or later
					// Reached only on Windows Vista or later with a look and feel other than
					// metal.
					icon = Icons.getIcon("/images/LogicalFolderWindows16.png"); //$NON-NLS-1$
				}
			}
			name = translator.getString("Logical_folder"); //$NON-NLS-1$
		}

		setIcon(icon);
		
        // For example, the label becomes "Folder..." or the translated "Logical_folder" followed
        // by "...".
        setName(name + "...");
        setTooltipText(name + "...");
        
		return true;
	}

}
