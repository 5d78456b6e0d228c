/*
 * Holds the connection state that FmSocket shares between callers and its repair thread. Per
 * device it stores a connection count, an up or down status, and rows of sockets, streams and slot
 * states, indexed [device][connection] and sized by the GloabObject maxima. Every field is public;
 * FmSocket changes slot states under socketLock but reads initflag, aliveflag and DeviceStatus
 * without it. opentime counts open calls so that only the last close tears connections down.
 */
package com.lanvirel.Socket;

import com.lanvirel.constants.GloabObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class SocketObject {
	//每个设备加密机分配的socket连接数量(不同设备可能不同)
	public final int[] 						socnum = new int[GloabObject.MAX_DEVICES_COUNT];
	//设备状态
	public final int[] 						DeviceStatus = new int[GloabObject.MAX_DEVICES_COUNT];
	//socket连接
	public final Socket[][] 				FMSocket = new Socket[GloabObject.MAX_DEVICES_COUNT][GloabObject.MAX_CONNECT_COUNT];
	//socket状态--(0:未初始化，1:空闲，2:繁忙)
	public final int[][] 					socketStatue = new int[GloabObject.MAX_DEVICES_COUNT][GloabObject.MAX_CONNECT_COUNT];
	//Socket读缓冲
	public final InputStream[][] 			FMInputStreams = new InputStream[GloabObject.MAX_DEVICES_COUNT][GloabObject.MAX_CONNECT_COUNT];
	//Socket写缓冲
	public final OutputStream[][]			FMOutputStreams = new OutputStream[GloabObject.MAX_DEVICES_COUNT][GloabObject.MAX_CONNECT_COUNT];
	//线程锁
	public final ReentrantLock 				socketLock = new ReentrantLock();
	//设备数量
	public int 								devCount = 0;
	//连接数量
	public int 								connection = 0;
	//服务端端口
	public int 								port = 0;
	//socket初始化标志
	public boolean 							initflag = false;
	//修复线程运行标志
	public boolean 							aliveflag = true;      //true:运行,false:停止
	//socket打开次数(用于创建和关闭时判断是否有多次打开操作)
	public int 								opentime = 0;
	//设备ip
	public final String[] 					serverIP = new String[GloabObject.MAX_DEVICES_COUNT];
	
}
