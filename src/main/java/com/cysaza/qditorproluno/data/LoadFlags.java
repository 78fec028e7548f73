package com.cysaza.qditorproluno.data;

/**
 * One flag per QditorData loader: set once the loader has run, so it does not run twice until
 * reset.
 */
class LoadFlags {
	boolean moviesLoaded;
	boolean photosLoaded;
	boolean audioLoaded;
	boolean transLoaded;
	boolean imageBaseLoaded;
	boolean imageFrameLoaded;
	boolean imageAniLoaded;
	boolean imageFilterLoaded;
	boolean stringBaseLoaded;
	boolean stringTitleLoaded;
	boolean stringNewsLoaded;
	boolean stringBalloonLoaded;
	boolean stringActionLoaded;
	boolean titleOpeningLoaded;
	boolean titleEndingLoaded;

	void reset() {
		moviesLoaded = false;
		photosLoaded = false;
		audioLoaded = false;
		transLoaded = false;
		imageBaseLoaded = false;
		imageFrameLoaded = false;
		imageAniLoaded = false;
		imageFilterLoaded = false;
		stringBaseLoaded = false;
		stringTitleLoaded = false;
		stringNewsLoaded = false;
		stringBalloonLoaded = false;
		stringActionLoaded = false;
		titleOpeningLoaded = false;
		titleEndingLoaded = false;
	}
}
