/*
 * A singleton Swing frame shows a local file's bytes in a 30-column table: the left 15 columns
 * hold each byte as two uppercase hex digits, and the right 15 hold the same bytes as characters.
 * The frame is its own TableModel and reads each byte on demand from a RandomAccessFile by seeking
 * to row*15+column, so only the open file handle is kept. Files come from the File menu, drag and
 * drop, open(URL) or the command line, and each of these ends in loadFile, which closes the
 * previous handle and installs the model. Selecting a cell records the matching cell in the other
 * half, and the renderer highlights it. Hiding the frame closes the file.
 */
package ro.dalvetec.hexviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ApplicationFrame;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.ApplicationScrollPane;
import ro.dalvetec.ui.application.action.ActionBase;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.transfer.DataFlavors;
import ro.dalvetec.ui.transfer.UriListParser;

public class HexViewer extends ApplicationFrame implements TableModel{
  /** <code>messages</code> - Cache for the messages from the property file. */
  protected static final Translator messages = ro.dalvetec.i18n.I18nSupport.getTranslator();
  /**
   * The logger for this class.
   */
  private static final Logger log = LoggerFactory.getLogger(HexViewer.class.getName());
  /**
   * title
   */
  private static final String title = messages.getString("Hexa_viewer");
  /**
   * close operation
   */
  private static int closeOperation = JFrame.HIDE_ON_CLOSE;
  /**
   * total columns
   */
  private final int totalColumns = 30;
  /**
   * file chooser
   */
  private final FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
  /**
   * table
   */
  private final ApplicationTable table = new ApplicationTable();
  /**
   * file
   */
  private File file;
  /**
   * random access file
   */
  private RandomAccessFile randomAccessFile;
  /**
   * instance
   */
  private static HexViewer instance = null;
  /**
   * get instance
   * 
   * @return instance
   */
  public static HexViewer getInstance(){
    // The frame is created on the first call, and later calls reuse it.
    if(instance == null){
      instance = new HexViewer();
    }
    /* We need a fresh model every time the hex table is opened. */
    instance.table.setModel(new DefaultTableModel());
    // The empty model hides any previously shown file until loadFile installs this frame as the
    // model again. The file handle itself is closed only by loadFile or setVisible(false).
    return instance;
  }
  
  /**
   * transfer handler
   */
  TransferHandler transferHandler = new TransferHandler(){
    @Override
    public boolean canImport(javax.swing.JComponent component, java.awt.datatransfer.DataFlavor[] dataFlavors){
      // A drop is accepted when either a Java file list or a URI list is offered. A null flavor
      // array rejects the drop.
      if(dataFlavors!=null){
        List lst = Arrays.asList(dataFlavors);
        return lst.contains(DataFlavor.javaFileListFlavor)
               || lst.contains(DataFlavors.URI_LIST_FLAVOR);
        }else{
        return false;
      }
    }

    @Override
    public boolean importData(javax.swing.JComponent component, java.awt.datatransfer.Transferable transferable){
      boolean result = false;
      if(transferable!=null){
        try{
          // The file-list flavor is tried first, and only the first dropped file is loaded.
          Object data = transferable.getTransferData(DataFlavor.javaFileListFlavor);
          if(data instanceof List){
            List list = (List)data;
            if(list.size()>0){
              loadFile((File)list.get(0));
              result = true;
            }
          }
        }catch(UnsupportedFlavorException ufe){
          // Here result is still false, so the URI-list attempt below still runs.
          log.debug("This can happen only on Linux: " + ufe ,ufe);
        }catch(IOException ioe){
          //Should never happen.
          log.error("Should not happen: " + ioe, ioe );
        }

        try{
          // This second attempt runs only when the file-list attempt loaded nothing.
          if(!result){
            Object data = transferable.getTransferData(DataFlavors.URI_LIST_FLAVOR);
            if(data instanceof String){
              List list = UriListParser.parse((String)data);
              if(list!=null && list.size()>0){
                // A malformed URI string throws MalformedURLException, an IOException, which the
                // catch below logs.
                loadFile(URLUtil.getCanonicalFileFromFileUrl(new URL((String)list.get(0))));
                result = true;
              }
            }
          }
        }catch(UnsupportedFlavorException ufe){
          //Should never happen.
          log.error("Should not happen: " + ufe, ufe);
        }catch(IOException ioe){
          //Should never happen
          log.error("Should not happen: " + ioe, ioe );
        }
        
      }
      // True only means loadFile was called. loadFile logs its own failures, so the table may
      // still be empty.
      return result;
    }
    
  };
  /**
   * selected row
   */
  private int selectedRow = -1;
  /**
   * selected column
   */
  private int selectedColumn = -1;
  
