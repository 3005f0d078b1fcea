/*
 * Android service that hosts the order server. onCreate builds the Netty bootstrap, channel group
 * and handler pool, then goes foreground with an ongoing notification. onStartCommand binds the
 * listening socket and adds it to the group, and onDestroy closes every channel in the group and
 * frees the pools. The group thus holds the listener along with the client channels
 * OrderServerHandler registers. onStartCommand relies on the bootstrap that initServer creates.
 */
package com.belsara.joinpos.pos.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.BaseActivity;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

public class OrderService extends Service {

	private static final String TAG = OrderService.class.getSimpleName();
	/**
	 * Port bound on all local addresses; clients must connect to this same number.
	 */
	public static final int PORT = 6666;

	private ServerBootstrap bootstrap = null;
	private OrderedMemoryAwareThreadPoolExecutor pipelineExecutor = null;
	private ChannelGroup mGroup = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void initServer() {
		Log.d(TAG, "initServer()");
		// Up to 200 core threads, queued-event limits of 1 MiB per channel and 1 GiB overall, and
		// a 100 ms keep-alive. Events from one channel run in order.
		this.pipelineExecutor = new OrderedMemoryAwareThreadPoolExecutor
				(200, 1024 * 1024L, 1024 * 1024 * 1024, 100, TimeUnit.MILLISECONDS, Executors.defaultThreadFactory());
		// The first cached pool supplies boss threads that accept connections; the second supplies
		// workers that do the NIO reads and writes.
		NioServerSocketChannelFactory channelFactory = new NioServerSocketChannelFactory
				(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());

		this.bootstrap = new ServerBootstrap(channelFactory);
		this.mGroup = new DefaultChannelGroup();
		this.bootstrap.setPipelineFactory(new OrderServerPipelineFactory(this.mGroup, this.pipelineExecutor));

		// The child. prefix applies an option to each accepted connection. readWriteFair has no
		// prefix, so it goes to the listening channel.
		this.bootstrap.setOption("child.tcpNoDelay", true);
		this.bootstrap.setOption("child.keepAlive", true);
		this.bootstrap.setOption("child.reuseAddress", true);
		this.bootstrap.setOption("child.connectTimeoutMillis", 5000);
		this.bootstrap.setOption("readWriteFair", true);
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");
		super.onCreate();
		this.initServer();

		Notification notification;

		// From Android O on, a foreground notification needs a notification channel, which
		// startMyOwnForeground creates. Older versions build the notification directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startMyOwnForeground();
		} else {
			Notification.Builder builder = new Notification.Builder(this)
					.setContentTitle("JoinPOS")
					.setContentText("Order system is running")
					.setSmallIcon(android.R.drawable.ic_media_play);
			notification = builder.build();
			startForeground(1, notification);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();

		// Closing the group shuts the listener and every tracked client, waiting without
		// interruption, before the pools are released.
		this.mGroup.close().awaitUninterruptibly();
		if (this.pipelineExecutor != null) {
			this.pipelineExecutor.shutdown();
		}
		if (this.bootstrap != null) {
			this.bootstrap.releaseExternalResources();
		}
		this.mGroup.clear();
	}

	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand()");
		try {
			// Any bind failure, such as the port being in use, stops the service and shows an
			// error dialog if an activity is current.
			SocketAddress address = new InetSocketAddress(PORT);
			Channel channel = this.bootstrap.bind(address);
			this.mGroup.add(channel);
		} catch (Exception e) {
			e.printStackTrace();
			this.stopSelf();
			if (BaseActivity.currentActivity != null) {
				DialogHelper.showMsgDialog(BaseActivity.currentActivity,
						R.string.title_error, R.string.msg_err_order_server_cannot_run, null);
			}
		}
		// If the system kills the service, it is not recreated until it is started again.
		return START_NOT_STICKY;
	}


	/**
	 * Creates the notification channel and goes foreground under id 2, unlike the id 1 used on
	 * older versions. Creating a channel whose id already exists does not add a second one.
	 */
	private void startMyOwnForeground() {
		String NOTIFICATION_CHANNEL_ID = "com.belsara.joinpos";
		String channelName = "JoinPOS";
		NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
				channelName, NotificationManager.IMPORTANCE_NONE);
		chan.setLightColor(Color.BLUE);
		chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(chan);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
		Notification notification = notificationBuilder
				.setOngoing(true)
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle("Order system is running")
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setCategory(NotificationCompat.CATEGORY_SERVICE)
				.build();
		startForeground(2, notification);
	}

}
