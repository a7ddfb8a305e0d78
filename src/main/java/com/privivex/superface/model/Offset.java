/*
 * A mutable pair of float offsets, which StickerItem scales with face size before use.
 */
package com.privivex.superface.model;

public class Offset {
	public Offset(float x,float y){
		offsetX = x;
		offsetY = y;
	}
	
	public float offsetX;
	public float offsetY;
	
}
