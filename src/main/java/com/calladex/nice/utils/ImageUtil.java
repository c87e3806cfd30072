/*
 * Writes a bitmap as a PNG into the image directory and reports any failure as
 * FileNotFoundException.
 */
package com.calladex.nice.utils;

import android.graphics.Bitmap;

import com.calladex.nice.baseclass.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存盘。
 */
public class ImageUtil {

	/**
	 * 把 bitmap 存成 FileManager.PATH_IMAGE 下的 name.png（已有则覆盖），返回文件路径。
	 */
	public static String saveImage(String name, Bitmap bitmap) throws FileNotFoundException {
		File dir = new File(FileManager.PATH_IMAGE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name + ".png");
		// Throws before anything is written if the file can't be created.
		FileOutputStream out = new FileOutputStream(file);
		boolean saved = false;
		try {
			// PNG is lossless, so the quality argument is ignored.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			saved = false;
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		// A failed write is deleted, so no partial image remains at that path.
		if (!saved) {
			file.delete();
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		return file.getAbsolutePath();
	}
}
