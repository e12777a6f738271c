package ro.dalvetec.exml.serialize.state;

import ro.dalvetec.contentcompletion.xml.Context;

/**
 * WS preserve and content type provider.
 * 
 *
 */
public interface SerializerState {
    /**
     * @return the state map for this provider.
     */
    StateMap getStateMap();

    /**
     * Retrieve the state for the given parent context.
     *
     * @param context Parent element context.
     * @return Content state object.
     */
    ElementState getContentState(Context context);
}
