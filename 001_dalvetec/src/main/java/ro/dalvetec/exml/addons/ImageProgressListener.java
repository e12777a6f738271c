package ro.dalvetec.exml.addons;

import ro.dalvetec.io.ProgressListener;

/**
 * Interface used for listening for image progress.
 */
public interface ImageProgressListener extends ProgressListener {
	/**
	 * Like every field in an interface, this is implicitly public, static and final.
	 */
	float tsi = 100;
	/**
	 * Informs about image progress.
	 * 
	 * @param progress The progress.
	 */
	void img(int progress);
}
