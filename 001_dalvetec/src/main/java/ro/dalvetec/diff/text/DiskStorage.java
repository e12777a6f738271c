/*
 * Stores diagonal slices on disk as sequences of big-endian ints in temporary files under a fresh
 * directory, so a long diff run does not hold them all in memory. Each add() appends one record to
 * the current file and keeps a FileSpan with its file and start offset; a file is rolled over once
 * it grows past a size limit. getFingerprint() reads the record back by that span, closing any
 * open writer first. Read slices are cached, and the cache drops the entry two above each read.
 * clear() closes both streams and deletes the whole directory.
 */
package ro.dalvetec.diff.text;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessControlException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.security.Sandbox;

/**
 * Disk storage implementation that writes the slices as raw ints in temporary
 * files.
 * 
 */
public class DiskStorage implements FingerprintStore {
	/**
	 * Once the current writer has written more than 200 MiB, the next add() starts a new file.
	 */
	private static final int MAX_FILE_BYTES = 200 * 1024 * 1024;
	
	private static final Logger logger = LoggerFactory
			.getLogger(DiskStorage.class.getName());

	/**
	 * Where one record starts, and in which file; its end is inferred from the next span.
	 */
	private class FileSpan {

		long offset;

		File file;

		public FileSpan(long offset, File file) {
			this.offset = offset;
			this.file = file;
		}
	}

	/**
	 * One span per add() call, in add order, so a slice's index is its position here.
	 */
	private ArrayList<FileSpan> entries;

	private RandomAccessFile readFile;
	
	private File currentFile;

	/**
	 * Slices already read back, keyed by index.
	 */
	private Map<Integer, LcsDiffer.DiagonalSlice> cache;

	private DataOutputStream writer;

	/**
	 * Byte offset in the current file where the next record will start; reset to 0 for each new
	 * file.
	 */
	private long writeOffset = 0;

	private File tempDir;

	private int fileCount = 0;

	public DiskStorage() throws IOException {
		this.cache = new HashMap<Integer, LcsDiffer.DiagonalSlice>();
		this.entries = new ArrayList<DiskStorage.FileSpan>();
		// The temp directory is created with all permissions. Any existing directory at that path
		// is deleted first, so mkdirs() must create it fresh or the constructor fails.
		try {
			Sandbox.runWithAllPerms(new PrivilegedExceptionAction<Object>() {

				@Override
				public Object run() throws Exception {
					tempDir = TemporaryFilesFactory.newTempDir("", "LCS_saved_data");
					FileSystemUtil.deleteRecursivelly(tempDir);
					if (tempDir.mkdirs() == false) {
						throw new IOException("Unnable to create temp dir: "
								+ tempDir);
					}
					return null;
				}
			});
		} catch (PrivilegedActionException e) {
			// The checked exception thrown inside run() is rethrown to the caller as an
			// IOException.
			throw (IOException) e.getException();
		} catch (AccessControlException ex) {
			throw new IOException(ex);
		}
	}

	@Override
	public int size() {
		return this.entries.size();
	}

	@Override
	public LcsDiffer.DiagonalSlice getFingerprint(int index) throws IOException {
		LcsDiffer.DiagonalSlice fp = this.cache.get(index);
		if (fp == null) {
			FileSpan span = this.entries.get(index);
			// A read needs the writer closed so its buffered bytes reach the file. Once closed,
			// the next add() opens a new file rather than appending.
			if(this.readFile == null || writer != null ||
					this.currentFile.equals(span.file) == false){
				if(this.readFile != null){
					this.readFile.close();
				}
				if(writer != null){
					writer.close();
					writer = null;
				}
				this.currentFile = span.file;
				this.readFile = new RandomAccessFile(currentFile, "r");
			}
			long startPos = span.offset;
			long endPos = startPos;
			// A record ends where the next span in the same file starts; the last record in a file
			// runs to the end of that file.
			if (index < this.entries.size() - 1) {
				FileSpan nextSpan = this.entries.get(index + 1);
				if(span.file.equals(nextSpan.file)){
					endPos = nextSpan.offset;
				} else {
					endPos = span.file.length() - 1;
				}
			} else {
				endPos = span.file.length() - 1;
			}
			this.readFile.seek(startPos);
			int length = (int) (endPos - startPos + 1);
			byte[] array = new byte[length];
			int r = this.readFile.read(array);
			if (r != length) {
				logger.error("Try to read " + length + " but gort " + r);
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
			// Record layout: table offset (used as the slice's p), lowest index, highest index,
			// then highest - lowest + 1 values.
			int p = dis.readInt();
			int lowest = dis.readInt();
			int highest = dis.readInt();
			int no = highest - lowest + 1;
			int[] values = new int[no];
			for (int i = 0; i < no; i++) {
				values[i] = dis.readInt();
			}
			fp = new LcsDiffer.DiagonalSlice(values, p, lowest, highest);
			this.cache.put(index, fp);
		}
		// Evict a cached slice that is no longer needed to save memory
		this.cache.remove(index + 2);
		return fp;
	}

	@Override
	public void clear() {
		// Both streams are closed before the directory is deleted; a close failure is only logged
		// so that cleanup still runs.
		Sandbox.runWithAllPerms(new PrivilegedAction<Object>() {

			@Override
			public Object run() {
				try {
					if (writer != null) {
						writer.close();
					}
					if (readFile != null) {
						readFile.close();
					}
				} catch (IOException ex) {
					logger.error(ex.getMessage(), ex);
				}
				cache.clear();
				entries.clear();
				FileSystemUtil.deleteRecursivelly(tempDir);
				return null;
			}
		});
	}

	@Override
	public void add(LcsDiffer.DiagonalTable fingerprint, int p, int delta)
			throws IOException {
		
		// Diagonals -p..delta+p, shifted by the table offset into array indexes. Example: p = 2,
		// delta = 3, offset = 11 gives low 9, high 16, 8 values and a 44-byte record.
		int low = -p + fingerprint.offset;
		int high = delta + p + fingerprint.offset;
		int no = high - low + 1;
		if (writer == null || writer.size() > MAX_FILE_BYTES) {
			if(writer != null){
				writer.close();
			}
			this.currentFile = new File(tempDir, "LCS_Saved_FPS " + fileCount);
			fileCount++;
			writeOffset = 0;
			if (currentFile.createNewFile() == false) {
				throw new IOException("Unnable to create temp file");
			}
			writer = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(this.currentFile), 1024 * 1024));
		}
		FileSpan entry = new FileSpan(writeOffset, currentFile);
		this.entries.add(entry);
		writer.writeInt(fingerprint.offset);
		writer.writeInt(low);
		writer.writeInt(high);
		for (int i = 0; i < no; i++) {
			writer.writeInt(fingerprint.data[low + i]);
		}
		this.writeOffset += 4 * (3 + no);
	}
}
