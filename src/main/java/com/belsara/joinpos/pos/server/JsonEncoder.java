/*
 * Serializes outbound JSONObject messages as a 4-byte length prefix followed by the UTF-8 bytes of
 * their text, the same layout JsonDecoder reads. Other messages pass through untouched.
 */
package com.belsara.joinpos.pos.server;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.json.JSONObject;

public class JsonEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext context, Channel channel, Object msg) throws Exception {

		if (!(msg instanceof JSONObject)) {
			return msg;
		}

		JSONObject jsonObject = (JSONObject) msg;

		ChannelBuffer buf = ChannelBuffers.dynamicBuffer();

		byte[] aData = jsonObject.toString().getBytes("utf-8");

		// The prefix counts encoded bytes, not characters, so a multi-byte character adds more
		// than one.
		buf.writeInt(aData.length);
		buf.writeBytes(aData);
		return buf;
	}

}
