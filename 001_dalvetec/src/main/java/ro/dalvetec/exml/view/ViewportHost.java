package ro.dalvetec.exml.view;

/**
 * The component that hosts a viewport.
 */
public interface ViewportHost extends HostComponentBase {
}
