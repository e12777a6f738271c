package ro.dalvetec.basic.io.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * ZIP file utilities.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED,
    fields = SkipLevel.NOT_SPECIFIED,
    methods = SkipLevel.PUBLIC
)
public final class ZipUtil {
  
  /**
   * Utility class. 
   */
  private ZipUtil() 
  {
      throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
	/**
	 * Buffer size for reading writing ZIP entries.
	 */
	private static final int BUFFER_SIZE = 2000;
	

	/**
	 * Create a ZIP with the files from a directory.
	 * 
	 * @param zipFile          The ZIP
	 * @param dir2Zip          Dir to be ziped.
	 * @param fileFilter       If a file filter is added, only those files are copied
	 * @param recursive        Step also in subdirectories.
	 * @param useDirNameAsArchiveRoot            If <code>true</code> the name of the zipped root directory will also be added inside the created archive.
	 * 
	 * @throws Exception When the archive cannot be created - an exception is thrown.
	 */
	public static void zip(
	    File zipFile, 
	    File dir2Zip, 
	    FileFilter fileFilter,
	    boolean recursive,
	    boolean useDirNameAsArchiveRoot) throws Exception {
		
		// The output stream is created before the try, so a failure here leaves nothing to close.
		FileOutputStream fos = new FileOutputStream(zipFile);
		ZipOutputStream out = new ZipOutputStream(fos, StandardCharsets.UTF_8);
		
		long timestamp = -1;
		// Create outputstream and be sure to close it ASAP.
		Exception error = null;
		try {
      // Zip files
			timestamp = addDir(dir2Zip, out, fileFilter, useDirNameAsArchiveRoot ? dir2Zip.getName() : "", recursive);
		} catch(IOException ex){
			error= ex;
		}finally {
			// Close stream. This should be done first and the ZipFile creation after.
      try {
        // Closing writes the ZIP central directory; an error here is kept only when zipping itself
        // did not fail first.
        out.close();
      } catch (IOException ex) {
        if (error == null) {
          error = ex;
        }
      }

      // If an error was encountered when zipping files or writing the zip on disc - rethrow the exception.
      if (error != null) {
        // The first error wins, so a close failure never hides the original zipping failure.
        throw error;
      }
		}
		
		// Set the last modif. on the just created ZIP file to the timestamp of the 
    // most recently zipped file or directory.
    if (timestamp > 0) {
      zipFile.setLastModified(timestamp);
    }
	}
	
	/**
	 * Unzip a ZIP and return the files uncompressed.
	 * 
	 * @param zippedFile  The ZIP.
	 * @param destinationDirectory     The dir to unzip the files to, if build each file here.
	 * @param fileFilter  If a file filter is added, only those files are copies.
	 * 
	 * @return List of the unzipped directories.
	 * 
	 * @throws IOException if error encountered.
	 */
	public static List<File> unzip(File zippedFile, File destinationDirectory, FileFilter fileFilter) throws IOException {
	    try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zippedFile), StandardCharsets.UTF_8)) {
	        Set<File> topLevel = new TreeSet<>(FILE_COMPARATOR);
	        ZipEntry entry = null;
	        while ((entry = zipInputStream.getNextEntry()) != null) {
	            if (entry.isDirectory()) {
	                // Create the directory if it does not exist.
	                File newDir = new File(destinationDirectory, entry.getName());
	                // Every entry path is checked before anything is created, so a traversing
	                // entry aborts the whole extraction.
	                ArchiveSecurityUtil.checkSafe(entry.getName(), newDir, destinationDirectory);
	                // If the directory is to be filtered, skip it fully, otherwise create it
                    if (fileFilter == null || fileFilter.accept(newDir)) {
                        newDir.mkdirs();
                        File root = getRoot(destinationDirectory, newDir);
                        if (root != null) {
                            topLevel.add(root);
                        }
                    }
	            } else {
	                File destFile = new File(destinationDirectory, entry.getName());
	                ArchiveSecurityUtil.checkSafe(entry.getName(), destFile, destinationDirectory);
	                if (fileFilter == null || fileFilter.accept(destFile)) {
                        // Parent folders are created because archives may omit directory entries.
                        destFile.getParentFile().mkdirs();
                        
                        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile),
                                BUFFER_SIZE);
                            ) {
                            byte[] buff = new byte[BUFFER_SIZE];
                            int count;
                            // Reading from the ZipInputStream returns -1 at the end of the current
                            // entry only, not the whole archive.
                            while ((count = zipInputStream.read(buff)) != -1) {
                                bos.write(buff, 0, count);
                            }
                        }
                        File root = getRoot(destinationDirectory, destFile);
                        if (root != null) {
                            topLevel.add(root);
                        }
	                }
	            }
	        }
	        // The TreeSet removes duplicate roots and lists directories before files.
	        return new ArrayList<>(topLevel);
	    } catch(RuntimeException | IOException ex) {
	        // Runtime errors such as a missing parent are wrapped too, so callers see only
	        // IOException.
	        throw new IOException("Problem unzipping " + zippedFile, ex);
	    } 
	}

  /**
   * A comparator on files to place the directories before files.
   */
	private static final Comparator<File> FILE_COMPARATOR = (o1, o2) -> {
      // Files of the same kind sort by path; a directory always sorts before a file.
      if(o1.isDirectory() == o2.isDirectory()){
        return o1.compareTo(o2);
      } else {
        if(o1.isDirectory()){
          return -1;
        } else {
          return 1;
        }
      }
    };
   
	/**
	 * Get root parent file only if the archive file entry is a root.
	 * <p>
	 * Get first parent that is a direct child of the provided destination directory.
	 * </p>  
	 * 
	 * @param destinationDir The destination directory.
	 * @param archiveEntryFile The archive file entry.
	 * @return The direct child file of destination directory.
	 * <code>null</code> in case the provided archive file entry is not a root.
	 */
	private static File getRoot(File destinationDir, File archiveEntryFile) {
	    File rootDir = null;
	    File candidate = archiveEntryFile;
	    // Walks upward until the parent is destinationDir; reaches null when the file lies outside
	    // it.
	    while (candidate != null && !destinationDir.equals(candidate.getParentFile())) {
	      candidate = candidate.getParentFile();
	    }
	    if (candidate != null && destinationDir.equals(candidate.getParentFile())) {
	        rootDir = candidate;
	    }
	    return rootDir;
	}

	/**
	 * Add the contents of a directory to a ZIP output stream.
	 * 
	 * @param dir       Directory.
	 * @param out       Output stream.
	 * @param fileFilter    If a file filter is added, only those files are copied
	 * @param prefix    Prefix path.
	 * @param recursive Step also in subdirectories.
	 * @return           Timestamp of the most recently zipped file or directory.
	 * @throws IOException When the archive cannot be created - an exception is thrown.
	 */
	private static long addDir(File dir, ZipOutputStream out, FileFilter fileFilter, String prefix, boolean recursive)
	    throws IOException {
	  
	  // The directory's own timestamp counts, so an empty directory still yields a time.
	  long timestamp = dir.lastModified();
		byte[] tmpBuf = new byte[1024];
		// An empty prefix means files go to the archive root with no folder entry.
		if(prefix.length() > 0){
		  out.putNextEntry(new ZipEntry(prefix + "/"));
		}
		// The filter applies to subdirectories as well, so a rejected folder is skipped with its
		// whole subtree.
		File[] files = dir.listFiles(fileFilter);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
			  if (recursive) {
			    String localPrefix = null;
			    if(prefix.length() == 0){
			      localPrefix = files[i].getName();
			    } else {
			      localPrefix = prefix + "/" + files[i].getName();
			    }
			    // Subdirectory timestamps propagate up so the archive gets the newest time in the
			    // tree.
			    timestamp = Math.max(timestamp, addDir(files[i], out, fileFilter, localPrefix, recursive));
			  }
			  continue;
			}
			
			try(FileInputStream in = new FileInputStream(files[i].getAbsolutePath());) {
			  String entryName = files[i].getName();
			  if (prefix.length() > 0) {
			    StringBuilder sb = new StringBuilder();
			    sb.append(prefix).append('/').append(entryName);
			    entryName = sb.toString();
			  }
			  out.putNextEntry(new ZipEntry(entryName));
			  int len;
			  while ((len = in.read(tmpBuf)) > 0) {
			    out.write(tmpBuf, 0, len);
			  }
			  out.closeEntry();
			}
			
			timestamp = Math.max(timestamp, files[i].lastModified());
		}
		
		return timestamp;
	}
}
