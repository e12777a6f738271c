package ro.dalvetec.diff.text;

import java.io.IOException;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.factory.DiffTask;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * This is the implementation of the Longest Common Sequence Found algorithm as
 * described by Eugene W. Myers in "An O(ND) Difference algorithm and it's
 * variations", Algorithmica (1986) 1: 251-266. This algorithm computes the
 * Longest Common Segment done while performing a backtrack search in the edit
 * graph. The edit graph is several matrixes on diagonal. On each diagonal k we
 * compute max x to which we can get starting from a given x0. At the begining
 * we assume that the difference factor is 0 and at step p we compute the
 * maximum values for all diagonals from [-p, delta + p] as following:
 * <ol>
 * <li>compute Max(v(k-1)+1,v(k+1)) and follow the matching diagonal k</li>
 * </ol>
 * 
 */
public class LcsDiffer {
	/**
	 * Holds, for each diagonal, the furthest x reached so far. Diagonal k is
	 * stored at index k + offset.
	 */
	static class DiagonalTable {
		int data[];
		int offset;

		/**
		 * The table covers diagonals -(leftSize+1) to rightSize+1, so neighbour lookups stay in
		 * range. For leftSize 2 and rightSize 5: length 10, offset 3, diagonals -3 to 6. Slots
		 * start at -1, so an unvisited k-1 gives -1 + 1 = 0.
		 */
		private DiagonalTable(int leftSize, int rightSize) {
			data = new int[leftSize + rightSize + 3];
			for (int i = 0; i < leftSize + rightSize + 3; i++) {
				data[i] = -1;
			}
			offset = leftSize + 1;
		}

		private void setValue(int i, int value) {
			data[i + offset] = value;
		}

		private int getValue(int i) {
			return data[i + offset];
		}

		@Override
		public String toString() {
			StringBuilder descr = new StringBuilder("[");
			for (int i = 0; i < data.length; i++) {
				descr.append(i - offset).append("=>").append(data[i]).append(
						",");
			}
			descr.append("]");
			return descr.toString();
		}

	}

	/**
	 * A snapshot of the table values for the diagonals [-p, delta + p], taken
	 * at step p.
	 */
	static class DiagonalSlice {
		/**
		 * Index 0 would represent lowest
		 */
		int values[];

		/**
		 * Used to transform to an array index
		 */
		int p;

		/**
		 * The lowest slice valid position
		 */
		int lowest;

		/**
		 * The highest slice valid position
		 */
		int highest;

		DiagonalSlice(int[] values, int p, int lowest, int highest) {
			this.values = values;
			this.p = p;
			this.lowest = lowest;
			this.highest = highest;
		}

		/**
		 * p receives the table offset, not the step, and lowest and highest are table indices. For
		 * offset 3, step 1 and delta 3 this gives lowest 2, highest 7 and six values.
		 */
		DiagonalSlice(DiagonalTable table, int p, int delta) {
			this.p = table.offset;
			lowest = -p + table.offset;
			highest = delta + p + table.offset;
			int no = highest - lowest + 1;
			this.values = new int[no];
			if (no > 0) {
				System.arraycopy(table.data, lowest, values, 0, no);
			}
		}

		/**
		 * Diagonals outside the snapshot read as -1, the same as an unvisited table slot.
		 */
		private int valueAt(int position) {
			int index = position + p;
			if (index < lowest || index > highest) {
				return -1;
			} else {
				return values[index - lowest];
			} 
		}
		
		@Override
		public String toString(){
			StringBuilder desc = new StringBuilder("from ")
				.append(lowest)
				.append(" to ")
				.append(highest);
			desc.append(" [");
			for(int i = 0; i <  values.length;i++){
				desc.append(values[i]).append(",");
			}
			desc.append("]");
			return desc.toString();
		}

	}

	/**
	 * Storage object.
	 */
	private FingerprintStore storage;

	private static final Logger logger = LoggerFactory
			.getLogger(LcsDiffer.class.getName());

	/**
	 * A monitor to check for cancel
	 */
	private DiffTask monitor;

	private int maxDiffs;

	private final ProgressListener progressListener;

	private int workUnits;

	private float progress = 5;
	
	private boolean limitReached;

	/**
	 * Creates a new differ.
	 * 
	 * @param subTask
	 *            A monitor to check for cancel
	 * @param maxDiffs
	 *            The maximum number of differences to look for.
	 * @param progressListener
	 *            Receives the progress, may be null.
	 */
	public LcsDiffer(final DiffTask subTask, 
			final int maxDiffs,
			final ProgressListener progressListener) {
		monitor = subTask;
		this.maxDiffs = maxDiffs;
		this.progressListener = progressListener;
	}

