package ro.dalvetec.svn.options;

import javax.swing.JCheckBox;

import ro.dalvetec.options.OptionsNode;

/**
 * The working copy options of the SVN client.
 */
public class SvnWorkingCopyPane extends OptionsNode {

  /**
   * Keep the working copy status in memory.
   */
  private final JCheckBox cacheWorkingCopies = new JCheckBox(messages.getString("Svn_cache_working_copies"));

  /**
   * Show the deleted items.
   */
  private final JCheckBox showDeletedItems = new JCheckBox(messages.getString("Show_deleted_items"));

  /**
   * Show the ignored items.
   */
  private final JCheckBox showIgnoredItems = new JCheckBox(messages.getString("Show_ignored_items"));

  /**
   * Show the content of the unversioned folders.
   */
  private final JCheckBox showUnversionedDirsContent = new JCheckBox(messages.getString("Svn_show_unversioned_dirs_content"));

  /**
   * Overwrite the conflicted file with your version.
   */
  private final JCheckBox overwriteConflictFile = new JCheckBox(messages.getString("Svn_overwrite_conflict_file"));

  /**
   * Constructor.
   */
  public SvnWorkingCopyPane() {
    super(messages.getString("SVN_working_copy"), "svn.working.copy");
  }

  @Override
  protected void createComponents() {
    addLabeledComponent("", cacheWorkingCopies);
    addLabeledComponent("", showDeletedItems);
    addLabeledComponent("", showIgnoredItems);
    addLabeledComponent("", showUnversionedDirsContent);
    addLabeledComponent("", overwriteConflictFile);
  }

  @Override
  protected void loadOptions() {
    cacheWorkingCopies.setSelected(options.getBooleanProperty("svn.cache.working.copies"));
    showDeletedItems.setSelected(options.getBooleanProperty("svn.showDeletedItems"));
    showIgnoredItems.setSelected(options.getBooleanProperty("svn.showIgnoredItems"));
    showUnversionedDirsContent.setSelected(options.getBooleanProperty("svn.wc.show.unversioned.dirs.content"));
    overwriteConflictFile.setSelected(options.getBooleanProperty("svn.overwrite.conflic.file"));
  }

  @Override
  protected void saveOptions() {
    options.setBooleanProperty("svn.cache.working.copies", cacheWorkingCopies.isSelected());
    options.setBooleanProperty("svn.showDeletedItems", showDeletedItems.isSelected());
    options.setBooleanProperty("svn.showIgnoredItems", showIgnoredItems.isSelected());
    options.setBooleanProperty("svn.wc.show.unversioned.dirs.content", showUnversionedDirsContent.isSelected());
    options.setBooleanProperty("svn.overwrite.conflic.file", overwriteConflictFile.isSelected());
  }

  @Override
  public String getHelpPageID() {
    return "svn.working.copy";
  }
}
