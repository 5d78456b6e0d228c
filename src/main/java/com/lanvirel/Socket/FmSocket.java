package com.lanvirel.Socket;

import com.lanvirel.Thread.ThreadRepair;
import com.lanvirel.constants.GloabObject;
import com.fmjce.crypto.dev.FMException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**********************************************************
**@file :	FmSocket.java
**@Desc :   socket管理
***********************************************************/
public class FmSocket {
	
	/**
	 * At most 5 devices, matching the array sizes in SocketObject.
	 */
	String[] 			serverIP = new String[GloabObject.MAX_DEVICES_COUNT];
	int 	 			deviceCount = 0;        //设备数量
	int 	 			connectCount = 0;       //连接数量
	SocketObject 		socketObject = new SocketObject();
	Thread 				threadRepair = new ThreadRepair(1, this);
	
	//构造函数
	public FmSocket() {
		serverIP[3] = serverIP[4] = "";
		serverIP[1] = serverIP[2] = "";
		serverIP[0] = "";
	}
	
		
	/********************************************************************
	**@brief : SetSockIP
	**@param :argIP         //服务器ip列表
	**@param :port          //服务端口
	**@param :connectcount  //每个设备的连接数量
	**@return:None
	********************************************************************/
	public void SetSockIP(String[] argIP, int port, int connectcount) {
		// A null list returns without changing any setting; more than 5 addresses overflow
		// serverIP during the copy.
		int i = 0;
		
		if(null == argIP) {
			try {
				throw new Exception("Set Server Ip is error");
			} catch (Exception e) {
				return;
			}
		}
		
		if(connectcount <= 0 || connectcount > GloabObject.MAX_CONNECT_COUNT) {
			try {
				throw new Exception("Connect count exceed MaxCount");
			} catch (Exception e) {
			}
		}
		
		for(i = 0; i < argIP.length; i++) {
			this.serverIP[i] = argIP[i];
			//将设备ip赋值给socketObject
			socketObject.serverIP[i] = serverIP[i];
		}
		
		this.deviceCount = argIP.length;
		if(this.deviceCount <= 0 || this.deviceCount > GloabObject.MAX_DEVICES_COUNT) {
			try {
				throw new Exception("Device count is error");
			} catch (Exception e) {
			}
		}
		
		socketObject.devCount = this.deviceCount;
		this.connectCount = connectcount;
		socketObject.connection = this.connectCount;
		socketObject.port = port;
		// Clearing initflag makes the next CreateSocketConnect open a new set of connections.
		socketObject.initflag = false;
	}
	
	
	/********************************************************************
	**@brief : CreateSocketConnect
	**@param :None
	**@return:None
	********************************************************************/
	public void CreateSocketConnect() throws FMException{
		// Reference counted: only the call made while initflag is false opens devCount ×
		// connection sockets, but every call increments opentime, which ClosetSocketConnect
		// decrements.
		int i = 0;
		int j = 0;
		GloabObject.logger.log("FmSocket CreateSocketConnect start<=========", null);
		socketObject.socketLock.lock();
		
		if(false == socketObject.initflag) {
			try {
				for(i = 0; i < socketObject.devCount; i++) {
					for(j = 0; j < socketObject.connection; j++) {
						socketObject.FMSocket[i][j] = GloabObject.createSocket(socketObject.serverIP[i], socketObject.port);
						socketObject.FMOutputStreams[i][j] = socketObject.FMSocket[i][j].getOutputStream();
						socketObject.FMInputStreams[i][j] = socketObject.FMSocket[i][j].getInputStream();
						socketObject.socketStatue[i][j] = 1;
					}
					
					socketObject.socnum[i] = socketObject.connection;
					socketObject.DeviceStatus[i] = 1;
				}
			} catch (Exception e) {
				GloabObject.logger.err("FmSocket 创建连接CreateSocketConnect: " + Arrays.toString(e.getStackTrace()), null);
				// The sockets opened before the failing one are closed, and the lock is released
				// before throwing; initflag stays false, so a later call tries again.
				for(int d = 0; d <= i; d++) {
					for(int c = 0; c < (d < i ? socketObject.connection : j); c++) {
						try {
							GloabObject.closeSocket(socketObject.serverIP[d], socketObject.port, socketObject.FMSocket[d][c]);
						} catch (IOException ee) {
						}
					}
				}
				socketObject.socketLock.unlock();
				throw new FMException("Create Socket Connect Error");
			}
			socketObject.initflag = true;
			// The repair thread starts only after every connection is in place; a Thread starts
			// once, so each new set of connections gets a new one, alive until the next close.
			socketObject.aliveflag = true;
			threadRepair = new ThreadRepair(1, this);
			threadRepair.start();
		}
		socketObject.opentime++;
		socketObject.socketLock.unlock();
		GloabObject.logger.log("FmSocket CreateSocketConnect end=========>", null);
	}
	
	
	/********************************************************************
	**@brief : RepairSocket
	**@param :None
	**@return:None
	********************************************************************/
	public void RepairSocket() {
		// Runs on the repair thread until aliveflag is false or the thread is interrupted. A
		// device with status 0 gets a full new set of sockets, and they replace the old ones only
		// if every connect succeeds.
		int ExceptionNum = 0;
		int connectCount = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int deviceCount = 0;
		
		deviceCount = socketObject.devCount;
		// 200 is the per-device connection capacity in SocketObject.
		final Socket tmpSocket[] = new Socket[GloabObject.MAX_CONNECT_COUNT];
		
		while(socketObject.aliveflag) {
			for(i = 0; i < deviceCount; i++) {
				//判断设备状态，如果设备为不可用，则尝试重新建立socket链接，成功则设备可用
				//否则设备不可用
				if(0 == socketObject.DeviceStatus[i]) {
					connectCount = socketObject.socnum[i];
					ExceptionNum = 0;
					for(j = 0; j < connectCount; j++) {
						if(socketObject.aliveflag == false) {
							break;
						}
						try {
							// New sockets are opened without the lock, so requests to other
							// devices are not blocked while connecting.
							tmpSocket[j] = GloabObject.createSocket(socketObject.serverIP[i], socketObject.port);
						} catch (Exception e) {
							ExceptionNum++;
							break;
						}
					}
					
					if(ExceptionNum <= 0) {
						//重连成功
						socketObject.socketLock.lock();
						for(k = 0; k < connectCount; k++) {
							try {
								GloabObject.closeSocket(socketObject.serverIP[i], 
										socketObject.port, socketObject.FMSocket[i][k]);
							} catch (IOException e) {
							}
						}
						
						for(j = 0; j < connectCount; j++) {
							try {
								socketObject.FMSocket[i][j] = tmpSocket[j];
								socketObject.FMOutputStreams[i][j] = socketObject.FMSocket[i][j].getOutputStream();
								socketObject.FMInputStreams[i][j] = socketObject.FMSocket[i][j].getInputStream();
								// A connection in use stays busy; its holder frees it.
								if(socketObject.socketStatue[i][j] != 2) {
									socketObject.socketStatue[i][j] = 1;
								}
								socketObject.DeviceStatus[i] = 1;
							} catch (Exception e) {
								break;
							}
						}
						socketObject.DeviceStatus[i] = 1;
						socketObject.socketLock.unlock();
					} else {
						//重连失败, the sockets opened in this round are closed
						for(k = 0; k < j; k++) {
							try {
								GloabObject.closeSocket(socketObject.serverIP[i], socketObject.port, tmpSocket[k]);
							} catch (IOException e) {
							}
						}
						socketObject.DeviceStatus[i] = 0;
					}
					
					try {
						// An interrupt during either sleep ends the thread and keeps the interrupt
						// flag set.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
				
				try {
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
	
	
	/********************************************************************
	**@brief : CheckDeviceConnection 测试设备连接是否正常
	**@param :None
	**@return:true:存在可连接设备;false:不存在
	********************************************************************/
	public boolean CheckDeviceConnection() throws Exception {
		// A Socket constructor that returns is already connected, so the first reachable device
		// gives true; an unreachable device throws instead of moving to the next one. The test
		// socket is closed again.
		boolean connStatus = false;
		
		for (int i = 0; i < deviceCount; i++) {
			try (Socket socket = new Socket(socketObject.serverIP[i], socketObject.port)) {
				if (socket.isConnected()) {
					connStatus = true;
					break;
				}
			}
		}
		
		return connStatus;
	}
	
	
	/********************************************************************
	**@brief : ClosetSocketConnect 
	**@param :None
	**@return:None
	********************************************************************/
	public void ClosetSocketConnect() throws FMException {
		int i = 0;
		int j = 0;
		GloabObject.logger.log("FmSocket ClosetSocketConnect<=========", null);
		socketObject.socketLock.lock();
		
		// Only when the last opener closes (opentime reaches 0) are all sockets released and the
		// repair loop told to stop.
		socketObject.opentime--;
		if(socketObject.opentime == 0) {
			//关闭所有连接，socket状态设置为0
			for(i = 0; i < socketObject.devCount; i++) {
				for(j = 0; j < socketObject.socnum[i]; j++) {
					try {
						GloabObject.releaseSocket(socketObject.serverIP[i], socketObject.port, 
								socketObject.FMSocket[i][j]);
						socketObject.socketStatue[i][j] = 0;
					} catch (Exception e) {
						// Released before throwing, because the lock is not released otherwise;
						// sockets after the failing one are not released.
						socketObject.socketLock.unlock();
						GloabObject.logger.err("FmSocket ClosetSocketConnect: " + Arrays.toString(e.getStackTrace()), null);
						throw new FMException("Close Socket Connect Error");
					}
				}
			}
			socketObject.initflag = false;
			socketObject.aliveflag = false;
			//中断修复线程
			threadRepair.interrupt();
		}
		
		socketObject.socketLock.unlock();

		GloabObject.logger.log("ClosetSocketConnect=========>", null);
	}
	
	
	/********************************************************************
	**@brief : GetDevConnectState 连接设备是否可用
	**@param :None
	**@return:1:可用;0:不可用
	********************************************************************/
	public int GetDevConnectState() {	
		// Returns 1 if any device has status 1.
		int i = 0;
		for(i = 0; i < socketObject.devCount; i++) {
			if((socketObject.DeviceStatus[i]) == 1) 
			return 1;
		}
		
		return 0;
	}
	
	
	/********************************************************************
	**@brief : FMInputData  用于api写入数据
	**@param :data  //api输入数据
	**@return:byte[]//返回输出结果
	********************************************************************/	
	public byte[] FMInputData(byte[] data) {
		// Sends one request and reads the reply. On failure it marks the device as down so the
		// repair thread rebuilds it, then retries after 1 s. The 10 s limit is checked by the outer
		// loop and while no device is up. Returns null if not initialized, if interrupted while no
		// device is up, or if no reply arrived in time.
		byte[] res = null;
		int j = 0;
		boolean awaitReply = true;
		boolean findConnection = true;
		int devIndex  = 0;
		
		long startTime = System.currentTimeMillis();
		long timeout = 10000L;
		
		while(awaitReply && System.currentTimeMillis() < (startTime + timeout)) {
			/*先判断是否存在可用设备, 1:存在可用设备，0:不存在可用设备*/
			while(findConnection) {	
				//检查socket连接状态
				if(false == socketObject.initflag) {
					return null;
				}
					
				//获取可用的设备索引
				devIndex = GetDevIndex();
				if(devIndex == -1) {
					if(System.currentTimeMillis() >= (startTime + timeout)) {
						GloabObject.logger.err("FmSocket FMInputData=========>timeout");
						return null;
					}
					try {
						Thread.currentThread().sleep(1 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return null;
					}
					
					continue;
				}
				
				//获取可连接索引
				socketObject.socketLock.lock();
				// The connection is claimed (status 2) under the lock, so two callers never get
				// the same one; a result equal to socnum means all are busy.
				j = GetConIndex1(devIndex);
				socketObject.socketLock.unlock();
				if(j == socketObject.socnum[devIndex]) {
					try {
						Thread.currentThread().sleep(10);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} 
				} else {
					findConnection = false;
				}
			}
			
			try {
				//向设备发送数据
				SendData(data, devIndex, j);
				//接收设备返回数据
				res = RecvData(devIndex, j);
				
				awaitReply = false;
			} catch (Exception e) {
				findConnection = true;
				FreeConnect(devIndex, j);
				socketObject.socketLock.lock();
				if(socketObject.DeviceStatus[devIndex] == 1) {
					socketObject.DeviceStatus[devIndex] = 0;
				}
				socketObject.socketLock.unlock();
				
				try {
					Thread.currentThread().sleep(1 * 1000);
				} catch (Exception ee) {
					Thread.currentThread().interrupt();
				} 
			} 
			
		}
		
		if (null == res) {
			// A failed connection was freed when it failed.
			GloabObject.logger.err("FmSocket FMInputData=========>timeout");
		} else {
			FreeConnect(devIndex, j);
		}
		
		return res;
	}
	
	
	/********************************************************************
	**@brief : FMInputData_once  用于api写入数据(不重试)
	**@param :data  //api输入数据
	**@return:byte[]//返回输出结果
	********************************************************************/	
	public byte[] FMInputData_once(byte[] data) {
		// Single attempt: returns null at once if no device is up or if send or receive fails,
		// freeing the connection without marking the device down. It still waits in 10 ms steps
		// for a free connection.
		byte[] res = null;
		int j = 0;
		boolean findConnection = true;
		int devIndex  = 0;

		while(findConnection) {	
			//检查socket连接状态
			if(false == socketObject.initflag) {
				return null;
			}
				
			//获取可用的设备索引
			devIndex = GetDevIndex();
			if(devIndex == -1) {
				return null;
			}
			
			//获取可连接索引
			socketObject.socketLock.lock();
			j = GetConIndex1(devIndex);
			socketObject.socketLock.unlock();
			if(j == socketObject.socnum[devIndex]) {
				try {
					Thread.currentThread().sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} 
			} else {
				findConnection = false;
			}
		}
		
		try {
			//向设备发送数据
			SendData(data, devIndex, j);
			//接收设备返回数据
			res = RecvData(devIndex, j);
		} catch (Exception e) {
			FreeConnect(devIndex, j);
			return null;
		} 
		
		//释放连接
		FreeConnect(devIndex, j);
		
		return res;
	}
	
	
	/********************************************************************
	**@brief : SendData 向设备发送数据
	**@param :data      //api输入数据
	**@param :devindex  //设备索引
	**@param :conindex  //连接索引
	**@return:None
	********************************************************************/
	public void SendData(byte[] data, int devindex, int conindex) throws FMException {
		try {	
			socketObject.FMOutputStreams[devindex][conindex].write(data);
			socketObject.FMOutputStreams[devindex][conindex].flush();
		} catch (Exception e) {
			throw new FMException("Send Data Error");
		}
	}
	
	
	/********************************************************************
	**@brief : RecvData 用于设备返回数据
	**@param :devindex  //设备索引
	**@param :conindex  //连接索引
	**@return:byte[]    //设备返回数据
	********************************************************************/
	public byte[] RecvData(int devindex, int conindex) throws FMException {
		// Reads one reply framed as a DER SEQUENCE: tag 0x30, then a short or long form length.
		// For 30 82 01 00, count is 2, contentLen is 256, the header is 4 bytes and the total is
		// 260.
		int totallen = 0;
		int offset = 0;
		int readnum = 0;
		// The first read takes up to 32896 bytes; longer replies are completed by further reads.
		byte[] data = new byte[GloabObject.MAXDATALEN];
		byte[] tmp = new byte[GloabObject.MAXDATALEN];
		int revnum = 0;
		byte type = 0;
		
		try {
			//读取数据
			revnum = socketObject.FMInputStreams[devindex][conindex].read(data);
			if(revnum < 0) {
				throw new FMException("FMInputStreams read Error");
			}
			
			//处理数据大小，根据数据类型0x30判断 data[0]
			type = data[offset];
			if(type!= (byte) 0x30) {
				throw new FMException("data type error");
			}

			offset++;
			byte msgLen = data[offset];
			offset++;
			
			int contentLen = 0;
			// Short form: with the high bit clear the byte is the length itself (0..127), and the
			// header is 2 bytes; 30 05 gives a total of 7.
			if((msgLen & (byte) 0x80) != (byte) 0x80) {
				//长度<=127时存在一位字节
				contentLen = msgLen & (byte) 0x7F;
				offset = 2;
			}else {
				int count = msgLen & (byte)0x7F;
				// At most 4 length bytes, so the length fits in an int, and no length byte may lie
				// beyond what was received.
				if (count > 4 || offset + count > revnum) {
					throw new FMException("data length error");
				}
				for (int i = 0; i < count; i++) {
					contentLen <<= 8;
					contentLen |= data[offset] & 0xFF;
					offset++;
				}
			}
			
			// A 4-byte length with its top bit set becomes negative and is rejected, as is a total
			// that would overflow int.
			if (contentLen < 0 || contentLen > Integer.MAX_VALUE - offset) {
				throw new FMException("data length error");
			}
			totallen = offset + contentLen;
			byte[] res = null;
			
			//处理消息
			if(revnum >= totallen) {
				// The whole first read is returned, which may be longer than totallen.
				res = new byte[revnum];
				System.arraycopy(data, 0, res, 0, revnum);		
			}else {
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				received.write(data, 0, revnum);
				// Keeps reading until at least totallen bytes have arrived; end of stream (-1) is
				// an error.
				while(revnum < totallen) {
					readnum = socketObject.FMInputStreams[devindex][conindex].read(tmp);
					if(readnum < 0) {
						throw new FMException("FMInputStreams read Error");
					}
					received.write(tmp, 0, readnum);
					revnum += readnum;
				}
				res = received.toByteArray();
			}
			return res;
			
		} catch (Exception e) {
			throw new FMException("Recavice Data Error");
		}
	}
	
	
	/********************************************************************
	**@brief : FreeConnect
	**@param :i  //设备索引
	**@param :j  //连接索引
	**@return:None
	********************************************************************/
	public void FreeConnect(int i, int j){
		// Status 1 (idle) makes the connection selectable by GetConIndex1 again.
		socketObject.socketLock.lock();
		socketObject.socketStatue[i][j] = 1;
		socketObject.socketLock.unlock();
	}
	
	
	/********************************************************************
	**@brief : SetConnectBusy
	**@param :i  //设备索引
	**@param :j  //连接索引
	**@return:None
	********************************************************************/
	public void SetConnectBusy(int i, int j) {
		socketObject.socketLock.lock();
		socketObject.socketStatue[i][j] = 2;
		socketObject.socketLock.unlock();
	}
	
	
	/********************************************************************
	**@brief : GetDevIndex  获取设备索引
	**@param :None
	**@return:返回设备索引
	********************************************************************/
	public int GetDevIndex() {
		// Picks a random device with status 1, or returns -1 when none is up. The recheck inside
		// the loop stops the retries from spinning forever if every device goes down meanwhile.
		int i = 0;
		int retVal = 0;

		//检查设备连接状态
		retVal = GetDevConnectState();
		if(retVal == 0) {
			return -1;
		}
		
		// 随机返回设备索引
		for (i = GetRandom(0, socketObject.devCount); 0 == socketObject.DeviceStatus[i];
				i = GetRandom(0, socketObject.devCount)) {
			/* 检查设备连接状态 */
			retVal = GetDevConnectState();
			if (0 == retVal) {
				return -1;
			}
		}
		
		return i;
	}

	
	/********************************************************************
	**@brief : GetConIndex1 获取连接索引
	**@param :devIndex  //设备索引
	**@return:返回连接索引
	********************************************************************/
	public int GetConIndex1(int devIndex) {
		// The caller must hold socketLock; the first idle connection is marked busy.
		int i = 0;
		int socnum = 0;
		socnum = socketObject.socnum[devIndex];

		for (; i < socnum; i++) {
			if (socketObject.socketStatue[devIndex][i] == 1) {
				socketObject.socketStatue[devIndex][i] = 2;
				return i;
			}
		}
		return i;
	}
	
	
	/********************************************************************
	**@brief : GetRandom  获取随机数,区间[min,max)
	**@param :min   //最小值
	**@param :max   //最大值
	**@return:结果
	********************************************************************/
	public int GetRandom(int min, int max) {
		// Draws from [0, max) and rejects values below min; GetRandom(0, 3) gives 0, 1 or 2.
		int res = 0;

		boolean flag = true;
		while (flag) {
			res = (int) Math.round(Math.floor(Math.random() * max));
			if (res >= min)
				flag = false;
		}
		return res;
	}

}
