package ro.dalvetec.exml.zip.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ArchiveBrowserTree;
import ro.dalvetec.exml.zip.ArchiveTree;
import ro.dalvetec.exml.zip.actions.operations.ArchiveOperation;
import ro.dalvetec.ui.application.action.ActionStateListener;
import ro.dalvetec.ui.application.action.BaseAction;

/**
 * Generic action acting over a Zip archive file.
 *
 */
public abstract class ArchiveAction extends BaseAction implements ActionStateListener {
    /**
     * Delegate to the actual action implementation.
     */
    protected final ArchiveOperation delegate;

    /**
     * Constructor.
     *
     * @param key Key in message's bundle.
     * @param largeIcon Large icon.
     * @param smallIcon Small icon.
     * @param isIntoToolbar Displayed into toolbar or not.
     * @param delegate Delegate implementation.
     */
    public ArchiveAction(String key, Icon largeIcon, Icon smallIcon, boolean isIntoToolbar, ArchiveOperation delegate) {
        // Uses the default "Archive_Browser" group.
        this(key, largeIcon, smallIcon, "Archive_Browser", isIntoToolbar, delegate);
    }

    /**
     * Constructor.
     *
     * @param key Key in message's bundle.
     * @param largeIcon Large icon.
     * @param smallIcon Small icon.
     * @param group Group identifier.
     * @param isIntoToolbar Displayed into toolbar or not.
     * @param delegate Delegate implementation.
     */
    public ArchiveAction(String key, Icon largeIcon, Icon smallIcon, String group, boolean isIntoToolbar, ArchiveOperation delegate) {
        super(bundle, key, largeIcon, smallIcon, group, isIntoToolbar, null);
        this.delegate = delegate;

        // The browser comes from the delegate, so the delegate must be non-null and already bound
        // to a browser.
        final ArchiveBrowser browser = delegate.getBrowser();
        ArchiveTree archiveBrowserTree = browser.getArchiveBrowserTree();
        // Only an ArchiveBrowserTree is registered. Other ArchiveTree kinds get no tree binding.
        if (archiveBrowserTree instanceof ArchiveBrowserTree) {
            setArchiveBrowserTree((ArchiveBrowserTree) archiveBrowserTree);
        }
        setActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // actionStarted and actionFinished bracket every run. The finally block still
                    // calls actionFinished when execute throws.
                    browser.actionStarted();
                    delegate.execute();
                } finally {
                    browser.actionFinished();
                }
            }
        });
    }

    /**
     * @see ro.dalvetec.ui.application.action.ActionStateListener#updateEnabledState()
     */
    @Override
    public final void updateEnabledState() {
        // The enabled state always mirrors the delegate's availability at the moment of the
        // update.
        setEnabled(delegate.isAvailable());
    }
}
