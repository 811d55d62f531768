/*
 * Starts a ServerConnection thread that polls every 10 ms and on each pass does one thing, in
 * priority order: a pending connect, then a pending disconnect, then the oldest queued request.
 * Each request is written and its reply read synchronously on that thread. The reply goes to the
 * ServerResponse with the request's first two characters as the command. While requests are
 * blocked, queued entries are still removed but not sent.
 */
package com.garmeto.mobile.cloud;

public class MMServer implements Runnable {
	
	public Connection connection;
	public User user;
	public Commands commands;
	private Thread thread;
	private boolean isRunning = true;
	private ServerResponse response;
	
	private boolean blockRequests = false;
	
	MMServer(ServerResponse response){
		this.response = response;
		
		connection = new Connection();
		user = new User();
		commands = new Commands(user);
		
		thread = new Thread(this);
		thread.setName("ServerConnection");
		thread.start();
	}

	private boolean command_connect = false, command_disconnect = false;
	
	public void connect() {
		blockRequests = false;
		command_connect = true;
		commands.requests.add(Commands.getservertime);
	}
	
	public void disconnect() {
		command_disconnect  = true;
	}
	
	public void disconnectAndBlockRequests() {
		disconnect();
		blockRequests = true;
	}
	
	
	public boolean isConnected() {
		return connection.isConnected();
	}
	
	@Override
	public void run() {
		while(isRunning) {			
			if(command_connect) {
				command_connect = false;
				if(!this.connection.isConnected() && !this.connection.isConnecting())
					this.connection.connectToServer(user);
				
			}else if(command_disconnect) {
				command_disconnect = false;
				this.connection.disconnect();

			}else if(commands.requests.size() > 0){				
				if(!blockRequests) {
					// A literal "disconnect" entry closes the connection instead of being sent.
					if(commands.requests.get(0).equals("disconnect")) this.connection.disconnect();
					else {
						
						this.connection.writeString(commands.requests.get(0));
		                response.serverResponse(commands.requests.get(0).substring(0, 2), this.connection.readString());
					}
				}
				commands.requests.remove(0);
			}
			
			try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
		}
	}
}
