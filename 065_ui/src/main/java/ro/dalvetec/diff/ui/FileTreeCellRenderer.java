package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import ro.dalvetec.exml.FileIcons;
import ro.dalvetec.io.FileInfoUtil;
import ro.dalvetec.ui.Icons;

/**
 * Tree cell renderer for one side of a directory diff; setLeftSide picks which side's file each
 * cell shows.
 */
public class FileTreeCellRenderer extends DefaultTreeCellRenderer {
	
	private boolean leftSide;  
	
	public FileTreeCellRenderer() {
		// Fixed 16 pixel row height; the wide width lets long names and root paths fit before
		// clipping.
		this.setPreferredSize(new Dimension(600, 16)); 
	}
	
	/**
	 * Must be called before each render, because one renderer instance serves both the left and
	 * the right column.
	 */
	public void setLeftSide(boolean leftSide) {
		this.leftSide = leftSide;
	}

	/**
	 * Configures the label text, colors, icon and tooltip.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, final Object value,
			boolean sel, boolean expand, boolean leaf, int row, boolean hasFocus) {
		
		Component comp = super.getTreeCellRendererComponent(tree, value, sel, expand, leaf, row,
				hasFocus);
	    JLabel label = (JLabel)comp; 
	    
		if (value instanceof DiffTreeNode) {
			
			DiffTreeNode node = (DiffTreeNode)value;
			// The node's diff type selects the text color; the null check cannot matter here since
			// instanceof already excluded null.
			Color nodeColor = DiffTypeColors.getColor(node != null ? node.getType() : DiffTreeNode.TYPE_ROOT);
			
			String name = "";	
			// The root shows the full absolute path and other nodes show only the file name; a
			// node with no file on this side gets an empty name.
			if (node.getParent() == null) {
				name = (node.getFile(leftSide)).getAbsolutePath();
			} else {
				File file = node.getFile(leftSide);
				if (file != null) {
					name  = file.getName();
				}
			}
			label.setText(name);
			
		    // Unselected rows get alternating stripes so they match the blank cells painted by
		    // DiffTreeTable.
		    if (!sel) {
		    	label.setOpaque(true);
		    	if (row % 2 == 0) {
	        		setBackground(DiffPalette.EVEN_ROW_BACKGROUND);      			
		    	} else {
	    			setBackground(DiffPalette.ODD_ROW_BACKGROUND);
	    		}	    	
		    	boolean isHidden = false;
		    	if (node != null 
		    			&& node.getFile(leftSide) != null
		    			&& node.getFile(leftSide).isHidden()) {
		    		isHidden = true;
		    	}
		    	
		    	// Hidden files keep the diff color with alpha 150 of 255, about 59 percent
		    	// opacity, so they look faded.
		    	label.setForeground(isHidden ? 
		    			new Color(nodeColor.getRed() ,nodeColor.getGreen(), nodeColor.getBlue(), 150)
		    			: nodeColor);	    	
		    } else {
		    	label.setForeground(Color.WHITE);
		    	// When selected, the label goes transparent so the table's selection background
		    	// shows behind the white text.
		    	setOpaque(false);
		    }
		    	    	  
			// Set the icon.
			
			Icon icon = resolveIcon(node.getFile(leftSide), expand); 
	    
			label.setIcon(icon);	
		// Set the description of the file - the tooltip text.
			String tooltipText = null;
			if (node != null) {
				File f = node.getFile(leftSide);
				
				if (f != null) {
					// Tooltip lists each collected file property as "key : value", one per line,
					// in insertion order; with no file on this side the tooltip is null and none
					// is shown.
					tooltipText = "";
					Map infos = new LinkedHashMap();
					FileInfoUtil.collectInfo(f, infos);
					
					for (Iterator it = infos.keySet().iterator(); it.hasNext();) {
						String key = (String) it.next();
						String value2 = (String) infos.get(key);
						tooltipText = tooltipText + key + " : " + value2;
						if (it.hasNext()) {
							tooltipText = tooltipText + "\n";
						}
					}
				}
			}
			
			label.setToolTipText(tooltipText);
	    	
		}
	    return label;
	}
	
	
	/**
	 * Resolves an icon based on the file in the cell.
	 * 
	 * @param file The file for which the icon will be resolved.
	 * @param isCurrentDirOpen If we need the icon for a folder and this is <code>true</code> then the open version
	 * of the icon will be returned.
	 * 
	 * @return The resolved icon.
	 */
	private Icon resolveIcon(File file, boolean isCurrentDirOpen){
		Icon icon = null;
		if (file != null) {
			// For files and archives inside this virtual file system the icon comes from the
			// delegate, so an archive gets a file icon rather than a folder one.
			if (file instanceof de.schlichtherle.io.File) {
				de.schlichtherle.io.File zipOrDir = (de.schlichtherle.io.File) file;
				if (zipOrDir.isFile() || zipOrDir.isArchive()) {
					// For files and archives the icon is resolved from the delegate file.
					file = ((de.schlichtherle.io.File) file).getDelegate();
				}
			}
			if (file.isDirectory()) {
				// Directories get the open or closed folder icon according to the expansion state.
				if (isCurrentDirOpen) icon = Icons.EXT_FOLDER_OPENED_PROJECT;
				else icon = Icons.EXT_FOLDER_CLOSED_PROJECT;
			} else {
				icon = FileIcons.getIcon(file);
			}
		}
		return icon;
	}
	
}
