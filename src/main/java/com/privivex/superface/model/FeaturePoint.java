/*
 * Anchors for sticker layers: three face landmarks, the eye midpoint, or the screen.
 */
package com.privivex.superface.model;

public enum FeaturePoint {
	LEFT_EYE, RIGHT_EYE, EYE_MIDDLE, MOUTH, SCREEN
}