	/**
	 * This algorithm computes the Longest Common Sequence Found algorithm as
	 * defined in "An O(ND) Difference algorithm and it's variations" to compute
	 * a match list represenation of the text blocks difference.
	 * 
	 * @param left
	 *            A list of left text blocks.
	 * @param right
	 *            list of right text blocks.
	 * @return A perfect marching list.
	 */
	public MatchingList computeDiff(List<DiffBlock> left, List<DiffBlock> right)
			throws DiffException {
		// A fresh store is made per call. The finally block clears it, so its files are removed
		// even when the diff fails.
		this.storage = new HybridStorage();
		MatchingList diff = null;
		try{
			// The shorter list always goes first so delta stays non-negative, and swap() restores
			// the caller's orientation. Equal sizes also take this branch.
			if (left.size() >= right.size()) {
				buildPaths(right, left);
				diff = backtrack(right, left);
				diff.swap();
			} else {
				buildPaths(left, right);
				diff = backtrack(left, right);
			}
		} catch(IOException e){
			logger.error(e.getMessage(), e);
			// After an I/O failure, every later HybridStorage keeps its slices in memory only.
			HybridStorage.disableDisk();
			throw new DiffException(e.getMessage(),e);
		}finally{
			this.storage.clear();
		}
		return diff;
	}

	/**
	 * Computing edit graph for the specify 2 text block lists.
	 * 
	 * @param left
	 *            List of already splitted lines.
	 * @param right
	 *            List of already splitted lines.
	 * @throws DiffException
	 * @throws IOException 
	 */
	private void buildPaths(List<DiffBlock> left, List<DiffBlock> right)
			throws DiffException, IOException {
		// computeDiff passes the shorter list as left, so delta is never negative. Diagonal k
		// means right index minus left index.
		int delta = right.size() - left.size();
		// With an empty left list this is 0, and the first progress report jumps straight to the
		// cap.
		this.workUnits = Math.min(left.size(), maxDiffs);
		int p = -1;
		DiagonalTable table = new DiagonalTable(left.size(), right.size());
		try {
			// The loop ends once the delta diagonal reaches the end of right, which on that
			// diagonal is also the end of left.
			do {
				if (monitor != null) {
					this.monitor.execute();
				}
				// This check runs before the increment, so the last step computed has p = maxDiffs
				// + 1. backtrack then starts from whatever x delta reached in that step.
				if (p > this.maxDiffs) {
					this.limitReached = true;
					break;
				}
				p++;
				int index = 0;
				// Below delta the diagonals go upward, so k-1 already holds this step's value
				// while k+1 still holds the previous step's. backtrack depends on this order.
				for (index = -p; index <= delta - 1; index++) {
					table.setValue(index, followDiagonal(index, Math.max(table
							.getValue(index - 1) + 1, table.getValue(index + 1)),
							left, right));
				}
				// Above delta they go downward, so k+1 holds this step's value and k-1 the
				// previous step's.
				for (index = delta + p; index >= delta + 1; index--) {
					table.setValue(index, followDiagonal(index, Math.max(table
							.getValue(index - 1) + 1, table.getValue(index + 1)),
							left, right));
				}
				// delta comes last because by now both of its neighbours hold this step's values.
				table.setValue(delta, followDiagonal(delta, Math.max(table
						.getValue(delta - 1) + 1, table.getValue(delta + 1)),
						left, right));
				// One snapshot is stored per step, so the store index equals p.
				storage.add(table, p, delta);

				this.reportProgress();
			} while (table.getValue(delta) != right.size());
		} catch (BadLocationException ex) {
			throw new DiffException(ex.getMessage(), ex);
		}
		if (logger.isDebugEnabled()) {
			// Edit distance is delta + 2p. For example, delta 2 and p 1 give 4.
			logger.debug("Delta is:" + delta + "\n" 
					+ "P is:" + p + "\n" 
					+ "Edit distance is:" + (delta + 2 * p) + "\n"
					+ "Number of matches:" + (left.size() - p));
		}
	}

	/**
	 * Following a diagonal if possible from xb.
	 */
	private int followDiagonal(int diagonalIndex, int xb, List<DiffBlock> left,
			List<DiffBlock> right) throws BadLocationException {
		// xb indexes right and xa = xb - k indexes left. The snake runs while the blocks overlap
		// and returns the right index where it stops.
		int xa = xb - diagonalIndex;
		// Follow the matching diagonal
		while (xa < left.size() && xb < right.size()
				&& left.get(xa).overlaps(right.get(xb))) {
			xa++;
			xb++;
		}
		return xb;
	}