  /**
   * constructor
   */
  private HexViewer(){
    setTitle(title);
    JMenuBar mainMenu = new JMenuBar();
    ApplicationMenu fileMenu = new ApplicationMenu(messages.getString("File"), new String[] {
      messages.getString("File")});

    mainMenu.add(fileMenu);

    setJMenuBar(mainMenu);
    
    JPanel contentPane = new JPanel(new BorderLayout());
    setContentPane(contentPane);
    contentPane.setTransferHandler(transferHandler);
    
    table.setCellSelectionEnabled(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Maps the selected column to its twin in the other half, 15 columns away. Column 3 gives 18,
    // and column 20 gives 5. With no selection both fields become -1.
    ListSelectionListener rowColSelectListener = new ListSelectionListener(){
      @Override
      public void valueChanged(ListSelectionEvent evt){
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        
        if(row >=0 && col >= 0){
          selectedRow = row;
          if(col >= totalColumns / 2){
            selectedColumn = col - totalColumns / 2;
          }else{
            selectedColumn = col + totalColumns / 2;
          }
        }else{
          selectedRow = -1;
          selectedColumn = -1;
        }
        
        // Repainting lets the renderer move the twin highlight.
        repaint();
      }
    };
    
    // Both selection models are watched, because moving within a row changes only the column
    // selection and moving within a column changes only the row selection.
    table.getColumnModel().getSelectionModel().addListSelectionListener(rowColSelectListener);
    table.getSelectionModel().addListSelectionListener(rowColSelectListener);
    
    table.setDefaultRenderer(String.class,
      new DefaultTableCellRenderer(){
        @Override
        public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          
          // The selected cell keeps the table's selection colors. The twin cell is drawn on dark
          // gray, using its half's background color as text. All other cells are black on white
          // (hex half) or black on yellow (character half, where isEven is true).
          if(isSelected){
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
          }else{
            boolean isEven = column >= totalColumns / 2;
            if(row == selectedRow 
               && column == selectedColumn){
              setForeground(isEven ? Color.YELLOW : Color.WHITE);
              setBackground(Color.DARK_GRAY);
            }else{
              setForeground(Color.BLACK);
              setBackground(isEven ? Color.YELLOW : Color.WHITE);
            }
          }
          
          return this;
        }
      });
    
    //Actions
    //Action I. File open
    fileMenu.add(new ActionBase(messages, "File_Open", null, Icons.getIcon("/images/Open16.png"), "File"){
      @Override
      protected void performAction(ActionEvent evt){
        fileChooser.setMultiSelectionEnabled(false);
        // One file at a time, loaded only when the dialog is approved.
        if(JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog()){
          loadFile(fileChooser.getSelectedFile());
        }
      }
    });
    //Action II. Reload
    fileMenu.add(new ActionBase(messages, "Reload", null, Icons.getIcon("/images/Refresh16.png"), "File"){
      @Override
      protected void performAction(ActionEvent evt){
        // Re-reads the current file reference. If it is null, loadFile just clears the table.
        loadFile(file);
      }
    });
    //Action III. Close
    fileMenu.add(new ActionBase(messages, "File_Close", "File"){
      @Override
      protected void performAction(ActionEvent evt){
        // Hiding goes through the overridden setVisible, which closes the file handle.
        setVisible(false);
      }
    });

    ApplicationScrollPane scrollPane = new ApplicationScrollPane(table);
    getContentPane().add(scrollPane);
    setIconImage(Icons.getIcon("/images/Oxygen16.png").getImage());
    
    // The constructor reads closeOperation once, so main must set EXIT_ON_CLOSE before the first
    // getInstance call.
    setDefaultCloseOperation(closeOperation);
    
    int width = 900, height = 450;
    // A 900x450 window is placed relative to the parent window's bounds when there is a parent.
    java.awt.Point crtLoc = ClipboardUtil.computeLocation(width, height, (getParentWindow() != null) ? getParentWindow().getBounds() : null);
    
    this.setBounds(crtLoc.x, crtLoc.y, width, height);
  }
  
