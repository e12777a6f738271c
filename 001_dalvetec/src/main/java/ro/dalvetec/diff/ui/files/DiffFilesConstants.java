package ro.dalvetec.diff.ui.files;

import javax.swing.ImageIcon;

import ro.dalvetec.ui.Icons;

/**
 * Diff file constants. 
 *
 */
public interface DiffFilesConstants {
	/** 
	 * The number of context lines around a diff.
	 */
	public static final int CONTEXT_SIZE = 5;

	/**
	 * Overview flag for entries in the left editor.
	 */
	public static final byte FLAG_LEFT = 32;
	
	 /**
	  * Overview flag for entries in the right editor.
	  */
	public static final byte FLAG_RIGHT = 1;

	/**
	 * Overview flag for a merged branch.
	 */
	public static final byte FLAG_MERGED = 2;

	/**
	 * Overview flag for a conflict diagnostic.
	 */
	public static final byte FLAG_CONFLICT = 4;

	/**
	 * Overview flag for a moved branch.
	 */
	public static final byte FLAG_MOVED = 8;
	
	/**
	 * Overview flag for an ignored branch.
	 */
	public static final byte FLAG_IGNORED = 16;
	
	/** "Copy from left to right" icon. */
	public static final ImageIcon copyLeftToRightIcon = Icons.getIcon("/images/DiffCopyLeftToRight12.png");

	/** "Copy from right to left" icon. */
	public static final ImageIcon copyRightToLeftIcon = Icons.getIcon("/images/DiffCopyRightToLeft12.png");

	/** "Append from left to right" icon. */
	public static final ImageIcon appendLeftToRightIcon = Icons.getIcon("/images/DiffAppendLeftToRight12.png");

	/** "Append from right to left" icon. */
	public static final ImageIcon appendRightToLeftIcon = Icons.getIcon("/images/DiffAppendRightToLeft12.png");

	/** "Remove" icon. */
	public static final ImageIcon removeIcon = Icons.getIcon("/images/DiffRemove12.png");
}
