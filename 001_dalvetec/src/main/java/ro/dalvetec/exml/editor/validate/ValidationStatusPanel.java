/*
 * Shows one validation problem of the current document as a status line: a severity icon, a
 * read-only message field and a button that opens additional information. Callers drive it through
 * onProblemSelected, which picks a navigable validation item from the shared ProblemsModel, stores
 * it in currentProblem, updates text, icon and tooltips, and tells the VisibilityListener when the
 * panel's visibility flips. Mouse handlers on the icon and the message field read currentProblem
 * back from the model to show a detail pop-up through ProblemNavigator, to open its location, or
 * to show a context menu. That menu gets quick-fix entries from findQuickFixes each time it opens,
 * and goes back to a single copy entry when it closes.
 */
package ro.dalvetec.exml.editor.validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.controllers.ErrorReporter;
import ro.dalvetec.exml.editor.ClipboardUtil;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.location.LocationOpener;
import ro.dalvetec.exml.editor.quickfix.ApplyDefaultQuickFixes;
import ro.dalvetec.exml.editor.results.ResultNavigator;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixExecutor;
import ro.dalvetec.quickfix.QuickFixSupport;
import ro.dalvetec.quickfix.QuickFixType;
import ro.dalvetec.quickfix.QuickFixes;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.LocationInfo;
import ro.dalvetec.ui.PopUpManager;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.ActionButtons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.ValidationPopupMenu;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.problems.ProblemHandler;
import ro.dalvetec.ui.problems.ProblemItem;
import ro.dalvetec.ui.problems.ProblemSelectionListener;
import ro.dalvetec.ui.problems.ProblemType;
import ro.dalvetec.ui.problems.ProblemsModel;
import ro.dalvetec.ui.problems.ValidationItem;

/**
 * This panels displays validation information according to the current edited file.
 */
public class ValidationStatusPanel extends JPanel implements ProblemSelectionListener {
	/**
	 * True if the status field is always visible. False if it is visible only if some
	 * relevant problems exist
	 */
	private boolean alwaysShowStatus = Options.getInstance().getBooleanProperty("validation.always.show.status");
	
