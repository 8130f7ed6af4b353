/*
 * Converts a file's bytes to a Base64 string and back using Android's Base64 DEFAULT flags;
 * decoding overwrites the file at savePath.
 */
package com.bm.heattreasure.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
*
* Android base64编码解码
*
*/

public class Base64Helper {

	// 二进制文件base64格式编码
	public static String encodeBase64File(String path) throws Exception {

		File file = new File(path);

		FileInputStream inputFile = new FileInputStream(file);

		// The whole file is held in memory, in one array sized by its length cast to int.
		byte[] buffer = new byte[(int) file.length()];

		inputFile.read(buffer);

		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	public static void decoderBase64File(String base64Code, String savePath)
			throws Exception {
		byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);

		FileOutputStream out = new FileOutputStream(savePath);

		out.write(buffer);

		out.close();
	}
}
