/*
 * Appends timestamped, leveled log lines to fm_dsvs_api.log in the working directory. Each level
 * method passes its level constant and Constants.GETLINE() to writeLog. writeLog drops the message
 * if it is null or its level is below log_level. Otherwise it builds a header with getInfo, adds
 * an optional hex dump from getHexData, and writes both while holding GloabObject.logSemaphore.
 * File and encoding errors are swallowed, so logging never throws to the caller.
 */
package com.lanvirel.Log;

import com.lanvirel.Util.Constants;
import com.lanvirel.constants.GloabObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FMLog {
	private int log_level = 0;
	public FMLog(int level) {
		log_level = level;
	}
	
	public int getLogLevel() {
		return this.log_level;
	}
	
	public void setLogLevel(int level) {
		this.log_level = level;
	}
	
	//日志信息. level(=0:所有日志,=1:输出日志,=2:普通错误,=3:严重错误,=4:致命错误)
	public String getInfo(int level, int line, String mesg) {
		String[] g_LogLevel = {"[ALL]", "[LOG]", "[WAR]", "[ERR]", "[FAT]"};
		StringBuffer buffer = new StringBuffer();
		Date date = new Date();//获取当前时间 	 	
		 SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String time = sd.format(date)+" ";		 
		buffer.append(time);
		buffer.append(g_LogLevel[level]).append(" ");
		buffer.append("[Line:").append(Integer.toString(line) + "] ");
		buffer.append(mesg).append("\r\n");
		
		return buffer.toString();
	}

	//16进制数据
	public String getHexData(byte[] data) {
		StringBuffer buf = new StringBuffer();
		int i;
		int j = 0;
		buf.append("\t\t");
		
		for (i = 0; i < data.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes "ff" and then
			// "FF", and 10 becomes "a", padded to "0A".
			String hex = Integer.toHexString(data[i] & 0xff); 
			if (hex.length() == 1) { 
				hex = '0' + hex; 
			} 
			buf.append(hex.toUpperCase() + " "); 
			j++;
			// Starts a new tab-indented row after every 16 bytes, so exactly 16 bytes end with an
			// empty indented row before the final newline.
			if (0 == (j % 16)) {
				buf.append("\n");
				buf.append("\t\t");
			}
		}
		buf.append("\n");
		return buf.toString();
	}
	//写日志
	public void writeLog(int level, int line, String mesg, byte[] data) {
		// Messages whose level is below the threshold are skipped; with log_level 2, levels 0 and
		// 1 are dropped.
		if ( (level < this.log_level) || (null == mesg) ) {
			return;
		}
		
		File fileName = new File(System.getProperty("user.dir") + "/fm_dsvs_api.log" );  
		String info = getInfo(level, line, mesg);
		String hexData = null;
		
		if (null != data) {
			hexData = getHexData(data);
		}

		// The lock covers the whole append, so the header and hex dump of one call stay adjacent
		// when several threads log at once.
		GloabObject.logSemaphore.lock();
		
		// The true flag opens the file in append mode, creating it if absent.
		try (FileOutputStream o = new FileOutputStream(fileName, true)){
			o.write(info.getBytes("utf-8"));
			if (null != data) {
				o.write(hexData.getBytes("utf-8"));
			}
		} catch (FileNotFoundException | UnsupportedEncodingException e) {
		} catch (IOException e) {
		}
		
		GloabObject.logSemaphore.unlock();
	}
	public void all(String mesg) {
		writeLog(GloabObject.LOG_ALL, Constants.GETLINE(), mesg, null);
	}
	
	public void all(String mesg, byte[] data) {
		writeLog(GloabObject.LOG_ALL, Constants.GETLINE(), mesg, data);
	}
	
	public void log(String mesg) {
		writeLog(GloabObject.LOG_LOG, Constants.GETLINE(), mesg, null);
	}
	
	public void log(String mesg, byte[] data) {
		writeLog(GloabObject.LOG_LOG, Constants.GETLINE(), mesg, data);
	}
	
	public void war(String mesg) {
		writeLog(GloabObject.LOG_WAR, Constants.GETLINE(), mesg, null);
	}
	
	public void war(String mesg, byte[] data) {
		writeLog(GloabObject.LOG_WAR, Constants.GETLINE(), mesg, data);
	}
	
	public void err(String mesg) {
		writeLog(GloabObject.LOG_ERR, Constants.GETLINE(), mesg, null);
	}
	
	public void err(String mesg, byte[] data) {
		writeLog(GloabObject.LOG_ERR, Constants.GETLINE(), mesg, data);
	}
	
	public void fat(String mesg) {
		writeLog(GloabObject.LOG_FAT, Constants.GETLINE(), mesg, null);
	}
	
	public void fat(String mesg, byte[] data) {
		writeLog(GloabObject.LOG_FAT, Constants.GETLINE(), mesg, data);
	}
	
}