  @Override
  public void setVisible(boolean visible){
    super.setVisible(visible);
    // Once the handle is null, getRowCount returns 0, so the still-installed model shows no rows.
    if(!visible && randomAccessFile != null){
      try{
        randomAccessFile.close();
      }catch(IOException ioe){
        log.warn(ioe.getMessage(), ioe);
      }
      randomAccessFile = null;
    }
  }
  
  public void open(URL url) throws IOException {
    // Only file: URLs are supported. Any other protocol throws before the frame is shown.
    if ("file".equals(url.getProtocol())) {
      loadFile(URLUtil.getCanonicalFileFromFileUrl(url)); 
      setVisible(true);
    }
    else {
      throw new IOException(messages.getString("Hex_viewer_supports_only_local_files"));
    }
  }
  
  /**
   * load file
   * 
   * @param file the file to show
   */
  private void loadFile(File file){
    // The empty model is set before the old handle is closed, so the table doesn't read from a
    // closed file. The twin selection is cleared as well.
    table.setModel(new DefaultTableModel());
    selectedRow = -1;
    selectedColumn = -1;
    
    if(randomAccessFile != null){
      try{
        randomAccessFile.close();
      }catch(IOException ioe){
        log.warn(ioe.getMessage(), ioe);
      }
    }
    
    this.file = file;
    // A null, missing or directory path leaves the empty model and the previous title.
    if(file != null && file.exists() && file.isFile()){
      try{
        randomAccessFile = new RandomAccessFile(file, "r");
        // Installing this frame as the model makes the JTable call getRowCount, getColumnName and
        // getValueAt below.
        table.setModel(this);
        // Measures two zero digits in the table font. If "00" is 14 px, every column is fixed at
        // exactly 28 px.
        int width = table.getFontMetrics(table.getFont()).charsWidth(new char[]{'0', '0'}, 0, 2);
        for(int tclm = 0; tclm < table.getColumnCount(); tclm++){
          table.getColumnModel().getColumn(tclm).setMinWidth(width * 2);
          table.getColumnModel().getColumn(tclm).setMaxWidth(width * 2);
        }
        
        setTitle(title + " " + file.getPath());
      }catch(Exception ex){
        log.warn(ex.getMessage(), ex);
      }
    }
  }
  
  /**
   * main
   * 
   * @param args the optional file to open
   */
  public static void main(String[] args) {
    // These macOS properties take effect only if set before any Swing UI is created.
    System.setProperty("com.apple.mrj.application.apple.menu.about.name", title);
    System.setProperty("apple.laf.useScreenMenuBar", "true");
    
    // Use system the look and feel.
    try{
      javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
    }catch(Exception ex){
      // No worries
      log.warn(ex.getMessage(), ex);
    }
    // Set before getInstance so the constructor picks it up and closing the window ends the
    // program.
    closeOperation = JFrame.EXIT_ON_CLOSE;
    HexViewer inst = HexViewer.getInstance();
    
    // Exactly one argument is used as the file. Otherwise the frame opens empty.
    if (args.length == 1) {
      inst.loadFile(new File(args[0]));
    }
    
    inst.setVisible(true);
  }
  
