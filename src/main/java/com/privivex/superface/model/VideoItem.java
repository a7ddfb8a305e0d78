/*
 * A serializable record of a video's display name, thumbnail path and file path, plus an action
 * that starts as READ.
 */
package com.privivex.superface.model;

import java.io.Serializable;

public class VideoItem implements Serializable{
	/**
	 * The only field that changes after construction, through setAction.
	 */
	private VideoAction action;
	private String name, thumbnailPath, videoPath;
	
	public VideoItem(String name, String thumbnailPath, String videoPath){
		this.name = name;
		this.thumbnailPath = thumbnailPath;
		this.videoPath = videoPath;
		action = VideoAction.READ;
	}
	
	public String getName() {
		return name;
	}

	public void setAction(VideoAction act){
		action = act;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public VideoAction getAction() {
		return action;
	}
	
}
