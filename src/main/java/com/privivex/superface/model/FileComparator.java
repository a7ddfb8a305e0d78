/*
 * Sorts File objects for VideoAlbum, and is used there to order the video folder listing.
 */
package com.privivex.superface.model;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator{  
    
	final VideoAlbum album;
	
	FileComparator(VideoAlbum album){
		this.album = album;
	}
	
	// 目录排在文件前面，其余按名字倒序排列
	@Override
	public int compare(Object obj1, Object obj2) {  
		File f1 = (File)obj1;
		File f2 = (File)obj2;
		return compareFiles(f1, f2);
	  }
	  
	  
	public int compareFiles(File f1, File f2) {  
		   if (f1.isDirectory() && f2.isFile())  
		    return -1;// 目录小于文件返回-1  
		   else if (f1.isFile() && f2.isDirectory())  
		    return 1;// 文件大于目录返回1  
		   else { 
		    // Descending order: for names "1_a" and "2_b", "2_b".compareTo("1_a") is positive, so
		    // "2_b" sorts first.
		    return f2.getName().compareTo(f1.getName());// 两者都是文件或者目录则返回名字比较的结果  
		   }  
	}
	}
