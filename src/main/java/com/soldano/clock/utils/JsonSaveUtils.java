/*
 * Stores objects as JSON text files in the app's private files directory using Gson, and converts
 * a List to and from a Base64 string through Java object serialization. readJsonFile and
 * inputJsonFile both resolve the name against getFilesDir(), so a file written by one is found by
 * the other. The file helpers print errors or return null, while the two List converters throw.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class JsonSaveUtils {

	/**
	 * 读取json文件并解析，失败时返回null
	 */
	public static Object readJsonFile(String filename, Context context,Class<Object> cls) {
		Object object = null;

		File file = new File(context.getFilesDir() + File.separator + filename);
		Gson gson = new Gson();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuffer buffer = new StringBuffer();
			// readLine drops line terminators, so the lines are joined without breaks before Gson
			// parses them.
			String buf = reader.readLine();
			while (buf != null) {
				buffer.append(buf);
				buf = reader.readLine();
			}

			object = gson.fromJson(buffer.toString(), cls);

		} catch (Exception e) {
			object = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return object;
	}

	/**
	 * 保存json数据
	 */
	public static void inputJsonFile(Object object, String filename,
			Context context) {
		String json = new Gson().toJson(object);
		File file = new File(context.getFilesDir().getPath() + File.separator + filename);

		BufferedWriter writer = null;
		try {
			// FileWriter without an append flag replaces any earlier content of the file.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * 将List转换为String 利用Base64编码
	 **/
	public static String SceneList2String(List list) throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		// writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
		objectOutputStream.writeObject(list);
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中

		String sceneString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		// 关闭objectOutputStream
		objectOutputStream.close();
		// Reaching here means writeObject accepted the list; a non-Serializable element makes it
		// throw NotSerializableException instead.
		return sceneString;
	}

	/**
	 * 将String转换换为List
	 */
	@SuppressWarnings("unchecked")
	public static List String2SceneList(String sceneString) throws StreamCorruptedException,
			IOException, ClassNotFoundException {
		
		// The input must be text from SceneList2String, since both use Base64.DEFAULT and the
		// decoded bytes are read back as a serialized object.
		byte[] mobileBytes = Base64.decode(sceneString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		// The cast is unchecked, so the returned list holds whatever element types were
		// serialized.
		List list = (List) objectInputStream.readObject();
		objectInputStream.close();
		return list;
	}

}
