/*
 * Holds shared constants and a pool of idle sockets keyed by "ip:port". Each key maps to two
 * parallel lists, sockets in index 0 and their release times in milliseconds in index 1, and entry
 * i of each list belongs together. createSocket takes the oldest idle socket or opens a new one,
 * and releaseSocket appends a socket back. Both hold socketMapLock and first call clearOldSocket,
 * which trims each pool to 20 sockets and closes those idle for more than one minute.
 */
package com.lanvirel.constants;

import com.lanvirel.Log.FMLog;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class GloabObject {
	public static final int MAX_DEVICES_COUNT = 5;
	public static final int MAX_CONNECT_COUNT = 200;
	//定义内存标记掩码最高位，用于判断句柄是否是用malloc申请的内存,为1就是申请的
	public static final int FM_HKEY_MEM_MASK = 0x80000000;
	
	public static final int MAXDATALEN = 0x8080;//返回数据的最大长度
	//保存空闲的socket的最大数量。
	public static final int  MAX_BUFFERED_SOCKET_NUM = 20;
	//定义缓存的sockt的有效期,单位为毫秒
	public static final int MAX_BUFFERED_SOCKET_TIME = 1000 * 60 * 1;//1分钟
	//定义客户端连接过程中的超时时间,单位为毫秒
	public static final int timeout = 1000 * 20;//20秒
	
	public static final ReentrantLock logSemaphore = new ReentrantLock();

	// 日志级别
	public static final int LOG_ALL = 0, LOG_LOG = 1, LOG_WAR = 2, LOG_ERR = 3, LOG_FAT = 4;
	//初始化日志文件记录日志级别
	public static final FMLog logger=new FMLog(LOG_ERR);
	//存放SOCKET
	static final Map<String, List[]> socketMap = new HashMap<String,List[]>(); 
	static final ReentrantLock socketMapLock = new ReentrantLock();
	
	/**
	 * 创建socket
	 */
	public static Socket createSocket(String localIpAddres, int localPort) throws IOException{
		Socket socket = null;
		String key = localIpAddres + ":" + localPort;
		// clearOldSocket and the list edits have no locking of their own, so every access to
		// socketMap goes through this lock.
		socketMapLock.lock();
		clearOldSocket();
		List[] socketList = socketMap.get(key);
		// Index 0 is the oldest released socket; removing from both lists keeps the sockets and
		// their times aligned.
		if (socketList != null && socketList[0].size()>0){
			socket = (Socket)socketList[0].get(0);
			socketList[0].remove(0);
			socketList[1].remove(0);
		}
		socketMapLock.unlock();
		// A new connection is opened after the lock is released, so a slow connect does not block
		// other callers.
		if (socket == null){
			socket = new Socket(localIpAddres, localPort);
			socket.setTcpNoDelay(true);//禁用nagle
			socket.setSoTimeout(GloabObject.timeout);//设置超时时间
		}
		return socket;
	}

	/**
	 * 释放socket
	 */
	public static void releaseSocket(String localIpAddres, int localPort, Socket socket) throws IOException{
		String key = localIpAddres + ":" + localPort;
		socketMapLock.lock();
		clearOldSocket();
		List[] socketList = socketMap.get(key);
		if (socketList == null){
			socketList = new List[2];
			socketList[0] = new ArrayList();
			socketList[1] = new ArrayList();
			socketList[0].add(socket);
			socketList[1].add(System.currentTimeMillis());
			socketMap.put(key, socketList);
		}else{
			// A socket already pooled is not added twice, so it keeps its earlier release time.
			if (!socketList[0].contains(socket) ){
				socketList[0].add(socket);
				socketList[1].add(System.currentTimeMillis());
			}
		}
		socketMapLock.unlock();
	}
	
	/**
	 * 关闭socket
	 */
	public static void closeSocket(String localIpAddres, int localPort, Socket socket) throws IOException{
		socket.close();
	}

	//清空过期的socket
	static void clearOldSocket(){
		List<String> listToDelete= new ArrayList<String>();
		Set<Map.Entry<String, List[]>> set = socketMap.entrySet();
		for(Map.Entry<String, List[]> entry: set){
			List[] list = entry.getValue();
			// Closes the oldest sockets first until 20 remain; for example, 23 pooled sockets lose
			// their three oldest.
			while(list[0].size()> MAX_BUFFERED_SOCKET_NUM){
				try{
					((Socket)list[0].get(0)).close();
				}catch (Exception e){
				}
				list[0].remove(0);
				list[1].remove(0);
			}
			// Sockets are appended in release order, so the times ascend and the loop can stop at
			// the first one idle for no more than 60000 ms.
			while(list[0].size()>0 && (System.currentTimeMillis() - (Long)list[1].get(0)) > MAX_BUFFERED_SOCKET_TIME ){
				try{
					((Socket)list[0].get(0)).close();
				}catch (Exception e){
				}
				list[0].remove(0);
				list[1].remove(0);
			}
			// Empty keys are collected and removed after the loop, because removing from socketMap
			// while iterating its entry set would throw ConcurrentModificationException.
			if (list[0].isEmpty()){
				listToDelete.add(entry.getKey());
			}
		}
		for(String del: listToDelete){
			socketMap.remove(del);
		}
	}
}
