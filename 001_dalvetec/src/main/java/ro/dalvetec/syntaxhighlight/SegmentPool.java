package ro.dalvetec.syntaxhighlight;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.text.Segment;

/**
 * Reuses the segments painting and text measuring read document text into, as they are needed for
 * each line painted. A segment taken must be handed back once it is no longer read.
 */
public final class SegmentPool {

  /** The most segments kept for reuse. */
  private static final int MAX_KEPT = 32;

  /** The segments free for reuse. */
  private static final Deque<Segment> FREE = new ArrayDeque<Segment>();

  /**
   * No instances.
   */
  private SegmentPool() {
  }

  /**
   * @return A segment with no text, for the caller alone until it is released.
   */
  public static Segment getSegment() {
    Segment segment;
    synchronized (FREE) {
      segment = FREE.poll();
    }
    return segment != null ? segment : new Segment();
  }

  /**
   * Hands a segment back for reuse; it must no longer be read.
   *
   * @param segment A segment taken from the pool, <code>null</code> is ignored.
   */
  public static void releaseSegment(Segment segment) {
    if (segment == null) {
      return;
    }
    // The text is dropped so the pool does not keep documents' content alive.
    segment.array = null;
    segment.offset = 0;
    segment.count = 0;
    segment.setPartialReturn(false);
    synchronized (FREE) {
      if (FREE.size() < MAX_KEPT && !FREE.contains(segment)) {
        FREE.push(segment);
      }
    }
  }
}
