/*
 * What should happen to a video item; each VideoItem starts at READ.
 */
package com.privivex.superface.model;

public enum VideoAction {
	READ,
	DELETE;
}
