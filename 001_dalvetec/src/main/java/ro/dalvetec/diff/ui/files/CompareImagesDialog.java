package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.ui.DiffViewActions;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.action.IconToolbarAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;

/**
 * A single shared dialog comparing two images in a FileComparePanel, with toolbar actions
 * delegating to an optional DiffViewActions controller.
 */
public class CompareImagesDialog extends BaseDialog {

  private final static Logger logger = LoggerFactory.getLogger(
      CompareImagesDialog.class.getName());

  private final FileComparePanel comparePanel;

  /**
   * Created lazily by getInstance and replaceable through setInstance.
   */
  private static CompareImagesDialog instance;

  private DiffViewActions controller = null;

  /**
   * Action for next change.
   */
  protected ToolbarAction nextAction = new IconToolbarAction(messages, "Next_change",
      Icons.getIcon("/images/DiffNext24.png"),
      Icons.getIcon("/images/DiffNext16.gif"),
      "Files_Diff", false, getMainContentPane()) {

    @Override
    protected void performAction(ActionEvent e) {
      // Does nothing while no controller is set.
      if (controller != null) {
        controller.applyChanges();
      }
    }
  };

  /**
   * Action for previous change.
   */
  protected ToolbarAction previousAction = new IconToolbarAction(messages,
      "Previous_change",
      Icons.getIcon("/images/DiffPrevious24.png"),
      Icons.getIcon("/images/DiffPrevious16.gif"),
      "Files_Diff", false, getMainContentPane()) {

    @Override
    protected void performAction(ActionEvent e) {
      if (controller != null) {
        controller.cancelChanges();
      }
    }
  };

  public static CompareImagesDialog getInstance() {
    if (instance == null) {
      instance = new CompareImagesDialog();
    }

    return instance;
  }

  private CompareImagesDialog() {
    super(false, 1);

    // The previous action is added before the next action, fixing their toolbar order.
    ToolBarBuilder builder = new ToolBarBuilder(null);
    builder.addAction(previousAction);
    builder.addAction(nextAction);
    LoggingToolBar toolbar = new LoggingToolBar(0,
        builder.getComponents());
    getContentPane().add(toolbar, BorderLayout.NORTH);

    comparePanel = new FileComparePanel("Missing left file", "Missing right file");
    getContentPane().add(comparePanel, BorderLayout.CENTER);

    setTitleTag("Compare_images");
    setSize(800, 500);
  }

  /**
   * Updates the state of all actions.
   */
  private void updateActions() {
    // Without a controller both actions are disabled. Otherwise they follow the controller's
    // modified and valid states.
    nextAction.setEnabled(controller != null && controller.isModified());
    previousAction.setEnabled(controller != null && controller.isValid());
  }

  /**
   * Compare two files.
   *
   * @param leftTitle name used to identify the left file. If <code>null</code>
   * 				  then the URL of the file will be used as title.
   * @param leftFile  left file
   * @param rightTitle name used to identify the right file. If <code>null</code>
   * 				  then the URL of the file will be used as title.
   * @param rightFile right file
   * @throws IOException If the files cannot be read.
   */
  public void compareFiles(String leftTitle, File leftFile, String rightTitle, File rightFile) throws IOException {
    URL leftURL = null;
    URL rightURL = null;
    // Archive entries become archive URLs, and other files are corrected to URLs. A null file
    // leaves its URL null, so that side is loaded with a null stream.
    if (ArchiveManager.getInstance().isArchiveEntry(leftFile)) {
      leftURL = ArchiveManager.getInstance().archiveFileToURL(leftFile);
    } else if (leftFile != null) {
      leftURL = URLUtil.correct(leftFile);
    }
    if (ArchiveManager.getInstance().isArchiveEntry(rightFile)) {
      rightURL = ArchiveManager.getInstance().archiveFileToURL(rightFile);
    } else if (rightFile != null) {
      rightURL = URLUtil.correct(rightFile);
    }

    compareUrls(leftTitle, leftURL, rightTitle, rightURL);
  }

  /**
   * Compare two entries.
   *
   * @param leftTitle name used to identify the left file. If <code>null</code>
   * 		  then the URL will be used as title.
   * @param leftURL  The new left entry to compare.
   * @param rightTitle name used to identify the right file. If <code>null</code>
   * 		  then the URL will be used as title.
   * @param rightURL The new right entry to compare.
   * @throws IOException If the entries cannot be read.
   */
  public void compareUrls(String leftTitle, URL leftURL, String rightTitle, URL rightURL) throws IOException {
    // Reset before opening streams, so a failure leaves an emptied panel rather than the previous
    // images.
    comparePanel.resetContents();

    InputStream is1 = null;
    InputStream is2 = null;
    try {
      if (leftURL != null) {
        is1 = leftURL.openStream();
      }
      if (rightURL != null) {
        is2 = rightURL.openStream();
      }

      comparePanel.loadContents(is1,
          chooseName(leftTitle, leftURL),
          is2,
          chooseName(rightTitle, rightURL));
    } catch (Exception e) {
      // Any failure is rethrown as an IOException keeping the message and cause. The actions are
      // then not updated and the dialog is not shown.
      throw new IOException(e.getMessage(), e);
    } finally {
      // Close failures are only logged at debug level and never replace the outcome of the load.
      if (is1 != null) {
        try {
          is1.close();
        } catch (IOException ioe) {
          logger.debug(ioe.getMessage(), ioe);
        }
      }
      if (is2 != null) {
        try {
          is2.close();
        } catch (IOException ioe) {
          logger.debug(ioe.getMessage(), ioe);
        }
      }
    }
    updateActions();
    setVisible(true);
  }

  /**
   * Choose a title to display. The URL will be used in case the title wasn't specified.
   *
   * @param title The document title. If <code>null</code> the URL will be used.
   * @param url The document URL.
   * @return The title to display. The URL external form is used in case the title
   * 			is <code>null</code>. If URL is <code>null</code> this will also be
   * 			<code>null</code>
   */
  private static String chooseName(String title, URL url) {
    // An explicit title wins, then the URL's external form, and null only when both are null.
    if (title != null) {
      return title;
    }

    return url != null ? url.toExternalForm() : null;
  }

  public void setController(DiffViewActions controller) {
    this.controller = controller;
  }

  @Override
  public String getHelpPageID() {
    return "compare-images";
  }

  /**
   * Sets the shared instance.
   */
  public static void setInstance(CompareImagesDialog instance) {
      CompareImagesDialog.instance = instance;
  }
}
