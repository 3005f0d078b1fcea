/*
 * Finds devices on the local network by UDP broadcast: startDiscovery launches a DiscoveryThread,
 * which sends a fixed probe packet to port 22222 at the address from getBroadcastAddress and
 * parses each reply into a port name and MAC address. Found devices and the final completion
 * notice reach the DiscoveryListener through a Handler on the main looper, so callbacks run on the
 * main thread. The discovering flag, cleared through setDiscovering, stops the thread at its next
 * check before a send or receive.
 */
package com.starmicronics.starmbridgeio;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class StarBridgeDiscovery
{
	/**
	 * Record of one reply; only the MAC address is read back, to skip repeats in later rounds.
	 */
	static class DeviceInfo
	{
		private final String portName, macAddress, model, version;

		DeviceInfo(String portName, String macAddress, String model, String version)
		{
			this.portName = portName;
			this.macAddress = macAddress;
			this.model = model;
			this.version = version;
		}

		String getMacAddress()
		{
			return macAddress;
		}
	}

	class DiscoveryThread extends Thread
	{
		private DiscoveryListener listener;
		private Handler handler;

		/**
		 * Sent unchanged as the payload of every broadcast.
		 */
		byte[] probePacket = {
			0x53, 0x54, 0x52, 0x5f, 0x42, 0x52, 0x49, 0x44, 
			0x47, 0x45, 0x5f, 0x42, 0x43, 0x41, 0x53, 0x54, 
			0x52, 0x51, 0x31, 0x2e, 0x30, 0x2e, 0x30, 0x00, 
			0x00, 0x1c, 0x64, 0x31};

		/**
		 * Every device reported so far, across all rounds; searched by MAC once finished is set.
		 */
		ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		/**
		 * Offsets and caps for the two zero-terminated text fields read from each reply; 204 + 64
		 * stays well inside the 1024-byte reply buffer.
		 */
		private final int MODEL_OFFSET = 204;
		private final int MODEL_MAX_LENGTH = 64;
		private final int NAME_OFFSET = 52;
		private final int NAME_MAX_LENGTH = 8;
		DatagramSocket socket = null;
		/**
		 * Set by the first receive timeout; from then on, replies whose MAC is already in devices
		 * are not reported again.
		 */
		boolean finished = false;

		DiscoveryThread(DiscoveryListener listener,
							   Handler handler)
		{
			this.listener = listener;
			this.handler = handler;
		}

		/**
		 * Reads the outer class's discovering field; checked before each send and before each
		 * receive.
		 */
		synchronized boolean isDiscovering()
		{
			return discovering;
		}

		public void run()
		{
			// Up to four rounds, each a broadcast followed by receives until one receive waits 500
			// ms with no reply.
			int retry = 4;
			while (retry-- > 0) {
				try {
					if(isDiscovering() != true){
						break;
					}
					socket = new DatagramSocket();
					InetAddress broadcastAddr = getBroadcastAddress();
					DatagramPacket sendPacket = new DatagramPacket(probePacket, probePacket.length, broadcastAddr, 22222);
					LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel4, logTag + "send BCAST");
					socket.send(sendPacket);

					while(null != socket) {
						if(isDiscovering() != true){
							break;
						}
						DatagramPacket recvPacket = null;
						try {
							byte[] recvData = new byte[1024];
							recvPacket = new DatagramPacket(recvData, recvData.length);
							// Each receive blocks at most 500 ms; a timeout ends the current
							// round.
							socket.setSoTimeout(500);
							socket.receive(recvPacket);

							String ipAddress;
							String hostAddress;

							ipAddress = "";
							// IPv4 address from bytes 88-91; & 0xFF turns signed bytes back into
							// 0-255, so bytes -64, -88, 0, 10 give TCP:192.168.0.10.
							ipAddress += (recvData[88] & 0xFF) + ".";
							ipAddress += (recvData[89] & 0xFF) + ".";
							ipAddress += (recvData[90] & 0xFF) + ".";
							ipAddress += Integer.toString((recvData[91] & 0xFF));
							hostAddress = "TCP:" + ipAddress;
						
							String macAddr = "";
							// MAC from bytes 78-83 as two-digit lowercase hex joined by colons,
							// for example 00:11:62:0a:bc:de; Locale.US keeps the digits ASCII.
							macAddr += String.format(Locale.US, "%1$02x", (recvData[78] & 0xFF)) + ":";
							macAddr += String.format(Locale.US, "%1$02x", (recvData[79] & 0xFF)) + ":";
							macAddr += String.format(Locale.US, "%1$02x", (recvData[80] & 0xFF)) + ":";
							macAddr += String.format(Locale.US, "%1$02x", (recvData[81] & 0xFF)) + ":";
							macAddr += String.format(Locale.US, "%1$02x", (recvData[82] & 0xFF)) + ":";
							macAddr += String.format(Locale.US, "%1$02x", (recvData[83] & 0xFF));

							int length = 0;					
							// Model text runs to the first zero byte or to 64 bytes, whichever
							// comes first.
							while (length < MODEL_MAX_LENGTH && recvData[MODEL_OFFSET + length] != 0) {
								length++;
							}
							final String model = new String(recvData, MODEL_OFFSET, length);
							
							length = 0;
							// The same rule with an 8-byte cap, read from NAME_OFFSET and stored
							// as version.
							while (length < NAME_MAX_LENGTH && recvData[NAME_OFFSET + length] != 0) {
								length++;
							}
							final String version = new String(recvData, NAME_OFFSET, length);

							// Once a round has timed out, devices already reported are skipped
							if (finished) {
								// Linear scan by MAC string; a match from any earlier round
								// suppresses both the list entry and the callback.
								boolean exists = false;
								for (DeviceInfo mInfo : devices) {
									if (mInfo.getMacAddress().equals(macAddr))
										exists = true;
								}
								if (!exists) {
									devices.add(new DeviceInfo(hostAddress, macAddr, model, version));
									final StarBridgeSettingData settingData = new StarBridgeSettingData();
									settingData.portName = hostAddress;
									settingData.macAddress = macAddr;

									LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, logTag + " portName: " + hostAddress + " macAddr: " + macAddr + " model: " + model + " version: " + version);
									LogManager.getInstance().logData(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel3, logTag + "recvSize: ", recvData);
									// Posted so onDeviceFound runs on the handler's thread;
									// settingData is final so the Runnable can capture it.
									handler.post(new Runnable() {
											public void run()
											{
												listener.onDeviceFound(settingData);
											}
										});
								}
							} else {
								// Before any timeout, each reply is added and reported without a
								// duplicate check.
								final StarBridgeSettingData settingData = new StarBridgeSettingData();
								settingData.portName = hostAddress;
								settingData.macAddress = macAddr;
								

								devices.add(new DeviceInfo(hostAddress, macAddr, model, version));
								LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, logTag + " portName: " + hostAddress + " macAddr: " + macAddr + " model: " + model + " version: " + version);
								LogManager.getInstance().logData(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel3, logTag + "recvSize: ", recvData);
								handler.post(new Runnable() {
										public void run()
										{
											listener.onDeviceFound(settingData);
										}
									});
							}
						} catch (java.net.SocketTimeoutException e) {
							// Records that a full round has completed, then closes the socket so
							// the next round opens a fresh one.
							finished = true;
							try {
								if (null != socket) {
									socket.close();
								}
							} catch (Exception ex2) { }
							break;
						}
					}
					// Also reached when the receive loop breaks because discovering was cleared.
					try {
						if (null != socket) {
							socket.close();
						}
					} catch (Exception e) { }

						
				} catch (java.net.SocketTimeoutException e) {
					finished = true;
					try {
						if (null != socket) {
							socket.close();
						}
					} catch (Exception ex) { }
				} catch (java.net.SocketException e) {
					try {
						if (null != socket) {
							socket.close();
						}
					} catch (Exception ex) { }
				} catch (java.net.UnknownHostException e) {
					try {
						if (null != socket) {
							socket.close();
						}
					} catch (Exception ex) { }
				} catch (java.io.IOException e) {
					try {
						if (null != socket) {
							socket.close();
						}
					} catch (Exception ex) { }
				} catch (Exception e) {
					try {
						if (null != socket) {
							socket.close();
						}
					} catch (Exception ex) { }
				} catch (Error e) {
					if (null != socket) {
						socket.close();
					}
					throw e;
				}
			}
			if (null != socket) {
				socket.close();
			}
			// Posted once, after all rounds end or discovering is cleared.
			handler.post(new Runnable() {
				public void run()
				{
					 listener.onDiscoveryFinished();
				}
			});
		}

	}

	private final String logTag;

	/**
	 * Starts true; setDiscovering(false) stops the thread at its next check, which can come up to
	 * one 500 ms receive timeout later.
	 */
	private boolean discovering = true;
	private DiscoveryListener listener;

	public StarBridgeDiscovery()
	{
		this.logTag = " discover " + "StarBridgeDiscovery.java ";
	}

	public InetAddress getBroadcastAddress() {
		InetAddress broadcastAddr = null;
		try {
			broadcastAddr = InetAddress.getByName("255.255.255.255");
	
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
  			if (null != interfaces) {
				boolean found = false;
  				while (interfaces.hasMoreElements()) {    
  					NetworkInterface networkInterface = interfaces.nextElement();
	 
					String interfaceName = networkInterface.getName();
	 
					List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
					for (Iterator<InterfaceAddress> it = interfaceAddresses.iterator(); it.hasNext();) {
						// getBroadcast is null for addresses without a broadcast, such as IPv6, so
						// those are skipped.
						InetAddress broadcast = it.next().getBroadcast();
						if (null != broadcast) {
							broadcastAddr = broadcast;
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
  				}
  			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return broadcastAddr;
	}

	/**
	 * Each call starts a new thread; the listener is kept in a field and handed to that thread.
	 */
	public void startDiscovery(DiscoveryListener listener)
	{
		this.listener = listener;

		LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel4, logTag + "Start Discovery");

		// The Handler is bound to the main looper so listener callbacks run on the main thread.
		DiscoveryThread thread = new DiscoveryThread(this.listener,
								   new Handler(Looper.getMainLooper()));
		thread.start();
	}

	synchronized void setDiscovering(boolean discovering)
	{
		this.discovering = discovering;
	}

}
