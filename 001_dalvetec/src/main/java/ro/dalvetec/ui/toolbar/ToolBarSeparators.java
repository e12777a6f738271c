package ro.dalvetec.ui.toolbar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import ro.dalvetec.ui.application.PanelBorders;

/**
 *
 * Tool bar separators.
 */
public class ToolBarSeparators {

    /**
     * Creates a panel containing 
     * a JSeparator.
     * 
     * @return		The created panel.
     */
    public static Component createSeparatorPanel() {
        // Paint the separator.
        JSeparator jSeparator = new JSeparator(SwingConstants.VERTICAL);

        // The distinct SeparatorPanel type lets instanceof checks pick these panels out. The
        // transparent panel lets the tool bar background show, and BorderLayout.CENTER stretches
        // the line inside the border.
        JPanel container = new SeparatorPanel();
        container.setOpaque(false);
        container.setBorder(PanelBorders.createBorder(4, 2, 4, 2));
        container.setLayout(new BorderLayout());
        container.add(jSeparator, BorderLayout.CENTER);
        return container;
    }

    /**
     * Panel holding a tool bar separator.
     */
    public static class SeparatorPanel extends JPanel {
    }	

}
