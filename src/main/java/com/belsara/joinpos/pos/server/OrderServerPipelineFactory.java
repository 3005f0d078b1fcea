/*
 * Builds a pipeline for each connection. A length-field framer splits the inbound stream,
 * JsonDecoder turns frames into JSONObjects, an ExecutionHandler moves handling onto the shared
 * pool, and OrderServerHandler replies through JsonEncoder.
 */
package com.belsara.joinpos.pos.server;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

public class OrderServerPipelineFactory implements ChannelPipelineFactory {

	private static final int SIZE_LENGTH = 4;
	private static final int MAX_LENGTH = 10 * 1024 * 1024;
	private ChannelGroup channelGroup;
	private OrderedMemoryAwareThreadPoolExecutor pipelineExecutor;

	public OrderServerPipelineFactory(ChannelGroup channelGroup, OrderedMemoryAwareThreadPoolExecutor pipelineExecutor) {
		this.channelGroup = channelGroup;
		this.pipelineExecutor = pipelineExecutor;
	}

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();

		// The 4-byte length at offset 0 is not stripped, so JsonDecoder still reads it. Frames
		// longer than MAX_LENGTH, prefix included, fail decoding.
		pipeline.addLast("framer", new LengthFieldBasedFrameDecoder(MAX_LENGTH, 0, SIZE_LENGTH));

		pipeline.addLast("encoder", new JsonEncoder());
		pipeline.addLast("decoder", new JsonDecoder());

		// Everything above runs on I/O threads. The ordered pool runs the handler so that one
		// channel's requests keep their order.
		pipeline.addLast("pipelineExecutor", new ExecutionHandler(this.pipelineExecutor));
		pipeline.addLast("handler", new OrderServerHandler(this.channelGroup));
		return pipeline;
	}

}
