/*
 * Reads a local image file into a byte array and passes it, with its file name and the current
 * time as text, to test, which only constructs a Service.
 */
package com.dev.stms.server.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import oracle.net.ano.Service;

public class BinaryClient {

	public static void main(String[] args) throws Exception {
		//准备需要传输的数据源
		FileInputStream in=new FileInputStream(new File("/Users/devuser/work/201504270001.jpg"));
		byte[] image =new byte[in.available()];
		in.read(image);
		Date d = new Date();
		new BinaryClient();
		test(image,"201504270001.jpg",d.toString());
	}
	public static void test(byte[] image,String FileName,String date) throws Exception {
		new Service();

		}
}