	/**
	 * A back tracking function on all computed matrixes.
	 * 
	 * @param left
	 *            List of already splitted lines.
	 * @param right
	 *            List of already splitted lines.
	 * @return A perfect marching list.
	 * @throws IOException 
	 */
	private MatchingList backtrack(List<DiffBlock> left, List<DiffBlock> right)
			throws DiffException, IOException {
		MatchingList diff = new MatchingList();
		// The walk starts at the last step, on delta, from the x that delta reached there.
		int boxIndex = this.storage.size() - 1;
		int delta = right.size() - left.size();
		int diagonalIndex = delta;
		int boxX2 = right.size();
		if(boxIndex >= 0){
			boxX2 = this.storage.getFingerprint(boxIndex).valueAt(delta);
		}
		int boxX1 = -1;
		int boxY2 = -1;
		while (boxIndex >= 0 && boxX2 >= 0) {
			if (monitor != null) {
				this.monitor.execute();
			}
			DiagonalSlice table = this.storage.getFingerprint(boxIndex);
			// A neighbour filled earlier in the same step is read from this step's slice, and one
			// filled later from the previous step's slice. Below delta that means k-1 from this
			// step and k+1 from the one before; above delta it is the reverse.
			if (diagonalIndex < delta) {
				if (logger.isDebugEnabled()) {
					logger.debug("Left of delta in box:" + diagonalIndex
							+ " with p = " + boxIndex);
				}
				// Go horizontal on top of occupancy grid
				boxX1 = table.valueAt(diagonalIndex - 1) + 1;
				boxY2 = -1;
				if(boxIndex > 0){
					boxY2 = this.storage.getFingerprint(boxIndex - 1).valueAt(diagonalIndex + 1);				
				}
			} else if (diagonalIndex == delta) {
				if (logger.isDebugEnabled()) {
					logger.debug("On delta in box:" + diagonalIndex
							+ " with p =" + boxIndex);
				}
				// WE can backtrack on both directions
				boxX1 = table.valueAt(diagonalIndex - 1) + 1;
				boxY2 = table.valueAt(diagonalIndex + 1);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Right of delta in box:" + diagonalIndex
							+ " with p = " + boxIndex);
				}
				// Go vertically on the far right of the occupancy grid
				boxY2 = table.valueAt(diagonalIndex + 1);
				boxX1 = -1;
				if(boxIndex > 0){
					boxX1 = this.storage.getFingerprint(boxIndex - 1).valueAt(diagonalIndex - 1) + 1;
				}
			}
			// A tie prefers arriving from k-1. Arriving from k-1 changes step only above delta,
			// and from k+1 only below delta. A boxX1 of -1 means there is no previous step.
			if (boxX1 >= boxY2 && boxX1 != -1) {
				if (diagonalIndex > delta) {
					boxIndex--;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Found match starting at:" + (diagonalIndex - 1)
							+ " with length:" + (boxX2 - boxX1));
				}
				if (boxX2 != boxX1) {
					// The snake from boxX1 to boxX2 is recorded as left start x - k, right start x
					// and length. Empty snakes are skipped, and matches are added from the end
					// backwards.
					diff.add(boxX1 - diagonalIndex, boxX1, boxX2 - boxX1);
				}
				diagonalIndex--;
				// The predecessor diagonal k-1 ended at v(k-1), which is boxX1 - 1.
				boxX2 = boxX1 - 1;
			} else if (boxY2 > boxX1) {
				if (diagonalIndex < delta) {
					boxIndex--;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Found match starting at:" + diagonalIndex
							+ " with length:" + (boxX2 - boxY2));
				}
				if (boxX2 != boxY2) {
					diff.add(boxY2 - diagonalIndex, boxY2, boxX2 - boxY2);
				}
				diagonalIndex++;
				// A vertical move keeps x, so diagonal k+1 ended at boxY2.
				boxX2 = boxY2;
			} else {
				// Neither direction can be followed
				break;
			}
			this.reportProgress();
		}
		return diff;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	/**
	 * Each call adds 95 / workUnits, capped at 95. For example, 19 work units add 5 per call. Both
	 * passes call this, so the cap keeps the total in range, and the caller reports 5 before and
	 * 100 after.
	 */
	public void reportProgress() {
		if (this.progressListener != null) {
			double fullBar = 95;
			double oneStep = fullBar / this.workUnits;
			this.progress += oneStep;
			this.progress = Math.min(95, this.progress);
			ProgressEvent event = new ProgressEvent((int) this.progress);
			this.progressListener.change(event);
		}
	}
}
