package ro.dalvetec.exml.resource;

/**
 * A resource marker. Added to a document resource to identify
 * the resource type.
 */
public interface ResourceMarker {
    // marker interface
}
