/*
 * A Swing tool bar that cannot float, is transparent and uses rollover style, and is filled once
 * from a component array in its constructor. A stack trace is captured when it is built, so if
 * computing the preferred size or laying out throws a runtime exception, both the failure and the
 * place where the tool bar was created are logged, and then the same exception is rethrown.
 */
package ro.dalvetec.ui.toolbar;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.application.PanelBorders;

/**
 * Tool bar that logs layout failures together with its creation trace.
 */
public class LoggingToolBar extends JToolBar {
	/**
	 * Logger for logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(LoggingToolBar.class.getName());
	
	/**
	 * <code>HORIZONTAL</code> constant.
	 */
	public final static int HORIZONTAL = 0;

	/**
	 * <code>VERTICAL</code> constant.
	 */
	public final static int VERTICAL = 1;
	
	/**
	 * The creation trace.
	 */
	private Exception creationTrace = new Exception();
	
	/**
	 * Constructor.
	 * 
	 * @param orientation        The orientation.
	 * @param cmp                Components.
	 */
	public LoggingToolBar(int orientation, JComponent[] cmp) {
		// Any orientation other than HORIZONTAL (0) becomes VERTICAL (1); for example, 5 maps to
		// VERTICAL.
		super(orientation == HORIZONTAL ? HORIZONTAL : VERTICAL);
		setFloatable(false);
		setOpaque(false);
		
		putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		
        // Components are added in array order; a null array throws before the border is set.
        for (int i = 0; i < cmp.length; i++) {
          add(cmp[i]);
        }
        
        setBorder(ro.dalvetec.ui.application.PanelBorders.createBorder(1, 1, 1, 1));
	}

	@Override
	@Deprecated
	public JButton add(Action action) {
		return super.add(action);
	}
	
	@Override
	@Deprecated
	public Component add(Component comp) {
		return super.add(comp);
	}
	
	/**
	 * @see javax.swing.JToolBar#preferredSize()
	 */
	@Override
	public Dimension preferredSize() {
		Object dim = null;
		try {
			return super.preferredSize();
		} catch (RuntimeException e) {	
			dim = new java.awt.Dimension(32767, 32767);
			log.error("CAUGHT TOOLBAR EXCEPTION" + e, e);
			log.error("TOOLBAR WAS CREATED", creationTrace);
			// Rethrowing leaves callers' failure handling unchanged; this method only adds the two
			// log entries.
			throw e;
		}
	}
	
	/**
	 * @see javax.swing.JToolBar#layout()
	 */
	@Override
	public void layout() {
		try {
			super.layout();
		} catch (RuntimeException e) {	
			log.error("CAUGHT TOOLBAR EXCEPTION" + e, e);
			log.error("TOOLBAR WAS CREATED", creationTrace);
			throw e;
		}
	}
}
