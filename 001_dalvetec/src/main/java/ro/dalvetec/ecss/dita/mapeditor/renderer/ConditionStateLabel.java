package ro.dalvetec.ecss.dita.mapeditor.renderer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import ro.dalvetec.ecss.conditions.ConditionEntry;
import ro.dalvetec.exml.editor.IconLabel;
import ro.dalvetec.ui.Icons;

/**
* The icon for representing the state of the conditions for a node.
*
*/
public class ConditionStateLabel extends IconLabel {

/**
 * Constructor.
 * @param leftIcon - The icon on the left: folder,file, etc..
 * @param conditionState - The state of the icon to be displayed: no attributes, inherited, has, etc.
 */
public ConditionStateLabel(Icon leftIcon, ConditionEntry.ConditionsState conditionState) {
    // Centers the condition icon vertically on the left icon with integer division. For example, a
    // 24-pixel left icon and a 16-pixel condition icon give 12 - 8 = 4. leftIcon must not be null.
    super(leftIcon, getConditionIcon(conditionState), 1,
            leftIcon.getIconHeight()/2 - getConditionIcon(conditionState).getIconHeight() / 2);
}

/**
 * Get the icon that represents the current conditions state.
 * @param conditionsState - The conditions state
 * @return The icon for that state.
 */
private static Icon getConditionIcon(ConditionEntry.ConditionsState conditionsState) {
    // States not listed keep the empty icon, and a null state throws NullPointerException at the
    // switch.
    ImageIcon currentConditionIcon = Icons.getIcon("/images/Empty16.png");
    switch (conditionsState) {
    case HAS_AND_INHERITS_CONDITIONS:
        currentConditionIcon = Icons.getIcon("/images/HasAndInheritsConditions.png");
        break;
    case HAS_CONDITIONS:
        currentConditionIcon = Icons.getIcon("/images/HasConditions.png");
        break;
    case INHERITS_CONDITIONS:
        currentConditionIcon = Icons.getIcon("/images/InheritsConditions.png");
        break;
    case NO_CONDITIONS:
        currentConditionIcon = Icons.getIcon("/images/NoConditions.png");
        break;
    default:
        break;
    }
    return currentConditionIcon;
}

}
