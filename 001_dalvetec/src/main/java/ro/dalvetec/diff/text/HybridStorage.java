/*
 * Keeps diagonal slices in an in-memory store until an estimated byte count passes half of the
 * heap that was free at construction, then sends every later slice to a DiskStorage. Indexes run
 * through the memory slices first, then continue on disk. A static flag, set when the disk store
 * cannot be created or through disableDisk(), keeps slices in memory for this and later instances.
 */
package ro.dalvetec.diff.text;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HybridStorage implements FingerprintStore {

	private static final Logger logger = LoggerFactory
			.getLogger(HybridStorage.class.getName());

	/**
	 * Static, so one disk failure turns off spilling for every later HybridStorage.
	 */
	private static boolean diskDisabled = false;

	static void disableDisk() {
		diskDisabled = true;
	}

	/**
	 * Memory limit in bytes.
	 */
	private long memoryLimit = 0;

	private FingerprintStore memoryStore;

	private FingerprintStore diskStore;

	private boolean spilledToDisk = false;

	/**
	 * How many bytes we used till now/
	 */
	private long bytesUsed = 0;

	public HybridStorage() {
		this.memoryStore = new ArrayFingerprintStore();
		Runtime runtime = Runtime.getRuntime();
		long usedMemory = runtime.totalMemory() - runtime.freeMemory();
		// Example: max 1024 MB with 224 MB in use gives a 400 MB limit.
		this.memoryLimit = (runtime.maxMemory() - usedMemory) / 2;
		if (logger.isDebugEnabled()) {
			logger.debug("Memory: " + memoryLimit);
		}
	}

	/**
	 * @return The disk store, or null if it cannot be created.
	 */
	private FingerprintStore ensureDiskStore() {
		if (this.diskStore == null && !diskDisabled) {
			try {
				this.diskStore = new DiskStorage();
			} catch (IOException ex) {
				diskDisabled = true;
				if (logger.isDebugEnabled()) {
					logger.debug("Cannot save on disk. " + ex);
				}
			}
		}
		return this.diskStore;
	}

	/**
	 * Zero until the disk store exists.
	 */
	private int diskSize() {
		return this.diskStore != null ? this.diskStore.size() : 0;
	}

	@Override
	public int size() {
		if (logger.isDebugEnabled()) {
			logger.debug("In memory " + this.memoryStore.size());
			logger.debug("On disk " + diskSize());
		}
		return this.memoryStore.size()
				+ (this.spilledToDisk ? diskSize() : 0);
	}

	@Override
	public LcsDiffer.DiagonalSlice getFingerprint(int index) throws IOException {
		LcsDiffer.DiagonalSlice slice = null;
		int memorySize = this.memoryStore.size();
		if (index < memorySize) {
			slice = this.memoryStore
					.getFingerprint(index);
		} else {
			// Indexes past the memory slices map onto disk index - memorySize; if nothing spilled,
			// the result is null.
			if (this.spilledToDisk) {
				slice = ensureDiskStore().getFingerprint(
						index - memorySize);
			}
		}
		return slice;
	}

	@Override
	public void clear() {
		this.memoryStore.clear();
		if (this.diskStore != null) {
			this.diskStore.clear();
		}
	}

	@Override
	public void add(LcsDiffer.DiagonalTable fingerprint, int p, int delta)
			throws IOException {
		if (!this.spilledToDisk && !diskDisabled) {
			// The limit is checked before the add, so the slice that pushes usage over the limit
			// still goes to memory.
			this.spilledToDisk = this.bytesUsed > this.memoryLimit;
		}
		if (this.spilledToDisk) {
			if (ensureDiskStore() != null) {
				this.diskStore.add(fingerprint, p, delta);
			} else {
				// If the disk store cannot be created, this slice and later ones fall back to
				// memory.
				this.spilledToDisk = false;
			}
		}
		if (!this.spilledToDisk) {
			// Estimates the slice's delta + 2p + 1 ints plus a fixed overhead.
			this.bytesUsed += 20 + (delta + 2 * p) * 4;
			this.memoryStore.add(fingerprint, p, delta);
		}

	}
}