  // ///////////////////////////////////////////////////////////////////////////////
  // TABLE MODEL
  // ///////////////////////////////////////////////////////////////////////////////
  
  /**
   * determine how many rows the table will have
   */
  @Override
  public int getRowCount(){
    double rows = 0;
    
    if(randomAccessFile != null){
      try{
        // Rows are the file length divided by 15, rounded up. A 31-byte file gives 2.07, so 3
        // rows, and the last row has one byte followed by 14 "_" cells. An empty file or a read
        // error gives 0 rows.
        rows = (double)randomAccessFile.length() / (totalColumns / 2);
      }catch(IOException ioe){
        log.warn(ioe.getMessage(), ioe);
      }
    }
    
    return (int)Math.ceil(rows);
  }
  
  @Override
  public int getColumnCount(){
    return totalColumns;
  }
  
  /**
   * determine the column header name
   */
  @Override
  public String getColumnName(int columnIndex){
    // Both halves are numbered 1 to 15. Index 0 gives "1", index 15 gives 16-15 = "1", and index
    // 29 gives "15".
    String result = null;
    int colName = columnIndex + 1;
    int size = getColumnCount() / 2;
    
    if(colName > size){
      result = String.valueOf((colName) - size);
    }else{
      result = String.valueOf(colName);
    }
    
    return result;
  }
  
  /**
   * column class
   */
  @Override
  public Class getColumnClass(int columnIndex){
    return String.class;
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex){
    return false;
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex){
    boolean hex = true;
    // A character-half column maps back to the same byte offset as its hex twin.
    if(columnIndex >= totalColumns / 2){
      hex = false;
      columnIndex -= totalColumns / 2;
    }
    
    // "_" is shown for cells past the end of the file, or when a read fails.
    String result = "_";
    
    try{
      // The multiply runs before the divide, so row 2, column 4 gives 2*30/2+4 = 34; since 30 is
      // even this equals row*15+column. The product is computed as a long, so large files do not
      // overflow it.
      long position = ((long)rowIndex * totalColumns / 2) + columnIndex;
      if(randomAccessFile != null && position < randomAccessFile.length()){
        randomAccessFile.seek(position);
        byte byt = randomAccessFile.readByte();
        
        if(hex){
          // A negative byte is sign-extended before conversion, so -1 gives "ffffffff" and -86
          // gives "ffffffaa". The last two digits are kept. A byte of 10 gives "a", which is
          // padded to "0a" and later uppercased to "0A".
          result = Integer.toHexString(byt);
          
          if(result.startsWith("ff")){
            result = result.substring(result.length() - 2);
          }
          
          if(result.length() < 2){
            result = "0" + result;
          }
        }else{
          // The byte is sign-extended in the cast, so bytes 0x80 to 0xFF become chars U+FF80 to
          // U+FFFF.
          result = String.valueOf((char)byt);
        }
      }
    }catch(IOException ioe){
      log.warn(ioe.getMessage(), ioe);
    }
    
    if(hex){
      result = result.toUpperCase();
    }
    
    return result;
  }
  
  /**
   * Ignored, because isCellEditable always returns false.
   */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex){
  }
  
  /**
   * Listeners are not stored, so the table never gets change events. New content appears because
   * loadFile sets the model again.
   */
  @Override
  public void addTableModelListener(TableModelListener l){
  }
  
  @Override
  public void removeTableModelListener(TableModelListener l){
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ui.application.ApplicationFrame#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "hex-viewer";
  }
  
  /**
   * get status text
   */
  @Override
  protected String getStatusText() {
    return null;
  }

  /* Package-private accessor for the loaded file. */
  Object getFile(){
    // Returns the last file passed to loadFile. It may be null, or a file that failed to open.
    return file;
  }
}
