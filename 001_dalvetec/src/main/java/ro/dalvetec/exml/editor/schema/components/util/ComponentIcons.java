/*
 * Maps the numeric component type codes (the same seven that SchemaComponentsUtil.getTypeName
 * names) to icons loaded through Icons.getIcon. The two methods use the same codes but different
 * image sets: the "C16" images for group rows and the plain 16 images for component rows. Any
 * other code yields null, so the caller shows no icon.
 */
package ro.dalvetec.exml.editor.schema.components.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import ro.dalvetec.ui.Icons;

/**
 * Provides the icons used for Components.
 */
public class ComponentIcons {

	/**
	 * Small icons for components
	 */
	public static Icon getSmallTypeIcon(short type) {
		ImageIcon icon = null;
		switch (type) {
			case 11:
				icon = Icons.getIcon("/images/ComplexTypeC16.png");
				break;
			case 10:
				icon = Icons.getIcon("/images/SimpleTypeC16.png");
				break;
			case 2:
				icon = Icons.getIcon("/images/ElementDeclarationC16.png");
				break;
			case 1:
				icon = Icons.getIcon("/images/AttributeDeclarationC16.png");
				break;
			case 3:
				icon = Icons.getIcon("/images/AttributeGroupC16.png");
				break;
			case 5:
				icon = Icons.getIcon("/images/ModelGroupC16.png");
				break;
			case 8:
				icon = Icons.getIcon("/images/NotationC16.png");
				break;
		}
		return icon;
	}

	/**
	 * Big icons for components
	 */
	public static Icon getTypeIcon(short type) {
		ImageIcon icon = null;
		switch (type) {
			case 11:
				icon = Icons.getIcon("/images/ComplexType16.png");
				break;
			case 10:
				icon = Icons.getIcon("/images/SimpleType16.png");
				break;
			case 2:
				// Unlike the other entries, the element icon in this set is a GIF.
				icon = Icons.getIcon("/images/ElementDeclaration16.gif");
				break;
			case 1:
				icon = Icons.getIcon("/images/AttributeDeclaration16.png");
				break;
			case 3:
				icon = Icons.getIcon("/images/AttributeGroup16.png");
				break;
			case 5:
				icon = Icons.getIcon("/images/ModelGroup16.png");
				break;
			case 8:
				icon = Icons.getIcon("/images/Notation16.png");
				break;
		}
		return icon;
	}
}