	/**
	 * For I18N.
	 */
	protected static final Translator translator = I18nSupport.getTranslator();
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ValidationStatusPanel.class.getName());
	   
	/**
	 * The field containing the text message.
	 */
	public UndoableTextField messageField;
	
	/** The problems model */
	private ProblemsModel problemsModel;

	/**
	 * The label that contains the severity icon.
	 */
	private JLabel iconLabel;
	

	/**
	 * The button that allows to see the HTML document that gives the user information 
	 * about the reported problem.
	 */
	JButton seeMoreButton;

	/**
	 * The listener for visibility changes of this status panel.
	 */
	private VisibilityListener visibilityListener;

	/**
	 * True while a location is being opened.
	 */
	private boolean opening;
	
	/**
	 * Allows opening a location represented in this panel.
	 */
	private LocationOpener locationOpener;

	/**
	 * The currently displayed problem.
	 */
	private ProblemItem currentProblem;
	/**
	 * The context menu of the message field.
	 */
	private final ValidationPopupMenu popupMenu = 
			new ValidationPopupMenu(null);
	
	/**
	 * Constructor.
	 * 
	 * @param problemsModel Problems model.
	 * @param problemHandler Problem handler used to open the problem item.
	 * @param fixVersionAction Optional action added as a button, may be null.
	 */
	public ValidationStatusPanel(final ProblemsModel problemsModel,
			final ProblemHandler problemHandler, Action fixVersionAction) {
		// The model is kept in a field because onProblemSelected, findQuickFixes and the actions
		// look problems up in it later; the listeners below capture the same parameter.
		this.problemsModel = problemsModel;
		setLayout(new BorderLayout(0, 0));
		setOpaque(false);
		this.setFocusable(false);

		// The message field is read-only but keeps its text selection, which the right-click
		// handler and the copy action rely on.
		messageField = new UndoableTextField(null, null, 0, false);
		messageField.setEditable(false);
		messageField.setBorder(PanelBorders.createEmptyBorder(0, 3, 0, 0));
		messageField.setOpaque(false);
		if (LFDetector.isMacLF()) {
			// Mac OS X: avoid default "selected text blue background" 
			messageField.setBackground(new Color(0, 0, 0, 0));
		}
		
		add(messageField, BorderLayout.CENTER);
		
		JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
		
		// The optional action becomes a button left of the icon only when the toolbar is not
		// hidden; a null action adds no button.
		if(fixVersionAction != null && !EditorSettings.isToolbarHidden()) {
			iconPanel.add(ActionButtons.createButton(fixVersionAction));
		}
		
		// The error icon is only the starting image; onProblemSelected replaces it according to
		// the chosen problem's severity and ignored state, or clears it.
		iconLabel =  new JLabel(Icons.getIcon("/images/ValidationError12.png"));
		getIconLabel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		getIconLabel().setText(null);
		getIconLabel().setToolTipText(translator.getString("Double_click_for_details"));
		getIconLabel().setVerticalAlignment(SwingConstants.CENTER);
		getIconLabel().setHorizontalAlignment(SwingConstants.CENTER);
		getIconLabel().setBorder(PanelBorders.createEmptyBorder(0, 3, 0, 0));
		getIconLabel().setOpaque(true);
		// Fixing both preferred and maximum size at 16 by 16 keeps the icon slot the same width
		// even when onProblemSelected sets the icon to null.
		Dimension iconDim = new Dimension(16, 16);
		getIconLabel().setPreferredSize(iconDim);
		getIconLabel().setMaximumSize(iconDim);
		// Double-clicking the icon shows the detail pop-up for currentProblem; nothing happens
		// until onProblemSelected has stored one.
		getIconLabel().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					if (currentProblem != null) {
						// Show the problem details
						int currentProblemIndex = problemsModel.indexOf(currentProblem);
						// The navigator starts at the current problem's row in the model, so the
						// pop-up can step from there to neighbouring validation items.
						ProblemNavigator navigator = new ProblemNavigator(problemsModel, currentProblemIndex);
						ProblemItem problemItem = problemsModel.getItem(currentProblemIndex);
						Object problemData = problemItem.getData();
						LocationInfo locationInfo = problemItem.getLocation();
						
						// For DocumentPositionedInfo data the pop-up gets the HTML rendering
						// instead of the plain location text, keeping the system id and URL when a
						// location exists.
						if (problemData instanceof DocumentPositionedInfo) {
							// Add the HTML text of the problem to the location info.
							DocumentPositionedInfo dpi = (DocumentPositionedInfo) problemData;
							if (locationInfo != null) {
								locationInfo = new LocationInfo(
										dpi.asHTML(), 
										locationInfo.getSystemId(), 
										locationInfo.getUrl());
							} else {
								locationInfo = new LocationInfo(dpi.asHTML());
							}
						}
						
						// The first and last flags tell the pop-up whether the shown item is the
						// first or last validation item of the model.
						PopUpManager.getInstance().showProblem(
								navigator, locationInfo,  
								navigator.isFirst(), navigator.isLast());
					}
						
				}
			}
		});
		iconPanel.add(getIconLabel());

		// The see-more button starts hidden; onProblemSelected shows it only when the current
		// problem carries an additional-information URL.
		seeMoreButton = ActionButtons.createIconButton(
				Icons.getIcon("/images/SeeMore16.png"));
		seeMoreButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		seeMoreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button is visible only after onProblemSelected stored a problem with such a
				// URL, so currentProblem is expected to be set when this runs.
				int currentProblemIndex = problemsModel.indexOf(currentProblem);
				ProblemItem problemItem = problemsModel.getItem(currentProblemIndex);
				Object problemData = problemItem.getData();
				if (problemData instanceof DocumentPositionedInfo) {
					DocumentPositionedInfo dpi = (DocumentPositionedInfo) problemData;
					URL url = dpi.getAdditionalInfo();
					if (url != null) {
						// Show the problem additional information
						UrlOpener.openUrl(url, false);
					}
				}
			}
		});
		seeMoreButton.setVisible(false);
		iconPanel.add(seeMoreButton);

		// Quick-fix entries are appended after the copy entry on every opening and stripped again
		// on closing, so they always match the problem that is current at that moment.
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				List<IQuickFix> quickFixes = findQuickFixes();
				// hasDefault starts true so that an empty list from findQuickFixes, meaning
				// default fixes exist only for other problems, still leaves the apply-all entry
				// enabled.
				boolean hasDefault = true;
				if (quickFixes != null) {
					if (!quickFixes.isEmpty()) {
						// A leading null is the marker from findQuickFixes for no default fixes
						// anywhere; it is removed before the remaining items are turned into
						// actions.
						hasDefault = quickFixes.get(0) != null;
						if (!hasDefault) {
							quickFixes.remove(0);
						}

						// The list has no null left at this point, which hasUnignoreQuickFix needs
						// because it reads each element's type.
						boolean hasUnignore = hasUnignoreQuickFix(quickFixes);
						popupMenu.addSeparator();
					
						for (Iterator<IQuickFix> it = quickFixes.iterator(); it.hasNext();) {
							QuickFixAction quickFixAction = new QuickFixAction(it.next());
							// When an unignore fix is present, every fix of another type is added
							// but disabled, so only unignore fixes can be chosen.
							if (hasUnignore) {
								// Disable all options that cannot co-exist with Unignore
								quickFixAction.setEnabled(quickFixAction.quickFix.getQuickFixType() == QuickFixType.UNIGNORE_QF);
							}
							popupMenu.add(quickFixAction);
						}
					}
					
					// The apply-all entry is added for any non-null result, even when the current
					// problem has no fixes of its own, and is enabled only when some default fix
					// exists.
					popupMenu.addSeparator();

					ApplyAllQuickFixesAction applyAllQuickFixesAction = new ApplyAllQuickFixesAction();
					applyAllQuickFixesAction.setEnabled(hasDefault);
					popupMenu.add(applyAllQuickFixesAction);
				}
			}
			
			// Closing the menu removes the quick-fix entries and separators and restores the
			// single copy entry that the constructor also adds, so each opening starts from the
			// same state.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				popupMenu.removeAll();
				
				popupMenu.add(new CopyAction());
			}
			
			// On cancel, the selection made by the right-click handler is dropped.
			public void popupMenuCanceled(PopupMenuEvent e) {
				messageField.select(0, 0);
			}
		});
		
		popupMenu.add(new CopyAction());
		
		add(iconPanel, BorderLayout.WEST);
		
		// Clicks act only while a problem is current and its index is below the model size: a
		// double click shows the detail pop-up, a right click the context menu, and any other
		// click opens the problem.
		messageField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	if (currentProblem != null) {
                    int currentProblemIndex = problemsModel.indexOf(currentProblem);
                    if (currentProblemIndex < problemsModel.size()) {
            	    	ProblemItem problemItem = problemsModel.getItem(currentProblemIndex);
            	        if (e.getClickCount() == 2) {
            	        	// A double click first replaces the system clipboard content with an
            	        	// empty string and clears the field's selection, then builds the same
            	        	// detail pop-up as the icon does.
            	        	StringSelection ss = new StringSelection("");
            	            ClipboardUtil.setClipboard(getToolkit().getSystemClipboard(), ss, ss);  
            	            messageField.select(0, 0);
            	            ProblemNavigator navigator = new ProblemNavigator(problemsModel, currentProblemIndex);
            	            
            				Object problemData = problemItem.getData();
            				LocationInfo locationInfo = problemItem.getLocation();
            				
        					if (problemData instanceof DocumentPositionedInfo) {
        						// Add the HTML text of the problem to the location info.
        						DocumentPositionedInfo dpi = (DocumentPositionedInfo) problemData;
        						if (locationInfo != null) {
        							locationInfo = new LocationInfo(
        									dpi.asHTML(), 
        									locationInfo.getSystemId(), 
        									locationInfo.getUrl());
        						} else {
        							locationInfo = new LocationInfo(dpi.asHTML());
        						}
        					}
					
            				PopUpManager.getInstance().showProblem(
            				    navigator, locationInfo,  
            				    navigator.isFirst(), navigator.isLast()); 
            				   
				    	} else if (SwingUtilities.isRightMouseButton(e)){
				    		// With no selection the whole message is selected, so the menu's copy
				    		// entry copies all of it; an existing partial selection is kept.
				    		if (messageField.getSelectedText() == null) {
				    			// Select the whole message when nothing is selected
				    			messageField.selectAll();
				    		}
				    		popupMenu.show(e.getComponent(), e.getX(), e.getY());
				    	} else {
				    		// Openable problems go to the problem handler; others are opened
				    		// through openLocation from the system id of their
				    		// DocumentPositionedInfo, and any other data is ignored.
				    		if (problemItem.isOpenable()) {
				    			// problem can be opened
				    			problemHandler.open(problemItem,
				    					e.getClickCount() == 2, true);
				    		} else {
				    			Object problemData = problemItem.getData();
			                    if (problemData instanceof DocumentPositionedInfo) {
			                    	DocumentPositionedInfo dpi = (DocumentPositionedInfo) problemData;
			                    	openLocation(dpi);
			                    }
				    		}
				    	}
                    }
            	}
            }
		});
		
		messageField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The panel starts hidden unless the always-show option is on; onProblemSelected makes it
		// visible once validation items exist.
		setVisible(alwaysShowStatus);
	}
	
	/**
	 * Resolve quick fixes for the current problem.
	 * 
	 * @return	List of quick fixes for the current problem, or null.
	 * 			Note: can be an empty list if 'default' quick fixes exist for other problems,
	 * 			or have the first element null if no 'default' quick fixes exist.
	 */
	private List<IQuickFix> findQuickFixes() {
		// Null is returned unless an editor manager exists and its current editor is initialized
		// with an EditorPageHost page; the quick-fix actions later cast that page, and they are
		// only built from a non-null result.
		List<IQuickFix> quickFixes = null;
		
		EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
        if (editorManager != null) {
            Editor currentEditor = editorManager.getCurrentEditor();
            if (currentEditor != null && currentEditor.isInitialized() &&
                    currentEditor.getCurrentPage(false) instanceof EditorPageHost) {
                // The current problem's own fixes are taken only when its data is a
                // ValidationProblemDPI; any other data leaves the list null.
                ProblemItem problemItem = problemsModel.getItem(problemsModel.indexOf(currentProblem));
                if (problemItem != null) {
                	Object data = problemItem.getData();
                	if (data instanceof ValidationProblemDPI) {
                		quickFixes = ((ValidationProblemDPI)data).getQuickFixes();
                	}
                
	        		boolean hasDefault = false;
	        		// Build the list of active validation problems
	        		List<ValidationProblemDPI> activeProblems = new ArrayList<>();
	        		// All validation problems in the model are collected, skipping null items and
	        		// data that is not a ValidationProblemDPI, so QuickFixes.selectFixes can tell
	        		// whether any default fix exists in the whole model.
	        		List<ProblemItem> items = problemsModel.getItems(ProblemType.VALIDATION);
	        		if (items == null) {
	        			items = Collections.emptyList();
	        		}
	        		for (ValidationProblemDPI p: items.stream()
	        				.filter(Objects::nonNull)
	        				.map(ProblemItem::getData)
	        				.filter(ValidationProblemDPI.class::isInstance)
	        				.map(ValidationProblemDPI.class::cast)
	        				.collect(Collectors.toList())) {
	        			activeProblems.add(p);
	        		}
	        		// A non-empty selection of default fixes, from any problem, is enough to
	        		// enable the apply-all entry.
	        		if (!QuickFixes.selectFixes(activeProblems).isEmpty()) {
	        			hasDefault = true;
	        		}
		        	
                	// The result has three shapes: null when there are neither own fixes nor
                	// defaults, an empty list when only defaults exist, and the own fixes with a
                	// null inserted at index 0 when no default exists. For example, two own fixes
                	// and no defaults give [null, fix1, fix2].
                	if (quickFixes == null || quickFixes.isEmpty()) {
                		quickFixes = hasDefault ? new ArrayList<>() : null;
                	} else {
	                	if (!hasDefault) {
	        				quickFixes.add(0, null);
	        			}
                	}
                }
            }
        }
        
        return quickFixes;

	}
	
	/**
	 * Returns true as soon as one fix has type UNIGNORE_QF; a null or empty list gives false.
	 */
	private boolean hasUnignoreQuickFix(List<IQuickFix> quickFixes) {
		if (quickFixes != null && !quickFixes.isEmpty()) {
			for (IQuickFix quickFix : quickFixes) {
				if (quickFix.getQuickFixType() == QuickFixType.UNIGNORE_QF) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the location if it can be opened.
	 * @param info - the document positioned info that contains the system id.
	 */
	private void openLocation(final DocumentPositionedInfo info) {
		// Opening is skipped while another open is in progress, when no opener was set, or when
		// the info has no non-blank system id; the opening flag stops a second click from starting
		// a parallel open.
		if ( !opening && locationOpener != null && info != null && info.getSystemID() != null && info.getSystemID().trim().length() > 0) {
            try {
				// The system id must parse as a URL; a malformed one is reported to the user,
				// nothing is opened and opening stays false.
				final URL url = new URL(info.getSystemID());
				opening = true;
                // The open runs in a NamedAction that is invoked at once with a null event; its
                // finally block clears the opening flag whether or not openAndShowLocation throws.
                new NamedAction(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	try {
                            locationOpener.openAndShowLocation(url, info, true, null);
                        } catch (IOException e1) {
                            if(logger.isDebugEnabled()) {
                                logger.debug("Cannot open the file due to " + e1);
                            }
                            // Read failures are logged at debug level and then handed to
                            // ErrorReporter.
                            ErrorReporter.report(e1);
                        } finally{
                        	opening = false;
                        }
                    }
                }, "Open").actionPerformed(null);
            } catch (MalformedURLException e1) {
                if(logger.isDebugEnabled()) {
                    logger.debug("The URL is malformed " + e1);
                }
                ErrorDisplay.showMessage(translator.getString("Cant_open_the_specified_file") + " : " + e1.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
                
		}
	}

	/**
     * Set the visibility listener.
     * 
     * @param visibilityListener The visibility listener.
     */
    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
    
	/**
	 * Re-evaluates what the status line shows after a selection in the problems view. The panel is
	 * visible when validation items exist or always-show is on. A validation item near the given
	 * index is then chosen, and its text, icon, tooltips and see-more button are set; when the
	 * panel is hidden or no item is found, these are cleared.
	 */
	@Override
	public void onProblemSelected(int currentProblemIndex, int selectedRow, boolean sameDocument, boolean onProblemsFinder) {
        // An index of -1, meaning no selection, is treated as the first model row.
        if (currentProblemIndex == -1) {
        	currentProblemIndex = 0;
        }
        
        // Visible component of this status panel is determined by the following 
        // pieces of information:
        //    - always show flag
        //    - current problem index
        //    - problems model 
        // 
        // The visibility listener is notified when the component changes it's visibility.
        boolean controllViewVisibleOld = this.isVisible();
        // Only VALIDATION items decide visibility; other problem types in the model never make the
        // panel appear.
        List<ProblemItem> items = problemsModel.getItems(ProblemType.VALIDATION);
        if (items.isEmpty() ) {
            // There are no errors 
            currentProblem = null;
            this.setVisible(alwaysShowStatus);
            getIconLabel().setVisible(false);
        } else {
            this.setVisible(true);
            getIconLabel().setVisible(true);
            // There are errors.
        }
        // The listener hears only real changes, compared against the visibility recorded before
        // this call.
        if (visibilityListener != null && controllViewVisibleOld != this.isVisible()) {
            visibilityListener.onVisibilityChanged(this.isVisible());
        }
		
		
		// find corresponding problem item
        boolean visible = false;
        // Nothing is picked when the panel is hidden or the index is past the model's end; visible
        // then stays false and the display is cleared below.
        if (this.isVisible() 
        		&& (currentProblemIndex < problemsModel.size())) {
            ProblemItem currentProblem = problemsModel.getItem(currentProblemIndex);
            // When the selected row is not a validation item, the nearest navigable validation
            // item above it is used, or failing that the first VALIDATION item. For index 3 over
            // rows [navigable validation, other, non-navigable validation, other], the backward
            // scan skips row 2 and picks row 0.
            if (!(currentProblem instanceof ValidationItem)) {
            	//we want to see a error problem on status line
            	for (int i = currentProblemIndex - 1; i >= 0; i--) {
            		ProblemItem item = problemsModel.getItem(i);
            		if (item instanceof ValidationItem && isNavigableProblem(item)) {
            			currentProblem = item;
            			break;
            		}
            	}
            	if (!(currentProblem instanceof ValidationItem) && !items.isEmpty()) {
            	    currentProblem = items.get(0);
            	}
            }
            
            if (currentProblem instanceof ValidationItem) {
                // If the current problem is not navigable forward and backward, search it.
                if (!isNavigableProblem(currentProblem)) {
                	// A non-navigable validation item is replaced by the first navigable
                	// validation item from the selected index onward, or kept when none exists.
                	currentProblem = findNextErrorFrom(currentProblemIndex, currentProblem);
                }

                visible = true;
				LocationInfo locationInfo = currentProblem.getLocation();
                // The message is the location text, or empty with no location; the caret moves to
                // 0 only for non-empty text, so a long message shows its start.
                String text = locationInfo != null ? locationInfo.getText() : null;
				Object relatedObject = currentProblem.getData();
                messageField.setText(text);
                messageField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                if(text != null && text.length() > 0) {
                	messageField.setCaretPosition(0);
                }
                // The tooltip helper takes a list of items; here it gets a list with just the
                // shown problem.
                List<ProblemItem> errors = new ArrayList<ProblemItem>();
                errors.add(currentProblem);
                messageField.setToolTipText(ProblemItem.buildTooltipText(errors));
			
                // A severity other than info, warning, error or fatal error leaves the previous
                // icon and an empty type, so the tooltip is only the details hint.
                int severity = ((ValidationItem) currentProblem).getSeverity();
                String problemType = "";
                
				// Ignored state can only come from ValidationProblemDPI data; ignored problems get
				// the disabled variant of the severity icon.
				boolean ignored = relatedObject instanceof ValidationProblemDPI && 
						((ValidationProblemDPI)currentProblem.getData()).isIgnored();
                if (severity == DocumentPositionedInfo.SEVERITY_INFO) {
                	getIconLabel().setIcon(Icons.getIcon(
						ignored 
                			? "/images/ValidationInfoDisabled12.png"
							: "/images/ValidationInfo12.png"));  
                	problemType = translator.getString("Info");
                } else if (severity == DocumentPositionedInfo.SEVERITY_WARN) {
                	getIconLabel().setIcon(Icons.getIcon(
                			ignored
                			? "/images/ValidationWarningDisabled12.png"
							: "/images/ValidationWarning12.png"));  
                	problemType = translator.getString("Warning");
                } else if (severity == DocumentPositionedInfo.SEVERITY_ERROR) {
                	getIconLabel().setIcon(Icons.getIcon(
                			ignored 
                				? "/images/ValidationErrorDisabled12.png"
								: "/images/ValidationError12.png")); 
                	problemType = translator.getString("Error");
                } else if (severity == DocumentPositionedInfo.SEVERITY_FATAL) {
                	getIconLabel().setIcon(Icons.getIcon(
                			ignored
                				? "/images/ValidationFatalErrorDisabled12.png" 
								: "/images/ValidationFatalError12.png")); 
                	problemType = translator.getString("Fatal_error");
                }
                getIconLabel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                String doubleClickForDetails = translator.getString("Double_click_for_details");
                // The hint is joined after the type with its first letter lower-cased. With an
                // English hint 'Double click for details' and a warning, the tooltip reads
                // 'Warning - double click for details'.
                String tip = problemType.isEmpty() 
                		? doubleClickForDetails
                		: problemType + " - " + doubleClickForDetails.substring(0, 1).toLowerCase() + doubleClickForDetails.substring(1);
                
                getIconLabel().setToolTipText(tip);
				
				// Storing the chosen item here is what the mouse handlers, the copy action and
				// findQuickFixes later read; up to this line the local variable shadows the field.
				this.currentProblem = currentProblem;
				String additionalLink = null;
				boolean enabledSeeMore = false;
				// The see-more button appears only for DocumentPositionedInfo data with an
				// additional-info URL, and its tooltip shows that URL's text; otherwise the
				// tooltip is set to null.
				if (relatedObject instanceof DocumentPositionedInfo) {
				    DocumentPositionedInfo dpi = (DocumentPositionedInfo) relatedObject;
				    URL additionInfo = dpi.getAdditionalInfo();
				    if (additionInfo != null) {
				        enabledSeeMore = true;
				        additionalLink = additionInfo.toString();
				    }
				}
				seeMoreButton.setVisible(enabledSeeMore);
				seeMoreButton.setToolTipText(additionalLink);
            } else {
            	// When no validation item was chosen but validation items exist, visible becomes
            	// true, so the previous text and icon are kept rather than cleared.
            	if (!items.isEmpty()) {
            		visible = true;
            	}
            }
        }
        
        // Besides text, tooltip and icon, the hand cursors go back to the default; currentProblem
        // itself is reset only when there are no validation items.
        if (!visible) {
            messageField.setToolTipText(null);
            messageField.setText(null);
            getIconLabel().setIcon(null);
            getIconLabel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            messageField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            seeMoreButton.setVisible(false);
        }
	}

	/**
	 * Find the next navigable problem item starting with an index. If not found, the
	 * default parameter will be returned.
	 * 
	 * @param currentIndex Current index.
	 * @param defaultItem Default item in case that no navigable problem item was found.
	 * 
	 * @return The next navigable item starting with the <code>currentIndex</code>
	 *         element, or the <code>defaultItem</code>.
	 */
	private ProblemItem findNextErrorFrom(int currentIndex, ProblemItem defaultItem) {
		// The scan starts at currentIndex itself and runs to the model's end; it never wraps to
		// earlier rows.
		ProblemItem foundedError = defaultItem;
		for (int i = currentIndex; i < problemsModel.size(); i++) {
			ProblemItem item = problemsModel.getItem(i);
			if (item instanceof ValidationItem) {
				// Found the first navigable problem item, show it
				if (isNavigableProblem(item)) {
					foundedError = item;
					break;
				}
			} 
		}
		return foundedError;
    }
	
	/**
	 * Indicates if the problem is navigable forward and backward. Navigable problems should have 
	 * a valid offset and a non-zero length.
	 * 
	 * @param item The problem to check.
	 * 
	 * @return <code>true</code> if the problem is navigable.
	 */
	private boolean isNavigableProblem(ProblemItem item) {
		// Example: offset 10 with length 5 is navigable, while offset -1 or length 0 is not.
		return item instanceof ValidationItem 
				&& item.getOffset() >= 0 && item.getLength() != 0;
	}


	/**
	 * Without an opener, clicks on problems that are not openable do nothing, because openLocation
	 * returns early.
	 */
	public void setLocationOpener(LocationOpener locationOpener) {
		this.locationOpener = locationOpener;
	}

	
	/**
	 * Shows or hides the panel at once; the next onProblemSelected shows it anyway when validation
	 * items exist.
	 */
	public void setAlwaysShowStatus(boolean alwaysShowStatus) {
		this.alwaysShowStatus = alwaysShowStatus;
		setVisible(alwaysShowStatus);
	}

	
	/**
	 * Local class for navigating between item problems.
	 */
	private static class ProblemNavigator implements ResultNavigator {
		
		/**
		 * Moves backward from currentIndex past rows that are not validation items and returns the
		 * first validation item's location, switched to the HTML of its DocumentPositionedInfo
		 * when present. The index moves even when nothing is found, ending at 0 with null
		 * returned; the forward argument is not read.
		 */
		@Override
		public LocationInfo previousPosition(boolean forward) {
			LocationInfo locationInfo = null;
			while (currentIndex > 0) {
				ProblemItem item = this.problems.getItem(--currentIndex);
				if (item instanceof ValidationItem) {
    				locationInfo = item.getLocation();
					Object problemData = item.getData();
					if (problemData instanceof DocumentPositionedInfo) {
						DocumentPositionedInfo dpi = (DocumentPositionedInfo) problemData;
						locationInfo = new LocationInfo(dpi.asHTML(), 
								locationInfo != null ? locationInfo.getSystemId() : null, 
								locationInfo != null ? locationInfo.getUrl() : null);
					}
					break;
				}
			}
			return locationInfo;
		}
		
		/**
		 * Mirror of previousPosition toward the end. Starting at 0 over rows [validation, other,
		 * validation], it skips row 1 and stops at 2, after which isLast is true; with no later
		 * validation item the index ends at size - 1 and null is returned.
		 */
		@Override
		public LocationInfo nextPosition(boolean forward) {
			LocationInfo locationInfo = null;
			while (currentIndex < this.problems.size() - 1) {
				ProblemItem item = this.problems.getItem(++currentIndex);
				if (item instanceof ValidationItem) {
    				locationInfo = item.getLocation();
					Object problemData = item.getData();
					if (problemData instanceof DocumentPositionedInfo) {
						DocumentPositionedInfo dpi = (DocumentPositionedInfo) problemData;
						locationInfo = new LocationInfo(dpi.asHTML(), 
								locationInfo != null ? locationInfo.getSystemId() : null, 
								locationInfo != null ? locationInfo.getUrl() : null);
					}
					break;
				}
			}
			return locationInfo;
		}
		
		/** The problems model */
    	private ProblemsModel problems = null;
		/** The current problem index */
		private int currentIndex = 0;
		/** The first validation item index in problems model */
		private int firstErrorIndex = -1;
		/** The last validation item index in problems model */
		private int lastErrorIndex = -1;
		
		/**
		 * Constructor.
		 * 
		 * @param problems Problems model.
		 * @param index Current index.
		 */
		public ProblemNavigator(
				ProblemsModel problems, 
				int index) {
			// The first and last validation rows are computed once from the model as it is now;
			// later model changes do not update isFirst and isLast.
			this.problems = problems;
	        currentIndex = index;
	        for (int i = 0; i < problems.size(); i++) {
	            ProblemItem item = problems.getItem(i);
	            if (item instanceof ValidationItem) {
	            	lastErrorIndex = i;
	            	if (firstErrorIndex == -1) {
	            		firstErrorIndex = i;
	            	}
	            }
	        }
		}
	    
		/**
		 * Both checks compare with the cached rows; with no validation items both stay -1 and
		 * neither is true for any index from 0 up.
		 */
		@Override
		public boolean isFirst() {
			return currentIndex == firstErrorIndex;
		}
		
		@Override
		public boolean isLast() {
			return currentIndex == lastErrorIndex;
		}
   }

	/**
	 * Action for copying the content to clipboard
	 */
	private final class CopyAction extends BaseAction {
		private CopyAction() {
			super(translator.getString("Edit_Copy"), Icons.getIcon("/images/Copy16.png"));
			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A selection is copied as it is; without one, the current problem's whole location
			// text is copied. The selection is cleared afterwards either way.
			String selected = messageField.getSelectedText();
			StringSelection ss = null;
			if (selected != null) {
			    ss = new StringSelection(selected); 
			} else {
    			int currentProblemIndex = problemsModel.indexOf(currentProblem);
	            if (currentProblemIndex < problemsModel.size()) {
            		ProblemItem item = problemsModel.getItem(currentProblemIndex);
    				ss = new StringSelection(item.getLocation().getText());
    			}
			}
			
			if (ss != null) {
				ClipboardUtil.setClipboard(getToolkit().getSystemClipboard(), ss, ss);  
			}
			messageField.select(0, 0);
		}
	}

	/**
	 * Action for a quick fix
	 */
	private final class QuickFixAction extends BaseAction {
		private QuickFixAction(IQuickFix quickFix) {
			// The menu label and icon come from the fix's name and the icon path for its quick-fix
			// type.
			super(quickFix.getName(), Icons.getIcon(QuickFixSupport.getIconPath(quickFix.getQuickFixType())));
			this.quickFix = quickFix;
		}

		public void actionPerformed(ActionEvent e) {
			QuickFixExecutor quickFixExecutor = QuickFixExecutor.getInstance();
			// The fix runs against the current page id of the current editor; the EditorPageHost
			// cast matches the check findQuickFixes makes before any fix entry is built.
			quickFixExecutor.executeQuickFix(quickFix, 
					null,	// No need to specify a parent component here.
							// Reports will be displayed in case of quick fix execution errors.
					((EditorPageHost) ApplicationContext.getInstance().getEditorManager().getCurrentEditor().getCurrentPage(false)).getCurrentPageID());
		}
		
		IQuickFix quickFix;
	}

	/**
     * Apply all default (indicated) QuickFixes 
     */
	private final class ApplyAllQuickFixesAction extends BaseAction {
		private ApplyAllQuickFixesAction() {
			super(translator.getString("Apply_all_default_quick_fix_proposals"), null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Applies the default fixes of the current page through ApplyDefaultQuickFixes, with
			// the same EditorPageHost cast as the single-fix action.
			new ApplyDefaultQuickFixes((EditorPageHost) ApplicationContext.getInstance().getEditorManager().getCurrentEditor().getCurrentPage(false)).actionPerformed(null);
		}
	}

	public JLabel getIconLabel() {
		return iconLabel;
	}

	/**
	 * The one menu instance is reused for every opening, with its entries rebuilt by the popup
	 * listener set up in the constructor.
	 */
	public ValidationPopupMenu getPopupMenu() {
		return popupMenu;
	}

}
