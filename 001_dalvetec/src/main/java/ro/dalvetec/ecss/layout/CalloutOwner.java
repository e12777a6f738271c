package ro.dalvetec.ecss.layout;

/**
 * The callout owner.
 */
public interface CalloutOwner {
}
