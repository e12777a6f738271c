package ro.dalvetec.ecss.component.ui.frame;

/**
 * The component factory.
 */
public class ComponentFactory {
}
