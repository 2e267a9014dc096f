/*
 * Static helpers for joining strings, converting between dates and formatted text, comparing
 * timestamps, normalising null-like text and downloading an image. Each date helper builds its own
 * SimpleDateFormat per call, so no formatter instance is shared between threads.
 */
package com.brivedor.buziLogic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataUtility {
	/**
	 * 把数组转化成字符串
	 * @param stringArray
	 * @param relation
	 * @return
	 */
	public static String toString(String[] stringArray,String relation){
		// Starting from null means an empty array returns null, and the separator goes only
		// between elements: {"a","b"} with "," gives "a,b".
		String string = null;
		for (int i =0;i<stringArray.length;i++){
			if(string == null){
				string = stringArray[i].toString();
			}else{
				string = string + relation +stringArray[i].toString();
			}
		}
		return string;
	}
	
	/**
	 * 把List转化为字符串
	 * @param stringList
	 * @param relation
	 * @return
	 */
	public static String toString(List<String> stringList,String relation){
		// An empty list returns null; ["x","y"] with "\n" gives "x" and "y" on separate lines.
		String string = null;
		for (String item:stringList){
			if(string == null){
				string = item;
			}else{
				string = string + relation +item;
			}
		}
		return string;
	}
	
	/**
	 * 拼接两个字符串
	 * @param addToString
	 * @param relation
	 * @param content
	 * @return
	 */
	public static String appendString(String addToString,String relation,String content){
		String string = null;
		// Null and empty count alike: ("", ",", "b") gives "b", ("a", ",", "") gives "a", and
		// ("a", ",", "b") gives "a,b".
		if (addToString == null || addToString.equals("")){
			string = content;
		}else if (!(content == null || content.equals(""))){
			string = addToString + relation + content;
		}else{
			string = addToString;
		}
		return string;
	}
	
	/**
	 * 根据日期字符串转化为时间
	 * @param datetime
	 * @param format
	 * @return
	 * @throws Exception
	 */
	public static Date getDateByString(String datetime,String format) throws Exception{
    	// Empty input yields null instead of a parse error; text that does not match format throws
    	// ParseException.
    	if(TextUtils.isEmpty(datetime)) return null;
		SimpleDateFormat simpledateformat = new SimpleDateFormat (format);  
		return simpledateformat.parse(datetime);
	}
	
	/**
	 * 根据日期转化成字符串
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getStringByDate(Date date,String format){
		if(date == null || TextUtils.isEmpty(format)) return null;
		SimpleDateFormat simpledateformat = new SimpleDateFormat (format);
		return simpledateformat.format(date);
	}
	
	/**
	 * 把当前时间转化成字符串
	 * @param format
	 * @return
	 */
	public static String getStringByCurrentDate(String format){
		return getStringByDate(new Date(),format);
	}
	
	/**
	 * 比较两个时间的大小
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static Boolean compareTwoTimeSize(String startDate,String endDate) {
		try {
			// The empty-end check comes first, so two empty strings give true. Otherwise the
			// result is true only when start is strictly later than end: one second later gives
			// true, equal times give false, and unparseable text gives false.
			if(TextUtils.isEmpty(endDate)) return true;
			if(TextUtils.isEmpty(startDate)) return false;
			if(getDateByString(startDate, "yyyy-MM-dd HH:mm:ss").getTime()-getDateByString(endDate, "yyyy-MM-dd HH:mm:ss").getTime() > 0)
			{ return true;
			}else{
			return false;	
			}
		} catch(Exception e){
			e.printStackTrace();
		return false;
		}
	}
	
	/**
	 * 去掉字符串中的null字符
	 * @param content
	 * @return
	 */
	public static String getString(String content){
		// "NULL" and "Null" also map to the empty string, because the comparison is made on the
		// lower-cased text.
		return (content == null || content.toLowerCase().equals("null")) ? "" : content;
	}
	
	/**
	 * 根据url获取图片
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmap(String url){ 
		Bitmap bm = null; 
		 try { 
			 // The download blocks until the stream is decoded, and Android forbids network I/O on
			 // the main thread. Any failure is printed and yields null.
			 URL aURL = new URL(url); 
			 HttpURLConnection conn = (HttpURLConnection) aURL.openConnection(); 
			 conn.setDoInput(true);
			 conn.connect(); 
			 InputStream is = conn.getInputStream(); 
			 bm = BitmapFactory.decodeStream(is); 
			 is.close(); 
		}catch (Exception e) { 
			e.printStackTrace();
		} 
		 return bm;
	}
}
