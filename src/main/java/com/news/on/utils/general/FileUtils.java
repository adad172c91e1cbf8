/*
 * Walks a directory tree recursively, either collecting every regular file beneath it or summing
 * their byte lengths; a path that is neither a directory nor a file gives an empty list or zero.
 */
package com.news.on.utils.general;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static List<File> getFileList(File dir) {
		List<File> resultFileList = new ArrayList<File>();
		if (dir.isDirectory()) {
			File[] fileList = dir.listFiles();
			// listFiles returns null when the directory can't be listed, so that subtree counts as
			// empty rather than failing.
			if (fileList == null) {
				return resultFileList;
			}
			for (File file : fileList) {
				resultFileList.addAll(getFileList(file));
			}
			return resultFileList;
		} else if (dir.isFile()) {
			resultFileList.add(dir);
		}
		return resultFileList;
	}

	public static long getDirFilesSize(File dir) {
		long fileSize = 0;
		if (dir.isDirectory()) {
			File[] fileList = dir.listFiles();
			if (fileList == null) {
				return fileSize;
			}
			for (File file : fileList) {
				fileSize += getDirFilesSize(file);
			}
			return fileSize;
		} else if (dir.isFile()) {
			fileSize += dir.length();
		}
		return fileSize;
	}
}
