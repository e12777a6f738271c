package ro.dalvetec.exml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.TransferInterruptedException;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.open.DitaMapOpener;
import ro.dalvetec.exml.view.graphics.ColorUtils3;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.ActionMenuItem;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Menu of recently opened URLs, newest first, saved to historyFile with one URL per line.
 */
public class FileHistory extends ApplicationMenu {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileHistory.class.getName());
  
  /**
   * addUrl trims the list once it reaches this size, so after each add it holds at most 29
   * entries.
   */
  private static final int MAX_HISTORY_SIZE = 30; // Max elements on the history
  
  private File historyFile = null; // The history file
  /**
   * Index i in entries matches menu item i. The menu additionally ends with a separator and a
   * Clear history item.
   */
  private final java.util.List entries = new Vector();
  private DitaMapOpener opener;
  private final List<HistoryListener> listeners = new ArrayList<HistoryListener>();
  private boolean showIcons;

  public FileHistory(String title, DitaMapOpener opener, File historyFile) {
    super(title, null);
    init(opener, historyFile);
  }
  
  /**
   * @param title The title of the menu.
   * @param opener Reopens the documents.
   * @param historyFile The file the history is kept in.
   * @param showIcons <code>true</code> to show the icons of the documents' types.
   */
  public FileHistory(String title, DitaMapOpener opener, File historyFile, boolean showIcons) {
    super(title, null);
    // Set before the history is read, so the entries read get their icons.
    this.showIcons = showIcons;
    init(opener, historyFile);
  }

  public FileHistory(String title, DitaMapOpener opener, String fileHistoryNameBase) {
    this(title, opener, fileHistoryNameBase, false);
  }
  
  public FileHistory(String title, DitaMapOpener opener, String fileHistoryNameBase, boolean showIcons) {
    super(title, null);
    this.showIcons = showIcons;
    // Get configuration directory
    String oxygenSettingsDirectory = null;
    String version = null;
    oxygenSettingsDirectory = AdditionalDirectoriesConfig.getInstance().getSettingsDirectory();
    
    // The base name is resolved inside the settings directory.
    init(opener, new File(oxygenSettingsDirectory, fileHistoryNameBase));
  }

  private void init(DitaMapOpener opener, File historyFile) {
    this.opener = opener;
    this.historyFile = historyFile;
    // The menu starts disabled; the first addUrl enables it.
    setMnemonic(KeyEvent.VK_R);
    setEnabled(false);
    if (logger.isDebugEnabled()) {
      logger.debug("Using the file: " + historyFile);
    }
    // The file is read oldest first and each addUrl puts its URL on top, so the last line in the
    // file ends up first in the menu.
    List urlList = UrlHistoryFiles.readUrlList(historyFile);
    for (int i = 0, len = urlList.size(); i < len; i++) {
      addUrl((URL) urlList.get(i));
    }
  }

  /**
   * Check if the file is in the history list.
   *
   * @param fileName      The file to check.
   *
   * @return  <code>true</code> if found, <code>false</code> if not found.
   */
  boolean containsUrl(String fileName) {
    for (int i = 0; i < this.entries.size(); i++) {
      // Matches against the URL string form, since HistoryEntry.toString returns url.toString().
      if (this.entries.get(i).toString().equals(fileName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Remove a file from the history. Used for deleted files.
   *
   * @param url The file to remove.
   */
  public void removeUrl(final URL url) {
    ClipboardUtil.runInSwingThread(new Runnable() {
      @Override
      public void run() {
        // The lookup works because HistoryEntry equality compares only URLs. The entries index
        // also locates the menu item, because history items lead the menu.
        HistoryEntry newItem = new HistoryEntry(url);
        int idx = FileHistory.this.entries.indexOf(newItem);
        FileHistory.this.entries.remove(newItem);
        
        if (idx >= 0 && idx < getItemCount()) {
          remove(idx);
        }
        // Listeners are notified even when the URL was not present.
        notifyListeners();
      }
    });
  }

  /**
   * Add a new file to the history.
   *
   * @param url The file to add.
   */
  public void addUrl(final URL url) {
    ClipboardUtil.runInSwingThread(new Runnable() {
      @Override
      public void run() {
        HistoryEntry newItem = new HistoryEntry(url);
        int idx = FileHistory.this.entries.indexOf(newItem);
        // Any existing copy is removed first, so the URL appears only once and moves to the top.
        FileHistory.this.entries.remove(newItem);
        
        int insertPos = 0;
        if (idx >= 0 && idx < getItemCount()) {
          remove(idx);
        }
        FileHistory.this.entries.add(insertPos, newItem);
        
        // Replace all menu items with new history order;
        int noOfProperItems = getItemCount();
        // Treats the last two menu items as the separator and Clear history entry; they are left
        // out here and re-added below. For example, 3 history items plus those 2 gives 5 items, of
        // which the first 3 are copied.
        int onToEnd = noOfProperItems >= 2 ? 2 : 0;
        JMenuItem[] tObjs = new JMenuItem[noOfProperItems];
        for (int i = 0; i < tObjs.length; i++) {
          tObjs[i] = getItem(i);
        }
        removeAll();
        add(newItem);
        int max = tObjs.length >= onToEnd ? tObjs.length - onToEnd : tObjs.length;
        for (int i = 0; i < max; i++) {
          add(tObjs[i]);
        }
        
        // Drops the oldest entry and its menu item when the size reaches the limit.
        if (FileHistory.this.entries.size() == MAX_HISTORY_SIZE) { 
          // Remove last item
          insertPos = FileHistory.this.entries.size() - 1;
          FileHistory.this.entries.remove(insertPos);
          if (insertPos < getItemCount()) {
            remove(insertPos);
          }
        } 
        notifyListeners();
        // The separator and Clear history item are appended after the history items each time,
        // which keeps them last for the next addUrl.
        addSeparator();
        
        add(new BaseAction(FileHistory.messages.getString("Clear_history")) {
          @Override
          public void actionPerformed(ActionEvent e) {
            ClipboardUtil.runInSwingThread(new Runnable(){
              @Override
              public void run() {
                // History is cleared only when the user confirms with YES.
                if (ApplicationContext.getInstance().showConfirmDialog(FileHistory.messages.getString("Clear_history"), 
                    FileHistory.messages.getString("Clear_history_confirmation")) == javax.swing.JOptionPane.YES_OPTION) {
                  FileHistory.this.clearHistory();
                }
              }
            });
          }
        });
        
        // Enable history
        if (!FileHistory.this.isEnabled()) {
          FileHistory.this.setEnabled(true);
        }
      }  
    });
  }

  /**
   * Save history to a file.
   */
  public void saveHistory() {
    // Writes from a snapshot of the entries. Because they are stored newest first, the loop below
    // writes them oldest first.
    List localEntries = new ArrayList(entries);
    try (OutputStreamWriter fs = new OutputStreamWriter(new FileOutputStream(historyFile), StandardCharsets.UTF_8);
         PrintWriter out = new PrintWriter(fs)) {
      // The list is sorted so that the latest entries are first, so here we reverse the order
      for (int i = localEntries.size() - 1; i >= 0; i--) {
        // User info is stripped from each URL before it is written to disk.
        out.println(URLUtil.clearUserInfo(((HistoryEntry) localEntries.get(i)).url));
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Written ok: " + historyFile);
      }
    } catch (IOException e) {
      // A write failure is logged, not thrown to the caller.
      logger.error(e.getMessage(), e);
    } 
  }

  /**
   * @see ApplicationMenu#acceptsAutoMnemonicAssignment()
   */
  @Override
  public boolean acceptsAutoMnemonicAssignment() {
    return false;
  }

  public List<HistoryEntry> getHistoryEntries() {
    // Returns a copy, so callers cannot change the history through it.
    return new Vector<HistoryEntry>(this.entries);
  }

  public List<URL> getUrls() {
    List<URL> ret = new ArrayList<URL>(this.entries.size());
    for (HistoryEntry e : (List<HistoryEntry>) this.entries) {
      ret.add(e.getUrl());
    }
    return ret;
  }

  public void clearHistory() {
    ClipboardUtil.runInSwingThread(new Runnable(){
      @Override
      public void run() {
        // Clears the entries and the menu, disables the menu, notifies listeners, then writes the
        // now-empty history file.
        entries.clear();
        removeAll();
        setEnabled(false);
        notifyListeners();
        saveHistory();  
      }
    });
  }

  public File getHistoryFile() {
    return this.historyFile;
  }
  
  public void addHistoryListener(FileHistory.HistoryListener l) {
    synchronized (listeners) {
      // Removing before adding keeps each listener registered once and moves a re-added listener
      // to the end.
      listeners.remove(l);
      listeners.add(l);
    }
  }

  private void notifyListeners() {
    List<FileHistory.HistoryListener> tmpList = null;
    synchronized (listeners) {
      // Listeners are called on a copy taken outside the lock, but they receive the live entries
      // list, not a copy.
      tmpList = new ArrayList<HistoryListener>(listeners); 
    }
    for (HistoryListener l : tmpList) {
      l.onHistoryChanged(entries, historyFile);
    }
  }
  /**
   * History entry.
   */
  public class HistoryEntry extends ActionMenuItem {
	  
	/** Maximum width for the name. */
	private static final int MAX_NAME_LENGTH = 60;
    /**
     * The URL.
     */
    private final URL url;
    
    /**
     * Create a file history entry.
     */
    public HistoryEntry(final URL url) {
      // Starts with empty text; setName applies the label built below.
      super("", "REOPEN");
      this.url = url;
      // The label and tooltip use the URL without user info, while the action opens the original
      // url.
      URL cleanURL = URLUtil.clearUserInfo(url);
      String description = URLUtil.getDescription(cleanURL);
      setName(buildLabel(cleanURL));
      // Assign an icon when icons are enabled.
      if (showIcons) {
        Icon entryIcon = IconFactory.getIcon(url);
        if (entryIcon == null) {
          // Falls back to a generic icon when none is found for the URL.
          entryIcon = Icons.getIcon("/images/New16.png");
        }
        setIcon(entryIcon);
      }
      
      setTooltipText(description);
      super.installActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (logger.isDebugEnabled()) {
            // Passwords are filtered out of the logged URL.
            logger.debug("Open history URL: " + URLUtil.filterPasswords(String.valueOf(url)));
          }
          openUrl(url);
        }
      });
    }
    
    private String buildLabel(URL url) {
      // For files state the file name first followed by the full path
      StringBuilder result = new StringBuilder();
      String path = url.getPath();
      // A URL without a path gets a single description truncated to MAX_NAME_LENGTH.
      if (path != null && !path.isEmpty()) {
        int maxLength = MAX_NAME_LENGTH;
        String[] splittedLabel = getPathAndFileName();
        String contextLabel = splittedLabel[0];
        String fileName = splittedLabel[1];
        boolean hasFileName = fileName != null && !fileName.isEmpty();
        boolean isNotMac = !PlatformDetector.isMacOS();
        
        // On non-Mac platforms the label is HTML: the file name followed by the folder in grey
        // brackets. On Mac only the file name is shown, so a URL with no file name gets an empty
        // label.
        if(isNotMac) {
          result.append("<html>");
        }
        if (hasFileName) {
          // On mac we don't use the HTML
          String truncatedFileName = BasicTextUtil.getSomeTextAtEnd(fileName, maxLength * 2);
          result.append(truncatedFileName);
          // A file name longer than 60 characters shortens the folder by the excess. For example,
          // a 70-character name cuts the folder to 50, and a name of 120 or more empties it.
          int diff = truncatedFileName.length() - maxLength;
          if (diff > 0) {
            int divisor = maxLength - diff;
            if (contextLabel.length() > divisor) {
              if (maxLength - diff > 0) {
                contextLabel = BasicTextUtil.truncateName(contextLabel, maxLength - diff);
              } else {
                contextLabel = "";
              }
            }
          }
          if (isNotMac) {
            result.append("<span style=\"color:"
                + ColorUtils3.toCssColor(ThemeManager.getInstance().getInactiveTextColor())
                + "\">");
            result.append(" [");
          }
        }
        if (isNotMac) {
          result.append(contextLabel);
        }
        if (hasFileName && isNotMac) {
          result.append("]");
          result.append("</span>");
        }
        if(isNotMac) {
          result.append("</html>");
        }
      } else {
        result.append(BasicTextUtil.truncateName(URLUtil.getDescription(url), MAX_NAME_LENGTH));
      }
      return result.toString();
    }
    
    /**
     * Split the path and the file name from the URL.
     * 
     * @return The path and the file name.
     */
    public String[] getPathAndFileName() {
      // The path part is truncated to MAX_NAME_LENGTH.
      return splitPathAndFileName(MAX_NAME_LENGTH);
    }
    
    /**
     * Split the path and the file name from the URL.
     * 
     * @param maxLength maximum length for the path part, negative for no truncation
     * 
     * @return The path and the file name.
     */
    public String[] splitPathAndFileName(int maxLength) {
      String descPath = URLUtil.getDescription(url);
      String[] pathAndFile = URLUtil.extractPathAndFileName(descPath);
        
      String context = pathAndFile[0];
      String fileName = pathAndFile[1];
      
      // Truncate the path.
      if (maxLength >= 0) {
        context = BasicTextUtil.truncateName(context, maxLength);
      }
      // A trailing separator is dropped from the path part.
      if (context.endsWith(File.separator)) {
        context = context.substring(0, context.length() - 1);
      }
      return new String[] {context, fileName};
    }
    
    public URL getUrl(){
      return this.url;
    }
    
    private void openUrl(URL url) {
      try {
        // A successful open moves the URL to the top, and a missing file or I/O error removes it
        // from history. An interrupted transfer leaves the history unchanged.
        opener.open(url);
        addUrl(url);
      } catch (java.io.FileNotFoundException ex) {
        ErrorDisplay.showMessage(actionMessages.getString("File_not_found") + ": " + URLUtil.getDescription(url),
            JOptionPane.ERROR_MESSAGE);
        removeUrl(url);
      } catch (TransferInterruptedException e) {
        // Interrupted transfer, nothing to report.
      } catch (IOException ex) {
        ErrorDialogs.showError(ex);
        removeUrl(url);
      }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      return url.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
      // Equality depends only on the URL, which the indexOf and remove calls in addUrl and
      // removeUrl rely on.
      if (obj instanceof HistoryEntry && Equaler.verifyEquals(this.url, ((HistoryEntry) obj).url)) {
        return true;
      }
      return false;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
      // A null URL hashes to 1, consistent with equals.
      int hash = 1;
      if (this.url != null) {
        hash += this.url.hashCode();
      }
      return hash;
    }
  
  }
  
  /**
   * Listener attached to history list.
   */
  public interface HistoryListener {
    
    /**
     * History changes.
     * 
     * @param entryList List of history files
     * @param historyFile The history file
     */
    void onHistoryChanged(List<HistoryEntry> entryList, File historyFile);
  }
}
