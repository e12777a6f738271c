package ro.dalvetec.ecss.component.ui.actions;

/**
 * The xml transferable.
 */
public class XmlTransferable {
}
