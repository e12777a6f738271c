package ro.dalvetec.diff.merge;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.compare.AbstractDiffBase;
import ro.dalvetec.diff.compare.ThreeWayDiff;
import ro.dalvetec.diff.compare.ThreeWayDiffer;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.DiffPanelCallback;
import ro.dalvetec.diff.ui.dirs.DiffNode;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.diff.ui.dirs.MergeExecutor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.exml.editor.format.FormattingPreferences;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.io.DocumentWriter;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.ui.StringComparator;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Utility class to perform three-way merge.
 */
public class ThreeWayMerger {

  /**
   * Logger for logging.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(ThreeWayMerger.class.getName());

  /**
   * Hide the constructor of utility class.
   */
  private ThreeWayMerger() {
    // Nothing
  }

  /**
   * Merges all the entries in the merge tree in the given direction.
   *
   * @param entries The merge tree entries.
   * @param options The merge options
   * @param callback The merger call back for requesting user's interaction.
   * @return <code>true</code> if a modification was made.
   * @throws IOException
   */
  public static boolean mergeAllEntries(final MergeDifference[] entries,
                                        final MergeOptions options, final DiffPanelCallback callback) throws IOException {
    // Every file pair gets the same direction value, 3, whatever its names.
    return mergeEntries(entries, options, new StringComparator() {
      @Override
      protected int getMergeDirection(String s1, String s2) {
        return 3;
      }
    }, callback);
  }

  /**
   * Merge all entries.
   *
   * @param entries The entries to merge.
   * @param options The merge options
   * @param comparator A comparator that indicates the direction of the
   *                   merge for each couple of files in the merge differences.
   * @param callback The merger call back for requesting user's interaction.
   * @return <code>true</code> if a modification was made.
   * @throws IOException
   */
  public static boolean mergeEntries(MergeDifference[] entries,
                                     MergeOptions options, StringComparator comparator, DiffPanelCallback callback) throws IOException {
    boolean modStatus = false;

    for (MergeDifference entry : entries) {
      // Merge first, then combine, so an earlier true result never short-circuits the merge of
      // later entries.
      boolean entryModified = mergeEntry(entry, options, comparator, callback);
      modStatus = modStatus || entryModified;
    }

    return modStatus;
  }

