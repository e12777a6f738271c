package ro.dalvetec.ecss.extensions.api.callouts;

/**
 * The callout actions provider.
 */
public interface CalloutActionsProvider {
}
