package ro.dalvetec.ui;

import javax.swing.Icon;

/**
 * The difference between two
 * icons. For this particular icon, we favour
 * returning the width and height of the left icon rather than the right.
 *
 */
public class DualIconDifference extends DualIconBase {

    /**
     * @see DualIconBase#DualIconBase(Icon, Icon)
     * @param left The left icon.
     * @param right The right icon.
     */
    public DualIconDifference(Icon left, Icon right) {
        super(left, right); 
    }

    /**
     * @return the difference in width of the left and right icons
     * @see DualIconBase#getWidthDifference()
     */
    @Override
    protected int getWidthDifference() { 
        // Positive when the left icon is wider. For example, 16 and 12 give 4.
        return leftIcon.getIconWidth() - rightIcon.getIconWidth(); 
    }

    /**
     * @return the difference in height of the left and right icons
     * @see DualIconBase#getHeightDifference()
     */
    @Override
    protected int getHeightDifference() {
        return leftIcon.getIconHeight() - rightIcon.getIconHeight(); 
    }

    /**
     * @return the width of the left icon
     * @see DualIconBase#getIconWidth()
     */
    @Override
    public int getIconWidth() { 
        // The reported size is always the left icon's, whatever the right one measures.
        return leftIcon.getIconWidth(); 
    }

    /**
     * @return the height of the left icon
     * @see DualIconBase#getIconHeight()
     */
    @Override
    public int getIconHeight() { 
        return leftIcon.getIconHeight();
    }
}
