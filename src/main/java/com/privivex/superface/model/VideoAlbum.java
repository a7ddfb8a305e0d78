/*
 * A singleton that lists recorded videos from a fixed folder on external storage. Each video is
 * paired with a thumbnail of the same file name in a sibling folder. The listing is ordered by
 * FileComparator, and getFirstVideo takes the head of that order. Nothing is cached: every call
 * reads the folders again.
 */
package com.privivex.superface.model;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoAlbum {
	private static volatile VideoAlbum instance = null;
	
	private VideoAlbum(){
		
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance. The second check inside the lock stops two threads from both creating one.
	 */
	public static VideoAlbum getInstance(){
		if(instance==null){
			synchronized (FacePackageManager.class) {
				if(instance==null){
					instance = new VideoAlbum();
				}
			}
		}
		return instance;
	}
	
	public List<VideoItem> getVideos(){
		List<VideoItem> videos = new ArrayList<VideoItem>();
		// Unmounted storage yields an empty list.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/crazyface/album/video";
			File folder = new File(basePath);
			if(folder.exists()){
				// listFiles is null when the folder cannot be listed, e.g. without the storage permission.
				File[] listed = folder.listFiles();
				List<File> files = listed == null ? new ArrayList<File>() : Arrays.asList(listed);
				Collections.sort(files,new FileComparator(this));
				if(files!=null&&files.size()>0){
					for(File video:files){
						String filename = video.getName();
						String thumbnailBasePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/crazyface/album/thumbnail";
						File thumbnail = new File(thumbnailBasePath + File.separator	+ filename);
						// A video is listed only if a thumbnail with exactly its file name exists
						// and the name contains "_". The display name is the text after the first
						// underscore, so "123_party.mp4" becomes "party.mp4".
						if(thumbnail.exists()){
							if(filename.contains("_")){
								String name = filename.substring(filename.indexOf("_")+1);
								videos.add(new VideoItem(name, thumbnail.getAbsolutePath(), video.getAbsolutePath()));
							}
						}
					}
				}
			}
		}
		return videos;
	}
	
	/**
	 * Returns null when no video qualifies.
	 */
	public VideoItem getFirstVideo(){
		List<VideoItem> videos = getVideos();
		if(videos.size()>0) return videos.get(0);
		else return null;
	}
}
