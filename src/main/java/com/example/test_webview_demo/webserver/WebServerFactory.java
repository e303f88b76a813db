/*
 * Runs a background server on a fixed local port that accepts connections one after another and
 * keeps the input and output streams of the most recent client in instance fields. getInstance
 * creates the single instance lazily, and its constructor starts the accepting thread. The private
 * read and write helpers then work on whichever connection was stored last.
 */
package com.example.test_webview_demo.webserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class WebServerFactory {
	public static final int LOCAL_TEST_PORT = 40000;
	private InputStream is;
	private OutputStream os;
	private static WebServerFactory webServerFactory;
	private static ArrayList<Socket> sockets;
	private WebServerFactory(){
		sockets = new ArrayList<Socket>(5);
		new Thread(new Runnable() {
			@Override
			public void run() {
				startTestWebServer();
			}
		}).start();
	}
	
	public static WebServerFactory getInstance(){
		if (webServerFactory == null){
			webServerFactory = new WebServerFactory();
		}
		return webServerFactory;
	}
	
	/**
	 * 启动本地测试服务器
	 */
	private void startTestWebServer(){
		ServerSocket serverSocket  = null;
		try {
			serverSocket = new ServerSocket(LOCAL_TEST_PORT);
			Socket clientSocket;
			// accept blocks until a client connects. Each new connection replaces the stored
			// streams, so only the newest client can be read from or written to.
			do{
				clientSocket = serverSocket.accept();
				if(clientSocket != null){
					InputStream is = clientSocket.getInputStream();
					OutputStream os = clientSocket.getOutputStream();
					if(is != null && os != null){
						this.is = is;
						this.os = os;
					}
				}
			}while(clientSocket != null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向客户端连接写入数据
	 */
	private void writeHttpStream(String data){
		if(os != null){
			// getBytes uses the platform default charset, so the bytes sent depend on the device's
			// encoding.
			byte[] bytes = data.getBytes();
			try {
				os.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从客户端连接读取数据
	 */
	private String readHttpStream(){
		StringBuffer sb = new StringBuffer();
		byte[] bytes = new byte[1024];
		int len = 0;
		try {
			do {
				// read returns -1 at end of stream, so the loop only ends once the client closes
				// its side or an IOException is thrown.
				len = is.read(bytes);
				if (len > 0) {
					sb.append(new String(bytes, 0, len));
				}
			} while (len >0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
}
