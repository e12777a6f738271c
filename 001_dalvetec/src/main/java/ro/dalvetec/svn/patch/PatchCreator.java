package ro.dalvetec.svn.patch;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.wc2.ng.SvnDiffGenerator;
import org.tmatesoft.svn.core.wc.SVNDiffOptions;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc2.SvnDiff;
import org.tmatesoft.svn.core.wc2.SvnOperationFactory;
import org.tmatesoft.svn.core.wc2.SvnTarget;

/**
 * A patch to write: the changes of a working copy item, or between two repository items or
 * revisions, in unified diff format.
 */
public class PatchCreator {

  /**
   * How the patch is made.
   */
  public static class PatchOptions {
    /** Ignore all whitespace. */
    final boolean ignoreAllWhitespace;
    /** Ignore changes in the amount of whitespace. */
    final boolean ignoreAmountOfWhitespace;
    /** Ignore changes of line ends. */
    final boolean ignoreEolStyle;
    /** Compare items that are not related. */
    final boolean ignoreAncestry;
    /** Leave out the content of deleted files. */
    final boolean noDiffDeleted;
    /** Show copied files as added. */
    final boolean showCopiesAsAdds;
    /** Write the git format. */
    final boolean gitFormat;
    /** Leave out the property changes. */
    final boolean ignoreProperties;
    /** Write only the property changes. */
    final boolean propertiesOnly;
    /** Compare binary files as text. */
    final boolean ignoreContentType;

    /**
     * Constructor.
     */
    public PatchOptions(boolean ignoreAllWhitespace, boolean ignoreAmountOfWhitespace, boolean ignoreEolStyle,
        boolean ignoreAncestry, boolean noDiffDeleted, boolean showCopiesAsAdds, boolean gitFormat,
        boolean ignoreProperties, boolean propertiesOnly, boolean ignoreContentType) {
      this.ignoreAllWhitespace = ignoreAllWhitespace;
      this.ignoreAmountOfWhitespace = ignoreAmountOfWhitespace;
      this.ignoreEolStyle = ignoreEolStyle;
      this.ignoreAncestry = ignoreAncestry;
      this.noDiffDeleted = noDiffDeleted;
      this.showCopiesAsAdds = showCopiesAsAdds;
      this.gitFormat = gitFormat;
      this.ignoreProperties = ignoreProperties;
      this.propertiesOnly = propertiesOnly;
      this.ignoreContentType = ignoreContentType;
    }
  }

  /** The first source. */
  private final SvnTarget first;
  /** The second source, null when the first one is compared between two revisions. */
  private final SvnTarget second;
  /** The first revision, for a single source. */
  private final SVNRevision startRevision;
  /** The second revision, for a single source. */
  private final SVNRevision endRevision;
  /** How the patch is made. */
  private final PatchOptions options;
  /** The patch file. */
  private final File targetFile;

  /**
   * A patch of the local changes of a working copy item.
   */
  public PatchCreator(File file, PatchOptions options, File targetFile) {
    this(SvnTarget.fromFile(file), null, SVNRevision.BASE, SVNRevision.WORKING, options, targetFile);
  }

  /**
   * A patch of a working copy item against a revision.
   */
  public PatchCreator(File file, SVNRevision revision, PatchOptions options, File targetFile) {
    this(SvnTarget.fromFile(file), null, revision, SVNRevision.WORKING, options, targetFile);
  }

  /**
   * A patch of a working copy item between two revisions.
   */
  public PatchCreator(File file, SVNRevision rev1, SVNRevision rev2, PatchOptions options, File targetFile) {
    this(SvnTarget.fromFile(file), null, rev1, rev2, options, targetFile);
  }

  /**
   * A patch of a repository item between two revisions.
   */
  public PatchCreator(SVNURL url, SVNRevision pegRevision, SVNRevision rev1, SVNRevision rev2,
      PatchOptions options, File targetFile) {
    this(SvnTarget.fromURL(url, pegRevision), null, rev1, rev2, options, targetFile);
  }

  /**
   * A patch between two repository items.
   */
  public PatchCreator(SVNURL url1, SVNRevision rev1, SVNURL url2, SVNRevision rev2, PatchOptions options,
      File targetFile) {
    this(SvnTarget.fromURL(url1, rev1), SvnTarget.fromURL(url2, rev2), null, null, options, targetFile);
  }

  /**
   * Constructor.
   */
  private PatchCreator(SvnTarget first, SvnTarget second, SVNRevision startRevision, SVNRevision endRevision,
      PatchOptions options, File targetFile) {
    this.first = first;
    this.second = second;
    this.startRevision = startRevision;
    this.endRevision = endRevision;
    this.options = options;
    this.targetFile = targetFile;
  }

  /**
   * @return The patch file.
   */
  public File getTargetFile() {
    return targetFile;
  }

  /**
   * Writes the patch file.
   *
   * @throws SVNException When Subversion cannot compare the sources.
   * @throws IOException When the file cannot be written.
   */
  public void create() throws SVNException, IOException {
    SvnOperationFactory factory = new SvnOperationFactory();
    try (OutputStream out = Files.newOutputStream(targetFile.toPath())) {
      SvnDiff diff = factory.createDiff();
      if (second == null) {
        diff.setSource(first, startRevision, endRevision);
      } else {
        diff.setSources(first, second);
      }
      SvnDiffGenerator generator = new SvnDiffGenerator();
      generator.setIgnoreProperties(options.ignoreProperties);
      generator.setPropertiesOnly(options.propertiesOnly);
      generator.setUseGitFormat(options.gitFormat);
      generator.setDiffDeleted(!options.noDiffDeleted);
      SVNDiffOptions diffOptions = new SVNDiffOptions(options.ignoreAllWhitespace,
          options.ignoreAmountOfWhitespace, options.ignoreEolStyle);
      generator.setDiffOptions(diffOptions);
      diff.setDiffGenerator(generator);
      diff.setDiffOptions(diffOptions);
      diff.setIgnoreAncestry(options.ignoreAncestry);
      diff.setNoDiffDeleted(options.noDiffDeleted);
      diff.setShowCopiesAsAdds(options.showCopiesAsAdds);
      diff.setUseGitDiffFormat(options.gitFormat);
      diff.setIgnoreContentType(options.ignoreContentType);
      diff.setOutput(out);
      diff.run();
    } finally {
      factory.dispose();
    }
  }
}
