/*
 * Runs RepairSocket on the FmSocket passed to the constructor, on its own thread once start is
 * called.
 */
package com.lanvirel.Thread;

import com.lanvirel.Socket.FmSocket;

public class ThreadRepair extends Thread
{
	FmSocket fmSocket;
	int deviceindex = 0;
	static int count=0;
    public ThreadRepair(int dev, FmSocket fms)
    {
    	deviceindex = dev;
    	fmSocket = fms;
    }

	@Override
	public void run()
	{
		fmSocket.RepairSocket();
	}
}
