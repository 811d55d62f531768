/*
 * Wraps one line-based TCP socket to the cloud server. connectToServer opens the socket and
 * fetches an id for a user who has none, and writeString and readString each exchange one
 * newline-terminated line. Any I/O failure closes and nulls the socket, so isConnected turns false
 * and later reads and writes are skipped. isConnecting is true only while connectToServer runs.
 */
package com.garmeto.mobile.cloud;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class Connection {

	private static final String stopconnection = "stop";
	public static boolean debug = false;
	private Socket socket;
	private BufferedWriter writer; 
	private BufferedReader reader; 
	private String hostname = "";
	private final int port = 20672;
	private boolean isConnecting = false; 
	
	private void disconnect(boolean isOnThread) {
		try {
			// Only the public disconnect sends the stop line; the failure paths in this class pass
			// true and close without writing.
			if(!isOnThread) writeString(stopconnection);
			
			if(writer != null) writer.close();
			if(reader != null) reader.close();
			if(socket != null) socket.close();
			socket = null;
		} catch (Exception e) {
			if(debug)e.printStackTrace();
		}finally{
			if(socket != null)
				try {socket.close();} catch (IOException e) {
					if(debug)e.printStackTrace();}
		}
	}
	
	public void connectToServer(User user) {
		try {       	
			hostname = "203.0.113.10";
			isConnecting = true;

			socket = new Socket(hostname, port);
	 
			OutputStream os = socket.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os);
			writer = new BufferedWriter(osw);
			
			InputStream is = socket.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			reader = new BufferedReader(isr);
			
			if (!user.hasID()){			
				writeString(Commands.createuserid);
				// For a user without an id, the server's reply line becomes the user's id.
				user.setUserID(readString());
			}
		} catch (Exception e) {
			if(debug)e.printStackTrace();
			disconnect(true);
			
		}finally{
			isConnecting = false;
		}
	}
	
	public void disconnect() {
		disconnect(false);
	}
	
	public boolean isConnected() {
		return socket != null && socket.isConnected(); 
	}
	
	public boolean isConnecting() {
		return isConnecting;
	}

	public String readString() {  
		String ret = null;
 
		if(isConnected()) {
			try { 
				ret = reader.readLine();
				if(debug)System.out.println("READ: "+ret);
			} catch (Exception e) {
				if(debug)e.printStackTrace();
				disconnect(true);
				ret = null;
			}
		}
		return ret;
	}
	
	/**
	 * Returns 0 once the line is written and flushed, or -1 when not connected or when writing
	 * fails.
	 */
	public int writeString(String data){
		int ret = -1;
		if(isConnected()) {
			try {
				if(debug)System.out.println("WRITE: "+data);
				writer.write(data);
				writer.newLine();		
				writer.flush();
				ret = 0;
			}catch (Exception ex) {
				if(debug)ex.printStackTrace();
				disconnect(true);
			}
		}
		
		return ret;
	}	
}
