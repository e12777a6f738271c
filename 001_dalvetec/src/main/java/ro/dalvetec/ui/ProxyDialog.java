/*
 * Keeps one lazily built dialog, passing VERTICAL to the superclass and a minimum pack width of
 * 300. launch fills that instance through initDialog with fixed strings and a transformer, then
 * shows it and ends the JVM.
 */
package ro.dalvetec.ui;

import javax.swing.SwingConstants;

/**
 * Singleton proxy dialog.
 *
 */
public class ProxyDialog extends AbstractSeparator {

    /** 
     * Instance of {@link ProxyDialog}.
     */
    private static ProxyDialog instance = null;

    /**
     * @return Returns the instance for {@link ProxyDialog}.
     */
    public static ProxyDialog getInstance() {
        // The first call creates the dialog, and each later call returns that same object.
        if (instance == null) {
            instance = new ProxyDialog();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    private ProxyDialog() {
        super(SwingConstants.VERTICAL);
        setMinimumWidthForPack(300);
    }

    /**
     * Main testing
     * @param args
     */
    public static void launch(String[] args) {
        ProxyDialog.getInstance().initDialog(
                "Titlu", "Title", "Proxy", "", new StringTransformer() {

                    @Override
                    public String transform(String toConfigure) {
                        // Returns null for every input.
                        return null;
                    }

        });
        ProxyDialog.getInstance().setVisible(true);
        // Runs once setVisible returns and ends the JVM with exit status -14.
        System.exit(-14);
    }
}
