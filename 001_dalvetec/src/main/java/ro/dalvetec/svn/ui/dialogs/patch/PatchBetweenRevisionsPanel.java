package ro.dalvetec.svn.ui.dialogs.patch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNRevisionRange;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.history.RevisionDialogFactory;
import ro.dalvetec.ui.NumericDocument;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * <i>Create patch between revisions</i> panel implementation. It defines
 * <code>PatchBetweenRevisionsPanel#fromSelector</code> and
 * <code>PatchBetweenRevisionsPanel#toSelector</code> controls for a local item or
 * a repository URL.
 */
public class PatchBetweenRevisionsPanel extends PatchPanel {

    /** Base item */
    private final JPanel workingCopyPanel = new JPanel(new GridBagLayout());
    /**
     * The path label and field are hidden for repository items, where only the URL is shown.
     */
    private final JLabel pathLabel = new JLabel(messages.getString("Path") + ":");
    final UndoableTextField pathField = new UndoableTextField();
    final UndoableTextField urlField = new UndoableTextField();
    private SVNContext context;
    
    /** 
     * The URL to work on. Used only when working with remote items. 
     * Used by any nested RevisionSelector.
     */
    private SVNURL repositoryUrl;
    
    /** 
     * Whether to try to ignore URL ancestry when diffing. Used by any nested 
     * RevisionSelector. 
     */
    private boolean ignoreAncestry;

    /** First revision to be used when creating the patch. */
    private SVNRevision startRevision;

    /** Second revision to be used when creating the patch. */
    private SVNRevision endRevision;

    /** Selects the diff start revision. */
    private final RevisionSelector fromSelector = 
        new RevisionSelector(messages.getString("From"));
    /** Selects the diff end revision. */
    private final RevisionSelector toSelector = 
        new RevisionSelector(messages.getString("To"));

    /**
     * Creates the panel; the path and URL fields are read-only.
     */
    public PatchBetweenRevisionsPanel() {
        super(
            PatchPanelId.PATCH_BETWEEN_REVISIONS_PANEL_ID,
            messages.getString("Create_patch_between_revisions"),
            messages.getString("Select_revisions_to_create_patch_between"),
            PatchPanelId.PATCH_OPTIONS_PANEL_ID);
            
        // Both fields only display the selected item; revisions are changed through the selectors.
        pathField.setEditable(false);
        urlField.setEditable(false);
    }

    /**
     * Creates a panel containing revision selectors ({@link RevisionSelector}).
     * 
     * @return The panel to be shown.
     * @see PatchPanel#createContentPanel() 
     */
    @Override
    protected JPanel createContentPanel() {
        JPanel patchBetweenRevisionsPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(0, 0, 0, 0);
        patchBetweenRevisionsPanel.add(createPathPanel(), gc);
        
        // Adds the panel displaying the first revision to choose. 
        fromSelector.layoutComponents();
        gc.gridy ++;
        // The top inset is kept for the "to" selector as well, so both selectors sit 11 pixels
        // below the element above them.
        gc.insets.top = 11;
        patchBetweenRevisionsPanel.add(fromSelector, gc);
                
        // Adds the panel displaying the second revision to choose.
        toSelector.layoutComponents();
        gc.gridy ++;
        patchBetweenRevisionsPanel.add(toSelector, gc);
        
        gc.gridy ++;
        // An empty filler row takes all extra height, keeping the other rows packed at the top.
        gc.weighty = 1.0;
        gc.insets = new Insets(0, 0, 0, 0);
        patchBetweenRevisionsPanel.add(new JPanel(), gc);

        return patchBetweenRevisionsPanel;
    }
    
