package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Collects all the files in a directory and all it's subdirectories.
 *  
 */
public class FileCollector {

	/**
	 * Files pending for inspection.
	 */
	private Queue<File> pending = new LinkedList<File>();

	/**
	 * Collected files.
	 */
	private List<File> files = new ArrayList<File>();

	/**
	 * File filter used to filter the file list.
	 */
	private final FileFilter filter;

	/**
	 * Constructor.
	 * 
	 * @param src Source folder.
	 * @param filter File filter.
	 */
	public FileCollector(File src, FileFilter filter) {
		this.filter = filter;
		// The whole walk happens in the constructor. A source that is not a directory is kept only
		// if there is no filter or the filter accepts it.
		if (src.isDirectory()) {
			pending.add(src);
			collect();
		} else {
			if (filter == null || filter.accept(src)) {
				files.add(src);
			}
		}
	}

	/**
	 * Collects all (filtered) files in the source directory and it's folders.
	 */
	private void collect() {
		while (!pending.isEmpty()) {
			// The filter also applies to directories, so a rejected directory is never descended
			// into. listFiles returns null when a path cannot be listed, and such entries are
			// skipped.
			File[] childs = pending.remove().listFiles(filter);
			if (childs != null) {
				for (File f : childs) {
					if (f.isFile()) {
						files.add(f);
					} else {
						// Register all directories to be processed
						pending.add(f);
					}
				}
			}
		}
	}

	/**
	 * Gets all files in the given directory
	 * 
	 * @return Collected files.
	 */
	public List<File> getFiles() {
		return files;
	}
}
