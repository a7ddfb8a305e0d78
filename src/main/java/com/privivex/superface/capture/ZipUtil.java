/*
 * Extracts every entry of a zip file into a target folder. Directory entries become folders, and
 * file entries are copied in 1 KB chunks. Each entry's path is first checked by isInside, and an
 * IOException stops extraction when the path would land outside the target folder. Files that
 * already exist are left as they are.
 */
package com.privivex.superface.capture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final public class ZipUtil {
	
	/**
	 * 解压一个压缩文档 到指定位置
	 * 
	 * @param zipFileString
	 *            压缩包的名字
	 * @param outPathString
	 *            指定的路径
	 * @throws IOException
	 */
	public static void unzip(String zipFileString, String outPathString)
			throws IOException {
		ZipInputStream inZip = new ZipInputStream(
				new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			String szName = "";

			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();

				// Directory names end in a separator, which is cut off before the folder is made,
				// so "img/" becomes "img".
				if (zipEntry.isDirectory()) {
					// 获取部件的文件夹名

					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator + szName);
					if (!isInside(outPathString, folder)) {
						throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
					}

					folder.mkdirs();

				} else {

					File file = new File(outPathString + File.separator + szName);
					if (!isInside(outPathString, file)) {
						throw new IOException("Entry is outside of the target dir: " + szName);
					}
					// An existing file is skipped: its data stays unread and getNextEntry moves
					// past it.
					if (!file.exists()) {

						// createNewFile needs the parent folder, so a file inside a folder relies
						// on that folder's entry coming earlier in the archive.
						file.createNewFile();
						// 获取文件的输出流
						FileOutputStream out = new FileOutputStream(file);
						int len;
						byte[] buffer = new byte[1024];
						// 读取（字节）字节到缓冲区
						try {
							// read returns -1 at the end of the current entry, not at the end of
							// the archive.
							while ((len = inZip.read(buffer)) != -1) {
								// 从缓冲区（0）位置写入（字节）字节
								out.write(buffer, 0, len);
								out.flush();
							}
						} finally {
							out.close();
						}
					}
				}
			}
		} finally {
			// Closing in finally releases the archive even when a path check throws.
			inZip.close();
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The separator added to prefix keeps
	 * /data/outx from matching base /data/out. The target folder itself is accepted.
	 */
	private static boolean isInside(String outPathString, File file) throws IOException {
		String basePath = new File(outPathString + File.separator).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
