package ro.dalvetec.diff.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.exml.Messages;
import ro.dalvetec.exml.MessagesProvider;
import ro.dalvetec.exml.editor.EditorFileTypes;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.zip.ArchiveUtil;
import ro.dalvetec.ui.application.MessageDialogs;
import ro.dalvetec.ui.tree.TreeUtil;
import ro.dalvetec.ui.treetable.TreeTable;
import ro.dalvetec.ui.treetable.TreeTableModel;
import ro.dalvetec.ui.treetable.TreeTableTree;
import ro.dalvetec.util.PlatformUtil;
import ro.dalvetec.basic.util.URLUtil;

public class DiffFilesTable 
	extends TreeTable
{
	/**
	 * For translation.
	 */
	protected static Messages messages = MessagesProvider.getMessages();
	
	/**
	 * Logger for logging.
	 */
	private static Logger log = Logger.getLogger(DiffFilesTable.class.getName());

	/**
	 * The node which is pending for binary comparison.
	 */
	private DiffNode pendingNode;
	
	/**
	 * The main frame.
	 */
	private DiffFilesMainFrame mainFrame = DiffFilesMainFrame.getInstance();

	/**
	 * The model used by table.
	 */
	private TreeTableModel model;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 */
	public DiffFilesTable(Frame parent) 
	{
		// Column renderers are picked by value class: sizes as Long, dates as Date and states as
		// Integer.
		super(parent);
		
		//set the renderers for different types of information
		setDefaultRenderer(Long.class, new SizeCellRenderer());
		setDefaultRenderer(Date.class, new DateCellRenderer());
		setDefaultRenderer(Integer.class, new StateCellRenderer());
		
		//When the files frame is closed, do the pending binary comparison
		mainFrame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
            	// Runs only when the viewer frame is really hidden, so the pending binary result
            	// is stored just once, after the user has finished looking.
            	if (!mainFrame.isVisible()) 
            	{
            		//make binary comparison
            		compareBinary();
            		
            		//if the extended state has the ICONIFIED bit set
            		if ((parent.getExtendedState() & Frame.ICONIFIED) != 0) 
            		{
            			//restore the frame to its normal state
            			parent.setExtendedState(Frame.NORMAL);
            		}
            		
            		parent.requestFocus();
            	}
            }
        });
		
		//should draw the lines of the grid
		setShowGrid(true);
		
		//should draw horizontal lines,or not
		setShowHorizontalLines(false);

		//set the size of the margin between cells
		setIntercellSpacing(new Dimension(1, 1));
		
		//prevent the table header to be reordered
		getTableHeader().setReorderingAllowed(false);
		
		/*
		 * set the table selection mode to allow multiple
		 * interval selection
		 */
		setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	/**
	 * Open files
	 */
	void openFiles() 
	{
		//get the selected row
		int rowIndex = getSelectedRow();
		
		//ok a row is selected
		if (rowIndex != -1) 
		{
			//get the node on that row
			DiffNode node = (DiffNode) getValueAt(rowIndex, convertColumnIndexToView(0));
			
			//gets the left file
			File leftFile = node.getFile(true);
			//gets the right file
			File rightFile = node.getFile(false);
			
			//files
			boolean filesInvolved = false;
			
			//at least one side is a file
			if ((leftFile != null && leftFile.isFile()) 
					|| (rightFile != null && rightFile.isFile())) 
			{
				filesInvolved = true;
			}
			
			//files are involved
			if (filesInvolved) 
			{
				try 
				{	
					//use the left file if present
					//else the right one
					String fileName = leftFile != null ? leftFile.getAbsolutePath() : rightFile
							.getAbsolutePath();
					
					// The type is taken from the left name when it exists; known types go to the
					// file opener, anything else to the binary viewer frame.
					if (EditorFileTypes.isKnownType(fileName)) 
					{	
                        // open the selected files
						DiffFilesOpener.getInstance().open(leftFile, rightFile);
					} 
					else 
					{
						//finish a previous pending binary comparison
						compareBinary();
						pendingNode = node;
						
						//centers the frame 
						mainFrame.setLocationRelativeTo(parent);

						URL leftURL = null;
						//if the leftFile is a valid file
						if (leftFile != null && leftFile.isFile()) 
						{
							de.schlichtherle.io.File zipFile =
								new de.schlichtherle.io.File(leftFile);
							
							URL fileURL = null;
							//the Top Level zip archive
							if (zipFile.getTopLevelArchive() != null) 
							{
								fileURL = ArchiveUtil.toURL(zipFile);
								leftURL = fileURL;
							} else 
							{
								fileURL = URLUtil.correct(leftFile);
								leftURL = fileURL;
							}
						}
						
						URL rightURL = null;
						//if the rightFile is a valid file
						if (rightFile != null && rightFile.isFile()) 
						{
							de.schlichtherle.io.File zipFile =
								new de.schlichtherle.io.File(rightFile);
							
							URL fileURL;
							//the Top Level zip archive
							if (zipFile.getTopLevelArchive() != null) 
							{
								fileURL = ArchiveUtil.toURL(zipFile);
								rightURL = fileURL;
							} else 
							{
								fileURL = URLUtil.correct(rightFile);
								rightURL = fileURL;
							}
						}

						mainFrame.loadFiles(leftURL, rightURL, null);
						mainFrame.toFront();
					}
				} catch (IOException e) 
				{
					if (log.isDebugEnabled()) 
					{
						log.debug(e,e);
					}
					MessageDialogs.showMessage(
							messages.getString("Cant_open_the_specified_file") + " : " + e.getMessage(),
					              messages.getString("Error"),
					              JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * Compare two files.
	 */
	void compareFiles() 
	{
		int rowIndex = getSelectedRow();
		
		//if there is a selected row
		if (rowIndex != -1) 
		{
			//get the object at line= rowindex, col=first
			DiffNode node = (DiffNode) getValueAt(rowIndex, convertColumnIndexToView(0));
			
			//if left and right file are files you try to compare them
			if (node.getFile(true) != null 
				&& node.getFile(false) != null 
				&& node.getFile(true).isFile() 
				&& node.getFile(false).isFile()) 
			{
				try 
				{
					// checkIdentical returns normally only when the files match; any difference
					// comes back as a DiffException whose message is shown.
					FileComparer.checkIdentical(
							node.getFile(true),
		                    node.getFile(false));

					//no difference was reported, so the user is notified
					//that the files are identical
					MessageDialogs.showMessage(
							messages.getString("Files_are_identical"),
			              messages.getString("Information"),
			              JOptionPane.INFORMATION_MESSAGE);
				} catch (DiffException de) 
				{
					if (log.isDebugEnabled()) 
					{
						log.debug(de,de);
					}
					//informs the user that the files are not the same
					MessageDialogs.showMessage(
							de.getMessage(),
			              messages.getString("Information"),
			              JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}
	
    /**
     * Compare the left and right file for binary equality. 
     * The method does nothing if there is no previous call to 
     * openFiles method.
     */
    private void compareBinary()
    {
        if (pendingNode != null)
        {
            File leftFile = pendingNode.getFile(true);
            File rightFile = pendingNode.getFile(false);

            //if leftFile and rightFile exist
            if (leftFile != null && rightFile != null)
            {
                try
                {
                	// Uses the comparison mode in option "diff.dirs.binary.comparison", 2 when
                	// unset. If the comparison is interrupted, the node's state stays as it was,
                	// but the table is still refreshed.
                	int res = FileComparer.compare(leftFile, rightFile,
                			Options.getInstance().getInteger("diff.dirs.binary.comparison", 2),null);
                	//the result is set on the node
                	pendingNode.setState(res);
                }
                catch (InterruptedException e)
                {
                }
                
                //tell the model that the node was modified
                fireDataChanged();
            }
        }
        //no files open
        pendingNode = null;
    }

	/**
	 * Creates/returns the tree.
	 * 
	 * @return the created tree
	 */
	@Override
	protected TreeTableTree createTree() 
	{
		DiffTreeTable treeModel = new DiffTreeTable(this);
		
		TreeUtil.configure(treeModel);
		
		return treeModel;
	}
	
	/**
	 * Returns the tree model.
	 * 
	 * @return DiffTreeTable
	 */
	DiffTreeTable getTreeModel()
	{
		return (DiffTreeTable) tree;
	}
	
	
	/**
	 * Sets the model.
	 * 
	 * @param model The model to set.
	 */
	@Override
	public void setTreeTableModel(TreeTableModel model) 
	{
		super.setTreeTableModel(model);
		requestFocus();
		
		// Kept so getTreeTableModel returns the model that was set, not the adapter the base class
		// builds.
		this.model = model;

		TableColumn column;
		
		// Columns 0 to 2 and 4 to 6 are name, size and date for the two sides; column 3 is the
		// narrow state column between them. The date width depends on the platform's date format.
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(128);
		column.setMaxWidth(5000);
		
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(50);
		column.setMaxWidth(100);
		
		column = getColumnModel().getColumn(2);
		if (PlatformUtil.usesWideDateFormat())
		{
			column.setPreferredWidth(130);
		} else 
		{
			column.setPreferredWidth(105);
		}
		column.setMaxWidth(140);
		
		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(15);
		column.setMaxWidth(15);
		
		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(120);
		column.setMaxWidth(5000);

		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(50);
		column.setMaxWidth(100);

		column = getColumnModel().getColumn(6);
		if (PlatformUtil.usesWideDateFormat()) 
		{
			column.setPreferredWidth(130);
		} else 
		{
			column.setPreferredWidth(105);
		}
		column.setMaxWidth(140);
	}

	public TreeTableModel getTreeTableModel() 
	{
		return model;
	}
}