    /**
     * Creates a panel containg the path and URL of the working copy
     * file or folder.
     * @return the created panel.
     */
    private JPanel createPathPanel() {
        workingCopyPanel.setBorder(PanelBorders.createCompoundBorder(
                PanelBorders.createTitledBorder(
                        messages.getString("Working_copy_item")),
                PanelBorders.createEmptyBorder(3, 3, 7, 3)));

        pathLabel.setLabelFor(pathField);
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(0, 0, 0, 0);
        workingCopyPanel.add(pathLabel, gc);
        gc.gridx ++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0, 5, 0, 0);
        workingCopyPanel.add(pathField, gc);
        
        gc.gridx = 0;
        gc.gridy ++;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(7, 0, 0, 0);
        workingCopyPanel.add(new JLabel("URL:"), gc);
        gc.gridx ++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(7, 5, 0, 0);
        workingCopyPanel.add(urlField, gc);
        
        return workingCopyPanel;
    }

    /**
     * Determines whether both selected revisions are valid, that is
     * HEAD or a valid revision number.
     * @return <code>true</code> if the revision range is valid; <code>false</code> otherwise.
     */
    private boolean isInputValid() {
        return fromSelector.isRevisionValid() && toSelector.isRevisionValid();
    }

    /**
     * @return <code>true</code> if the entered revisions are valid.
     */
    @Override
    protected boolean canProceed() {
        return isInputValid();
    }    

    /**
     * @return the ID of the patch options panel.
     */
    @Override
    public String getNextPanelId() {
        return PatchPanelId.PATCH_OPTIONS_PANEL_ID.toString();
    }    
 
    /**
     * Should be called before showing the panel to an end-user, thus
     * associating the modifiable item with the panel. All needed fields
     * are filled.
     * 
     * @param  file                     Modified local item, or <code>null</code> if the
     *                                  modified item is external.
     * @param  url                      Modified item URL.
     * @param  ignoreAncestry           For external items, tells whether the current item URL
     *                                  is contiguous to the original one.
     * @param  startRevision            For local items, indicates the committed revision to which
     *                                  the modified item is to be reconciled. For external items,
     *                                  indicates the original URL revision.
     * @param  endRevision              For external items, indicates
     *                                  the original URL end revision.
     * @param  context
     *                                  Holds references.
     */
    public void setItems(
            File file, SVNURL url, boolean ignoreAncestry, SVNRevision startRevision, SVNRevision endRevision,
            SVNContext context) {
        this.context = context;
        // The repository URL is set only for remote items; the history dialog uses a non-null
        // value here to choose between browsing a URL and browsing a local file.
        this.repositoryUrl = (file == null) 
                                 ? url 
                                 : null;
        this.ignoreAncestry = ignoreAncestry;
        this.startRevision = startRevision;
        this.endRevision = endRevision;

        workingCopyPanel.setBorder(PanelBorders.createCompoundBorder(
                PanelBorders.createTitledBorder(
                        messages.getString((file != null)
                            ? "Working_copy_item"
                            : "Repository_item")),
                PanelBorders.createEmptyBorder(3, 3, 7, 3)));
        
        if (file != null) {
            pathLabel.setVisible(true);
            pathField.setVisible(true);
            pathField.setText(file.getAbsolutePath());
            pathField.setToolTipText(file.getAbsolutePath());
            // url is dereferenced for local items too, so callers must pass a non-null URL
            // whenever they call this method.
            urlField.setText(url.toDecodedString());
            urlField.setToolTipText(url.toDecodedString());
        } else {
            pathLabel.setVisible(false);
            pathField.setVisible(false);
            pathField.setText(null);  
            urlField.setText(url.toDecodedString());
            // A peg revision is appended only when it is a concrete number; HEAD and similar
            // revisions have a number of -1 or less and add nothing.
            if (startRevision.getNumber() > 0) {
                urlField.setText(urlField.getText() + "@" + 
                        startRevision.getNumber());
            }
        }
        
        // reset clicks HEAD and clears the field, so the click on "other" must come after it or
        // the "other" choice would be undone.
        fromSelector.reset();
        // Select the 'Other revision' option and fill in a default revision.
        fromSelector.otherButton.doClick();

        // For a local item the start revision number is written as is, even when it is -1 or
        // lower, and isRevisionValid then accepts it.
        if (file != null) {
            // Working copy item.
            fromSelector.revisionField.setText(Long.toString(startRevision.getNumber()));
        } else {
            // Repository item.
            if (startRevision.getNumber() > 0) {
                fromSelector.revisionField.setText(Long.toString(startRevision.getNumber()));
            } else if (endRevision != null && endRevision.getNumber() > 0) {
                fromSelector.revisionField.setText(Long.toString(endRevision.getNumber()));
            }
        }

        // The "to" selector always starts at HEAD.
        toSelector.reset();
    }
    
    /**
     * 
     * @return the URL in the {@link #urlField}
     */
    public String getUrlText() {
        return urlField.getText();
    }
    
    /**
     * Returns the history button.
     * @param isFromSelector {@code true} if the button is requested
     * from the {@link #fromSelector patch from} panel, or
     * {@code false} if it's requested from the {@link #toSelector patch to}
     * panel.  
     * @return the history button.
     */
    public JButton getHistoryButton(boolean isFromSelector) {
        return isFromSelector ? fromSelector.historyButton : toSelector.historyButton;
    }
    
    /**
     * Sets the give revision.
     * @param isFromSelector {@code true} if the revision is requested to 
     * be set on the {@link #fromSelector patch from} panel, or
     * {@code false} if it's to be set on the {@link #toSelector patch to}
     * panel.  
     * @param revision the text to set.
     */
    public void setRevision(boolean isFromSelector, long revision) {
        RevisionSelector selector = isFromSelector ? fromSelector : toSelector;
        // Clicking fires the listener, which enables the field before text is written; a revision
        // of 0 or less leaves the field empty.
        selector.otherButton.doClick();
        selector.revisionField.setText(
                revision > 0 ? Long.toString(revision) : "");
    }

    /**
     * Returns current revision range, as entered by the user.
     * 
     * @return The SVNRevisionRange object built from the 2 RevisionSelector objects.
     * @throws SVNException 
     */
    public SVNRevisionRange getRevisionRange() throws SVNException {
        // The range is built only when both selectors parse, so an invalid entry throws
        // SVNException instead of returning a partial range.
        return new SVNRevisionRange(fromSelector.getRevision(), toSelector.getRevision());
    }    
    
    /**
     * Allows an user to select a particular revision (HEAD by default). Has two named
     * buttons ("HEAD revision" and "other revision") and a text field.
     */
    private class RevisionSelector extends JPanel {

        /** The button used to select the HEAD revision. */
        private final JRadioButton headButton = 
            new JRadioButton(messages.getString("HEAD_revision"));

        /** The button used to for entering another revision. */
        private final JRadioButton otherButton = 
            new JRadioButton(messages.getString("Other_revision").toLowerCase() + ":");

        /** The text field used to enter the value of the custom revision. */
        private final UndoableTextField revisionField = 
            new UndoableTextField();

        /** The button to open the dialog for choosing the revision. */
        private final JButton historyButton = new HistoryButton(messages.getString("History"));

        
        /**
         * Creates the controls of this button.
         * 
         * @param  title
         *                     The title to be used.
         */
        private RevisionSelector(String title) {
            super();

            setLayout(new GridBagLayout());
            setBorder(PanelBorders.createCompoundBorder(
                PanelBorders.createTitledBorder(title), PanelBorders.createEmptyBorder(3, 3, 7, 3)));

            // Group the radio buttons
            ButtonGroup group = new ButtonGroup();
            group.add(headButton);
            group.add(otherButton);
            
            // The action listener enabling/disabling the text field
            // and history button
            ActionListener actionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // The text field and history button are enabled only while "other" is chosen.
                    boolean isSelected = headButton.isSelected();
                    revisionField.setEnabled(!isSelected);
                    historyButton.setEnabled(!isSelected);
                }
            };
                    
            // Add the listetner
            headButton.addActionListener(actionListener);
            otherButton.addActionListener(actionListener);

            // Restrict the text field to valid revision values
            revisionField.setDocument(new NumericDocument());
            historyButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                // An empty or unparsable field falls back to the start revision as the revision
                // preselected in the dialog.
                SVNRevision aRevision = startRevision;
                try {
                  aRevision = 
                    SVNRevision.create(NumberParserUtil.parseLong(revisionField.getText()));
                } catch (ro.dalvetec.basic.util.NumberFormatException nfEx) {
                  // Keep the start revision.
                }
                // The dialog writes the chosen revision back into revisionField. Remote items are
                // browsed by URL and local ones by the absolute file path.
                RevisionDialogFactory.getInstance(context)
                  .showRevisionDialog(revisionField,
                      repositoryUrl != null
                        ? repositoryUrl
                        : new File(pathField.getText()).getAbsoluteFile(),
                      ignoreAncestry,
                      repositoryUrl != null ? startRevision : null,
                      startRevision, endRevision,
                      // Use the entered revision as selected revision.
                      aRevision,
                      repositoryUrl != null && startRevision == SVNRevision.HEAD,
                      context.getParentWindow());
              }
            });

            // Reset the selector
            reset();
        }

        /**
         * Layout the controls of this button.
         */
        private void layoutComponents() {
            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 3;
            gc.gridheight = 1;
            gc.weightx = 1.0;
            gc.weighty = 0.0;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.WEST;
            gc.insets = new Insets(0, 0, 0, 0);
            add(headButton, gc);
            gc.gridy ++;
            gc.gridwidth = 1;
            gc.weightx = 0.0;
            add(otherButton, gc);
            gc.gridx ++;
            gc.weightx = 1.0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.insets.left = 5;
            add(revisionField, gc);
            gc.gridx ++;
            gc.weightx = 0.0;
            add(historyButton, gc);
        }

        /**
         * Selects the HEAD revision and clears the revision field.
         */
        private void reset() {
            headButton.doClick();
            revisionField.setText("");
        }

        /**
         * Determines whether the user input (revision number) is valid.
         * 
         * @return <code>true</code> if the entered revision number is valid
         *         or the HEAD revision was chosen; <code>false</code> otherwise.
         */
        private boolean isRevisionValid() {
            boolean isRevisionValid = false;
            try {
                // getRevision never returns null; it either returns a revision or throws, so the
                // result depends only on whether an exception occurs.
                isRevisionValid = getRevision() != null;
            } catch (SVNException saExc) {
              // Shows the parse error in the status bar, so this check is not free of side
              // effects.
              context.getStatusBar().showError(saExc.getMessage());
            }
            return isRevisionValid;
        }


        /**
         * Returns the chosen revision number.
         * 
         * @return HEAD if the user chose the "HEAD" button, otherwise the revision
         *         number entered in the text field.
         * @throws SVNException if the "other" button is chosen and the text field
         *         does not contain a valid revision number.
         */
        public SVNRevision getRevision() throws SVNException {
          
            long realRevision = -1;
            // HEAD is the default when "HEAD" is chosen; realRevision is not used outside the
            // parse.
            SVNRevision aRevision = SVNRevision.HEAD;

            if (otherButton.isSelected()) {
                try {
                    realRevision = NumberParserUtil.parseLong(revisionField.getText());
                    aRevision = SVNRevision.create(realRevision);
                } catch (ro.dalvetec.basic.util.NumberFormatException nfE) {
                  throw new SVNException(SVNErrorMessage.create(
                      SVNErrorCode.REVISION_NUMBER_PARSE_ERROR, 
                      messages.getString("No_revision_specified")));
                }
            }
            return aRevision;
        }
    }


    /**
     * Returns the name of the page to be shown in the help window.
     * @return <code>create-patch-two-revisions</code>
     */
    @Override
    public String getHelpPageID() {
        return "create-patch-two-revisions";
    }
}