  /**
   * Merge the files in the entry in the given direction.
   *
   * @param entry    The entry which contains the files.
   * @param options  The merge options.
   * @param comparator A comparator that indicates the direction of the merge for each couple of files.
   * @param callback The merger call back for requesting user's interaction.
   * @return <code>true</code> if a modification was made.
   * @throws IOException
   */
  public static boolean mergeEntry(MergeDifference entry, MergeOptions options, StringComparator comparator, DiffPanelCallback callback) throws IOException {
    File fLeft = URLUtil.getAbsoluteFileFromFileUrl(entry.getFirstUrl());
    File fRight = URLUtil.getAbsoluteFileFromFileUrl(entry.getSecondUrl());

    DiffNode parent = new DiffNode();
    parent.setType(0);
    List<SimpleMergedFileState> commitedList = new ArrayList<>();
    // The same flag goes to the executor and, for types 9 and 12, becomes copyToLeft of the
    // automatic merge.
    final boolean mergeToLeft = options.isMergeToLeft();

    // Stays UNMODIFIED when merging to the left; only merges to the right record ADDED, DELETED or
    // MODIFIED.
    MergedFileState.MergeStatus fileModifiedStatus = MergedFileState.MergeStatus.UNMODIFIED;
    byte leftMergeFlag = MergeChangeFlags.ORIGIN;
    byte rightMergeFlag = MergeChangeFlags.ORIGIN;
    boolean modStatus = false;
    switch (entry.getMergeType()) {
      // In automatic mode type 10 is left as is; otherwise it is handled like type 1.
      case 10:
        if (options.isAutomaticMerge()) {
          break;
        }
        // Falls through
      case 1:
        // Automatic merges to the right skip this type; otherwise, merging to the right hands only
        // the left file to the executor and success marks the entry DELETED.
        if (!mergeToLeft && options.isAutomaticMerge()) {
          // Nothing to merge in this case
        } else {
          if (mergeToLeft) parent.addFile(fRight, false);
          parent.addFile(fLeft, true);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.DELETED;
          }
        }
        break;
      case 2:
        // Automatic merges to the left skip this type; merging to the right also adds the left
        // file, and success marks the entry ADDED.
        if (mergeToLeft && options.isAutomaticMerge()) {
          // Nothing to merge in this case
        } else {
          if (!mergeToLeft) parent.addFile(fLeft, true);
          parent.addFile(fRight, false);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.ADDED;
          }
        }
        break;
      case 3:
        // Runs in automatic mode only when merging to the left.
        if (mergeToLeft || !options.isAutomaticMerge()) {
          if (!mergeToLeft) parent.addFile(fLeft, true);
          parent.addFile(fRight, false);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.ADDED;
          }
        }
        break;
      case 4:
        // Like type 1, but the automatic skip applies when merging to the left.
        if (mergeToLeft && options.isAutomaticMerge()) {
          // Nothing to merge in this case
        } else {
          if (mergeToLeft) parent.addFile(fRight, false);
          parent.addFile(fLeft, true);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.DELETED;
          }
        }
        break;
      case 5:
        // Reported as modified without touching any file; both flags stay ORIGIN, so the stored
        // merge status becomes 0.
        modStatus = true;
        break;
      case 6:
        // Never merged in automatic mode.
        if (!options.isAutomaticMerge()) {
          if (!mergeToLeft) parent.addFile(fLeft, true);
          parent.addFile(fRight, false);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.ADDED;
          }
        }
        break;
      case 9:
      case 12:
        // The automatic merge returns false on a conflict or a failed diff, leaving the entry
        // unchanged; an entry with no differences still counts as merged.
        if (options.isAutomaticMerge()) {
          modStatus = mergeFilesAuto(entry.getFirstUrl(), entry.getSecondUrl(), entry.getBaseUrl(), mergeToLeft);
        } else {
          parent.addFile(fLeft, true);
          parent.addFile(fRight, false);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
        }
        if (modStatus && !mergeToLeft) {
          fileModifiedStatus = MergedFileState.MergeStatus.MODIFIED;
        }
        break;
      // In automatic mode type 11 is left as is; otherwise it is handled like type 7.
      case 11:
        if (options.isAutomaticMerge()) {
          break;
        }
        // Falls through
      case 7:
        if (!mergeToLeft && options.isAutomaticMerge()) {
          // Nothing to merge in this case
        } else {
          parent.addFile(fLeft, true);
          parent.addFile(fRight, false);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.MODIFIED;
          }
        }
        break;
      case 8:
        if (mergeToLeft && options.isAutomaticMerge()) {
          // Nothing to merge in this case
        } else {
          parent.addFile(fLeft, true);
          parent.addFile(fRight, false);
          modStatus = MergeExecutor.merge(parent, mergeToLeft, comparator, commitedList, callback);
          if (modStatus && !mergeToLeft) {
            fileModifiedStatus = MergedFileState.MergeStatus.MODIFIED;
          }
        }
        break;

      case 0:
        break;

      default:
        // Unknown types are only logged; modStatus stays false, so the entry keeps its status.
        logger.error("Invalid merge entry type: {}", Byte.valueOf(entry.getMergeType()));
    }

    // If the merge was done
    if (modStatus) {
      // Only the automatic merge of types 9 and 12 sets flags; every other path keeps ORIGIN for
      // both, which combineStatus maps to 0. Merging right gives combineStatus(LEFT, ORIGIN) = 7,
      // merging left gives combineStatus(ORIGIN, LEFT) = 8.
      if ((entry.getMergeType() == 9
          || entry.getMergeType() == 12)
          && options.isAutomaticMerge()) {
        // Directly set the flags
        leftMergeFlag = mergeToLeft ? MergeChangeFlags.ORIGIN : MergeChangeFlags.LEFT;
        rightMergeFlag = mergeToLeft ? MergeChangeFlags.LEFT : MergeChangeFlags.ORIGIN;
      }

      // The entry is updated only when something was merged.
      entry.setMergeStatus(combineStatus(leftMergeFlag, rightMergeFlag));
      entry.setFileModifiedStatus(fileModifiedStatus);
    }

    return modStatus;
  }

  /**
   * Merges the files automatically when the differences contain no conflicts.
   *
   * @param urlLeft  The left file to merge.
   * @param urlRight The right file to compare.
   * @param urlBase  The base file for diff.
   * @param copyToLeft   Copy to left or right.
   * @param entries The differences to apply, <code>null</code> to compute them.
   * @return <code>true</code> if correctly merged or <code>false</code> otherwise.
   */
  public static boolean mergeFiles(
      final URL urlLeft,
      final URL urlRight,
      final URL urlBase,
      final boolean copyToLeft, List entries) {
    // Declared outside the try so the finally block can close whatever was opened before a
    // failure.
    InputStreamReader readerLeft = null;
    InputStreamReader readerRight = null;
    InputStreamReader readerBase = null;
    Reader finalReader = null;
    boolean modified = false;
    try {
      String mimeTypeLeft = MimeTypeUtil.getContentType(urlLeft.toExternalForm());
      String mimeTypeRight = MimeTypeUtil.getContentType(urlRight.toExternalForm());
      String mimeTypeBase = MimeTypeUtil.getContentType(urlBase.toExternalForm());
      List detectedEncodingInfoLeft = new ArrayList();
      List detectedEncodingInfoRight = new ArrayList();
      List detectedEncodingInfoBase = new ArrayList();

      EncodingDetectorInterface encodingDetector = EncodingDetector.getInstance();
      // Get the input readers.
      readerLeft = EncodingDetector.getInstance().createReader(urlLeft,
          null, encodingDetector.getJavaEncodingFromContentType(mimeTypeLeft), detectedEncodingInfoLeft);
      readerRight = EncodingDetector.getInstance().createReader(urlRight,
          null, encodingDetector.getJavaEncodingFromContentType(mimeTypeRight), detectedEncodingInfoRight);
      readerBase = EncodingDetector.getInstance().createReader(urlBase,
          null, encodingDetector.getJavaEncodingFromContentType(mimeTypeBase), detectedEncodingInfoBase);

      // Obtain the indent size
      final int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
      final int pageWidth = Options.getInstance().getIntegerProperty("editor.line.width");
      FormattingPreferences fr = new FormattingPreferences();
      // Only the left content goes through the formatting reader; its formatting info is reused
      // when the left file is written back.
      finalReader =
          fr.createReader(readerLeft, indentSize, pageWidth);
      // Init the documents.
      SyntaxDocumentBase leftDocument = loadDocument(finalReader, mimeTypeLeft);
      SyntaxDocumentBase rightDocument = loadDocument(readerRight, mimeTypeRight);
      SyntaxDocumentBase baseDocument = loadDocument(readerBase, mimeTypeBase);

      // Entries passed in are applied as they are, so their offsets must refer to these same
      // files.
      if (entries == null) {
        entries = diffDocuments(leftDocument, rightDocument, baseDocument, mimeTypeLeft, mimeTypeRight, null);
      }

      // One entry of any type other than LEFT_CHANGED or RIGHT_CHANGED cancels the whole merge and
      // nothing is written.
      if (entries != null && !hasConflicts(entries)) {
        // Merge from the rear.
        ListIterator lastIterator = entries.listIterator(entries.size());
        while (lastIterator.hasPrevious()) {
          DiffEntry diffEntry = (DiffEntry) lastIterator.previous();
          try {
            // Merge.
            int leftIntervalStart = diffEntry.getLeftIntervalStart();
            int rightIntervalStart = diffEntry.getRightIntervalStart();
            int leftIntervalLength = diffEntry.getLeftIntervalLength();
            int rightIntervalLength = diffEntry.getRightIntervalLength();
            // Only changes made on the other side are copied; the target side's own changes are
            // already in the target.
            if (!copyToLeft && diffEntry.getType() == DifferenceType.RIGHT_CHANGED) {
              // Insert after the old interval, then remove it, so the start offset stays valid.
              // With start 10, length 4 and new text "xyz": insert at 14, remove 10 to 13, leaving
              // "xyz" at 10.
              leftDocument.insertString(leftIntervalStart + leftIntervalLength,
                  rightDocument.getText(rightIntervalStart, rightIntervalLength), null);
              leftDocument.remove(leftIntervalStart, leftIntervalLength);
            } else if (copyToLeft && diffEntry.getType() == DifferenceType.LEFT_CHANGED) {
              rightDocument.insertString(rightIntervalStart + rightIntervalLength
                  , leftDocument.getText(leftIntervalStart, leftIntervalLength), null);
              rightDocument.remove(rightIntervalStart, rightIntervalLength);
            }
          } catch (BadLocationException badLocation) {
            // Ignore.
          }
        }
        // True for any non-empty list, even if every entry was skipped, so the target is still
        // rewritten.
        modified = !entries.isEmpty();
      }

      if (modified) {
        // copyToLeft rewrites the right file with the left changes; otherwise the left file
        // receives the right changes. The encoding detected on read is reused.
        try (OutputStream out = URLUtil.openOutputStream(copyToLeft ? urlRight : urlLeft)) {
          if (copyToLeft) {
            DocumentWriter.writeDocumentToStream(out, rightDocument,
                detectedEncodingInfoRight, readerRight.getEncoding(),
                mimeTypeRight, null);
          } else {
            DocumentWriter.writeDocumentToStream(out, leftDocument,
                detectedEncodingInfoLeft, readerLeft.getEncoding(),
                mimeTypeLeft, fr.getFormattingInfo());
          }
        }
      }
    } catch (IOException io) {
      modified = false;
      // When this gives null, the URL text is reported instead.
      File targetFile = URLUtil.getFileFromFileUrl((copyToLeft
          ? urlRight
          : urlLeft), true, false, false);
      if (targetFile != null) {
        SaveErrorReporter.reportSaveError(targetFile.getAbsolutePath(), io);
      } else {
        SaveErrorReporter.reportSaveError((copyToLeft ? urlRight : urlLeft).toExternalForm(), io);
      }
    } finally {
      // Close failures are only logged and do not change the result.
      closeQuietly(finalReader);
      closeQuietly(readerBase);
      closeQuietly(readerLeft);
      closeQuietly(readerRight);
    }

    // An empty difference list also counts as success, since nothing had to change; a null list or
    // a conflict gives false.
    return modified || entries != null && entries.isEmpty();
  }

  /**
   * Merge two files automatically, computing the differences first.
   *
   * @param urlLeft  The left file to merge.
   * @param urlRight The right file to merge.
   * @param urlBase  The base file for diff.
   * @param copyToLeft   Copy to left or right.
   * @return <code>true</code> if correctly merged or <code>false</code> otherwise.
   */
  static boolean mergeFilesAuto(
      final URL urlLeft,
      final URL urlRight,
      final URL urlBase, final boolean copyToLeft) {
    return mergeFiles(urlLeft, urlRight, urlBase, copyToLeft, null);
  }

  /**
   * Closes the reader, logging any failure.
   *
   * @param reader The reader to close.
   */
  private static void closeQuietly(Reader reader) {
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
        logger.debug("Cannot close reader.", e);
      }
    }
  }

  /**
   * Loads a document from the given reader.
   *
   * @param documentReader The reader of the document content.
   * @param mimeType The mime type of the document.
   * @return The newly created document.
   * @throws IOException
   */
  private static SyntaxDocumentBase loadDocument(final Reader documentReader, final String mimeType) throws IOException {
    //Load the text
    TokenMarker tokenMarker = TokenMarkerFactory.newTokenMarker(mimeType);
    TokenMarkedDocument syntaxDocument = new TokenMarkedDocument(tokenMarker, false, false);
    syntaxDocument.readContent(documentReader);
    return syntaxDocument;

  }

  /**
   * Computes the merge type of the given files.
   *
   * @param fileLeft The file to merge in the left.
   * @param fileRight  The file to merge in the right.
   * @param fileBase The common parent of the two files.
   * @param options The diff options
   * @return The merge type.
   */
  public static byte computeMergeType(File fileLeft, File fileRight, File fileBase, DiffOptions options) {
    InputStreamReader readerLeft = null;
    InputStreamReader readerRight = null;
    InputStreamReader readerBase = null;

    // 9 is also the result when there are no differences, the diff fails or a file cannot be read.
    byte mergeType = 9;
    try {
      String filePathLeft = fileLeft.getPath();
      String filePathRight = fileRight.getPath();
      String filePathBase = fileBase.getPath();
      String mimeTypeLeft = MimeTypeUtil.getContentType(filePathLeft);
      String mimeTypeRight = MimeTypeUtil.getContentType(filePathRight);
      String mimeTypeBase = MimeTypeUtil.getContentType(filePathBase);

      // Get the input readers.
      readerLeft = EncodingDetector.getInstance().createReader(DiffTreeBuilder.toURL(fileLeft),
          null, EncodingDetector.getInstance().getJavaEncodingFromContentType(mimeTypeLeft), new ArrayList());

      readerRight = EncodingDetector.getInstance().createReader(DiffTreeBuilder.toURL(fileRight),
          null, EncodingDetector.getInstance().getJavaEncodingFromContentType(mimeTypeRight), new ArrayList());

      readerBase = EncodingDetector.getInstance().createReader(DiffTreeBuilder.toURL(fileBase),
          null, EncodingDetector.getInstance().getJavaEncodingFromContentType(mimeTypeBase), new ArrayList());

      // Init the documents.
      SyntaxDocumentBase leftDocument = loadDocument(readerLeft, mimeTypeLeft);
      SyntaxDocumentBase rightDocument = loadDocument(readerRight, mimeTypeRight);
      SyntaxDocumentBase baseDocument = loadDocument(readerBase, mimeTypeBase);

      List entries = diffDocuments(leftDocument, rightDocument, baseDocument, mimeTypeLeft, mimeTypeRight, options);

      if (entries != null) {
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
          DiffEntry diffEntry = (DiffEntry) iterator.next();
          // Left-only changes give 7, right-only 8, and one-sided changes on both sides 12;
          // LEFT_CHANGED then RIGHT_CHANGED goes 9, 7, 12. Once 12, further one-sided entries keep
          // it.
          if (diffEntry.getType() == DifferenceType.LEFT_CHANGED) {
            if (mergeType == 9) {
              mergeType = 7;
            } else if (mergeType == 8) {
              mergeType = 12;
            }
          } else if (diffEntry.getType() == DifferenceType.RIGHT_CHANGED) {
            if (mergeType == 9) {
              mergeType = 8;
            } else if (mergeType == 7) {
              mergeType = 12;
            }
          } else if (diffEntry.getType() == DifferenceType.BOTH_CHANGED) {
            // A BOTH_CHANGED entry ends the scan with 9, whatever was found before; other types
            // are ignored.
            mergeType = 9;
            break;
          }
        }
      }

    } catch (IOException io) {
      logger.error(io.getMessage(), io);
    } finally {
      closeQuietly(readerBase);
      closeQuietly(readerLeft);
      closeQuietly(readerRight);
    }
    return mergeType;
  }

  /**
   * Runs a diff computation on the given documents.
   *
   * @param leftDocument   The left document.
   * @param rightDocument  The right document.
   * @param baseDocument   The base document.
   * @param mimeTypeLeft   The MIME type of the left document.
   * @param mimeTypeRight  The MIME type of the right document.
   * @param diffOptions    The three way diff options.
   * @return The generated entries.
   */
  public static List<DiffEntry> diffDocuments(SyntaxDocumentBase leftDocument, SyntaxDocumentBase rightDocument, SyntaxDocumentBase baseDocument, String mimeTypeLeft, String mimeTypeRight, DiffOptions diffOptions) {
    List entries = null;
    DiffInfo diffInfo = null;
    int dfactoryType = -1;
    AbstractDiffBase diffAlgo = null;
    // With options, their three-way algorithm picks the mode; without, the stored "diff.info.v12"
    // preferences are used and 0 is passed as the algorithm.
    if (diffOptions != null) {
      diffInfo = new DiffInfo(diffOptions);
      dfactoryType =
          DiffFactory.resolveMode(leftDocument.getLength(), mimeTypeLeft, rightDocument.getLength(), mimeTypeRight, diffInfo.algorithm3Way);
    } else {
      diffInfo = (DiffInfo) Options.getInstance().getObjectProperty("diff.info.v12");

      dfactoryType =
          DiffFactory.resolveMode(
              leftDocument.getLength(), mimeTypeLeft,
              rightDocument.getLength(), mimeTypeRight, 0);
    }

    // Modes 5 and 6 use ThreeWayDiffer; any other mode uses ThreeWayDiff.
    if (dfactoryType == 6
        || dfactoryType == 5) {
      diffAlgo = new ThreeWayDiffer(dfactoryType, true);
    } else {
      diffAlgo = new ThreeWayDiff(true);
    }
    // Any failure leaves the result null; callers treat null as not merged.
    try {
      diffAlgo.setDocument(baseDocument, null);
      diffAlgo.init(leftDocument, null, rightDocument, null, diffInfo);
      entries = diffAlgo.compute();

    } catch (CannotHandleException ce) {
      logger.error(ce.getMessage(), ce);
    } catch (DiffException de) {
      if (logger.isDebugEnabled()) {
        logger.debug(de.getMessage(), de);
      }
      // Only mode 6 gets a second try, with mode 5; if that also fails, the first exception is
      // logged.
      if (dfactoryType == 6) {
        // Retry with the fallback mode
        diffAlgo = new ThreeWayDiffer(5, false);
        diffAlgo.setDocument(baseDocument, null);
        diffAlgo.init(leftDocument, null, rightDocument, null, diffInfo);
        try {
          entries = diffAlgo.compute();

        } catch (DiffException | CannotHandleException ex1) {
          logger.error(de.getMessage(), de);
        }
      } else {
        logger.error(de.getMessage(), de);
      }
    }
    return entries;
  }

  /**
   * Checks if the given entries contain some conflicts.
   *
   * @param  entries The entries to check.
   * @return <code>true</code> if it contains some conflicts.
   */
  public static boolean hasConflicts(List<DiffEntry> entries) {
    // A null or empty list has no conflicts; any type other than the two one-sided changes counts
    // as one.
    boolean hasConflict = false;
    if (null != entries) {
      Iterator i = entries.iterator();
      while (i.hasNext()) {
        DiffEntry entry = (DiffEntry) i.next();
        if (entry.getType() == DifferenceType.LEFT_CHANGED
            || entry.getType() == DifferenceType.RIGHT_CHANGED) {
          // OK
        } else {
          hasConflict = true;
          break;
        }
      }
    }
    return hasConflict;
  }

  /**
   * Combines the states of the flags for left and right.
   *
   * @param leftFlag  Left flag.
   * @param rightFlag Right flag.
   * @return Combined state.
   */
  public static byte combineStatus(byte leftFlag, byte rightFlag) {
    // Pairs not listed below stay 0, e.g. ORIGIN with ORIGIN, or any left NONE. A left BOTH gives
    // 11 only with a right BOTH, and 1 otherwise.
    byte mergeStatus = 0;

    if (leftFlag == MergeChangeFlags.ORIGIN) {
      if (rightFlag == MergeChangeFlags.LEFT) {
        mergeStatus = 8;
      } else if (rightFlag == MergeChangeFlags.BOTH) {
        mergeStatus = 2;
      } else if (rightFlag == MergeChangeFlags.RIGHT) {
        mergeStatus = 4;
      } else {
        // Keep the unspecified status
      }
    } else if (leftFlag == MergeChangeFlags.LEFT) {
      if (rightFlag == MergeChangeFlags.LEFT) {
        mergeStatus = 9;
      } else if (rightFlag == MergeChangeFlags.BOTH) {
        // Keep the unspecified status
      } else if (rightFlag == MergeChangeFlags.RIGHT) {
        mergeStatus = 10;
      } else if (rightFlag == MergeChangeFlags.ORIGIN) {
        mergeStatus = 7;
      } else {
        // Keep the unspecified status
      }
    } else if (leftFlag == MergeChangeFlags.RIGHT) {
      if (rightFlag == MergeChangeFlags.LEFT) {
        mergeStatus = 6;
      } else if (rightFlag == MergeChangeFlags.BOTH) {
        // Keep the unspecified status
      } else if (rightFlag == MergeChangeFlags.RIGHT) {
        mergeStatus = 5;
      } else if (rightFlag == MergeChangeFlags.ORIGIN) {
        mergeStatus = 3;
      } else {
        // Keep the unspecified status
      }
    } else if (leftFlag == MergeChangeFlags.BOTH) {
      if (rightFlag == MergeChangeFlags.BOTH) {
        mergeStatus = 11;
      } else {
        mergeStatus = 1;
      }
    } else {
      // Keep the unspecified status
    }
    return mergeStatus;
  }


}
