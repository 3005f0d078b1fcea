/*
 * Holds a Netty channel and a command id string, both set once in the constructor. equals keeps
 * Object identity, so equal fields never make two instances equal.
 */
package com.belsara.joinpos.pos.server;

import org.jboss.netty.channel.Channel;

public class ListenChannel {
	private Channel channel;
	private String cmdid;

	public ListenChannel(Channel channel, String cmdid) {
		this.channel = channel;
		this.cmdid = cmdid;

	}

	public Channel getChannel() {
		return this.channel;
	}

	public String getCmdid() {
		return this.cmdid;
	}

	@Override
	public boolean equals(Object ob) {
		return super.equals(ob);
	}

}
