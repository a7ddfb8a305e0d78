/*
 * Styleable attribute arrays with index constants. GifMoviewView_gif and GifMoviewView_paused
 * index the two entries of GifMoviewView, and CustomTheme_gifMoviewViewStyle indexes the single
 * entry of CustomTheme.
 */
package com.privivex.superface;

public final class ResourceStyleables {
	public static final int CustomTheme_gifMoviewViewStyle = 0;
	public static final int[] CustomTheme = {
		0x7f010002
	};
	public static final int[] GifMoviewView = {
		0x7f010000, 0x7f010001
	};
	public static final int GifMoviewView_gif = 0;
	public static final int GifMoviewView_paused = 1;
};
