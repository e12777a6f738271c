package ro.dalvetec.exml.validate.external.ant.handlers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collector for: Ant default target and Ant referred targets (depends, antcall, extension point).
 * <p>
 * It is used to post-process Ant documents for additional well-formedness checks.
 */
public class TargetsReferencesCollector {

	/**
	 * The location of the default target.
	 */
	private Location defaultTargetLocation = null;

	/**
	 * A map with the referred targets and the positions in the Ant build file where the target is referred.
	 */
	private final Map<String, Set<Location>> targetReferencesLocations = new HashMap<>();
	
	/**
	 * Constructor.
	 * <p>
	 * Register an empty default target and an empty targets references location
	 * list.
	 */
	public TargetsReferencesCollector() {
		super();
	}

	/**
	 * Set the default target location.
	 * 
	 * @param defaultTargetLocation Default target location.
	 */
	public void setDefaultTargetLocation(Location defaultTargetLocation) {
		this.defaultTargetLocation = defaultTargetLocation;
	}

	/**
	 * Add a referred target location.
	 * 
	 * @param targetName Target name.
	 * @param location Locator at the moment the target is referred.
	 */
	public void addTargetReference(String targetName, Location location) {
		// A missing name starts a new set; HashSet drops a repeated location, depending on how
		// Location defines equality.
		Set<Location> locations = targetReferencesLocations.get(targetName);
		if (locations == null) {
			locations = new HashSet<Location>();
		}
		
		locations.add(location);
		// Putting back the same set is harmless, and it stores the new set on the first reference.
		targetReferencesLocations.put(targetName, locations);
	}

	/**
	 * @return The location of the default target.
	 */
	public Location getDefaultTargetLocation() {
		return defaultTargetLocation;
	}

	/**
	 * @param targetName Target name.
	 * @return The locations of a referred target.
	 */
	public Set<Location> getLocations(String targetName) {
		// Returns null for a name that was never added.
		return targetReferencesLocations.get(targetName);
	}

	/**
	 * @return The set with the names of the referred targets.
	 */
	public Set<String> getTargetReferences() {
		// The returned key set is a live view of the map, so adding references while iterating
		// over it would fail.
		return targetReferencesLocations.keySet();
	}
	
}
