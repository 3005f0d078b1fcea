/*
 * Turns each framed inbound buffer, a 4-byte length followed by that many UTF-8 bytes, into a
 * JSONObject. Anything that is not a ChannelBuffer passes through unchanged.
 */
package com.belsara.joinpos.pos.server;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.json.JSONObject;

public class JsonDecoder extends OneToOneDecoder {

	private static final String TAG = JsonDecoder.class.getSimpleName();

	@Override
	protected Object decode(ChannelHandlerContext context, Channel channel, Object msg) throws Exception {

		if (!(msg instanceof ChannelBuffer)) {
			return msg;
		}

		ChannelBuffer buf = (ChannelBuffer) msg;

		if (buf.readableBytes() < 4) {
			return null;
		}

		// Marking lets the length read be undone when the body is shorter than the prefix says.
		buf.markReaderIndex();

		int size = buf.readInt();
		if (buf.readableBytes() < size) {
			buf.resetReaderIndex();
			return null;
		}

		byte[] aData = new byte[size];
		buf.readBytes(aData);

		String sData = new String(aData, "utf-8");

		return new JSONObject(sData);
	}

}
