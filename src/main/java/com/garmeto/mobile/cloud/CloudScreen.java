/*
 * Runs the cloud backup screen. It owns an MMServer whose worker thread sends queued requests, and
 * serverResponse handles each reply by updating loading flags, showing dialogs or queuing
 * follow-up requests. Render picks one of four states in order: update required, connecting,
 * offline, or connected, which shows the project list on the left half and Upload and Download on
 * the right. Uploads and downloads each take two steps, an announce request and then a data
 * request, and state such as the downloaded project's name is carried between the two replies.
 */
package com.garmeto.mobile.cloud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class CloudScreen implements ServerResponse {
	
	public MMServer server;
	private Buttons buttonsTop;
	private Main main;
	private OnlineProjects onlineProjects;
	private Button upload, download;
	
	private int buttonsH;
	
	/**
	 * Once set by a mismatched server version, this takes priority over every other state in
	 * render, and requests stay blocked.
	 */
	private boolean update_available = false;
	
	/**
	 * Local time of the last keep-alive; update sends an empty message once more than 40 seconds
	 * have passed since it.
	 */
	public long lastMessageTime = System.currentTimeMillis();

	
	public CloudScreen(Main main) {
		this.main = main;
		this.buttonsTop = new Buttons(main);
		this.server = new MMServer(this);
		this.onlineProjects = new OnlineProjects(this);
		upload = new Button();
		download = new Button();
	}
	
	/**
	 * MMServer.connect has already queued a server-time request, so that request is sent before
	 * the version check.
	 */
	public void connect() {
		server.connect();
		server.commands.checkGameVersion();
	}
	
	public void copyCode(String code) {
		main.s.exportSave("Share Project Code", code);
	}
	
	public void disconnect() {
		server.disconnectAndBlockRequests();
	}
	
	public void downloadProject(String onlineProjectCode) {
		server.commands.announceProjectDownload(onlineProjectCode);
	}
	
	public long serverTime = 0, currentTimeLoaded = 0;
	
	/**
	 * Adds the local time elapsed since the server time arrived. For example, server time 1000
	 * received at local 5000, with local time now 7000, gives 3000. Before any reply both fields
	 * are 0, so the result is plain local time.
	 */
	public long getTime() {
		return serverTime + (System.currentTimeMillis() - currentTimeLoaded);
	}
	
	public boolean isCloseable() {
		return true;
	}
	
	public void reloadProjects() {
		this.onlineProjects.isLoadingProjects = true;
		server.commands.getProjectsByUser();
	}
	
	public void removeProject(String code) {
		server.commands.removeProject(code);
	}
	
	public void render(SpriteBatch batch) {
		buttonsH = Constants.LeisteH();
		Util.fillRect(batch, main.r.colors, 0, 0, main.getWidth(), main.getHeight(), (byte) 0, 5);

		if(update_available) {
			Util.drawFont(batch, main.r.font, buttonsH * 4 / 10, 0, main.getHeight() * 50 / 100, main.getWidth(), "Please update the app!");

		}else if(server.connection.isConnecting()) {
			Util.drawFont(batch, main.r.font, buttonsH * 4 / 10, 0, main.getHeight() * 50 / 100, main.getWidth(), "Loading...");

		}else if(!server.isConnected()) {
			Util.drawFont(batch, main.r.font, buttonsH * 4 / 10, 0, main.getHeight() * 50 / 100, main.getWidth(), "Can't connect. Please check your internet connection!");

		}else{
			Util.fillRect(batch, main.r.colors, main.getWidth()/2, 0, main.getWidth()/2, main.getHeight(), (byte) 0, 6);
			onlineProjects.render(main, batch, buttonsH, getTime()); 
			
			// Both buttons are centred at 75% of the width and sit symmetrically around 45% of the
			// height. On a 1000x2000 screen: bh 90, bw 400, x 550, y1 837, y2 963.
			int bh = main.getWidth() * 90 / 1000;
			int bw = main.getWidth() * 40 / 100;
			int y1 = main.getHeight() * 45 / 100 - bh * 7 / 10;
			int y2 = main.getHeight() * 45 / 100 + bh * 7 / 10; 
					
			upload.y = y1;
			upload.w = bw;
			upload.h = bh;
			upload.x = main.getWidth() * 75 / 100 - bw / 2;
			Util.drawButton(main.r, batch, upload.x, upload.y, upload.w, upload.h, 0, 0, 1, upload.isPressed, 1);
			BitmapFont font = main.r.font;
			Util.drawFont(batch, font, main.getWidth() * 33 / 1000f, upload.x, upload.y + bh * 33/100, upload.w, "Upload", 1, 1, 1, 1);
			
			download.y = y2;
			download.w = bw;
			download.h = bh;
			download.x = main.getWidth() * 75 / 100 - bw / 2;
			Util.drawButton(main.r, batch, download.x, download.y, download.w, download.h, 0, 0, 1, download.isPressed, 1);
			BitmapFont font1 = main.r.font;
			Util.drawFont(batch, font1, main.getWidth() * 33 / 1000f, download.x, download.y + bh * 33/100, download.w, "Download", 1, 1, 1, 1);
			
	
			// The overlay is drawn at 0.6 alpha, and the previous batch alpha is restored so later
			// drawing is unaffected.
			if(onlineProjects.isLoading){
				Color c = batch.getColor();
				float a = c.a;
				c.a = 0.6f;batch.setColor(c);
				Util.fillRect(batch, main.r.colors, 0, 0, main.getWidth(), main.getHeight(), (byte) 0, 2);
				c.a = a;batch.setColor(c);
				Util.drawFont(batch, main.r.font, main.getHeight() * 6 / 100, 0, main.getHeight() * 48 / 100, main.getWidth(), "  Loading...");
			}
		}	
		buttonsTop.render(batch, buttonsH);
	}

	

	@Override
	public void serverResponse(String command, String response) {
		// A null reply, which readString gives when not connected or when reading fails, is
		// handled like an explicit server error.
		if(response == null) response = Commands.error;
		
		if(command.equals(Commands.checkgameversion)){
			// An error reply leaves the state unchanged. Any other reply that differs from the
			// expected version marks the app outdated and blocks all further requests.
			if(!response.equals(Commands.error) && !response.equals(Commands.multiplayerVersion)) {
				update_available = true;
				server.disconnectAndBlockRequests();
			}
			
		}else if(command.equals(Commands.uploaddata)){
			onlineProjects.isLoading = false;
			if(response.equals(Commands.error)){
				main.g.dialogs.textInfoDialog.open("Error", "An error occurred :/");
				
			}else if(response.length() > 10){
				if(main.g.data.projectData.projectId.equals("0")) main.g.dialogs.textInfoDialog.open("Success", "Your project has been uploaded!");
				else main.g.dialogs.textInfoDialog.open("Success", "Your project has been updated!");
				
				main.g.data.projectData.projectId = response;
				
				reloadProjects();
			}
		}else if(command.equals(Commands.getprojects)){
			onlineProjects.projectsLoaded(response);
			onlineProjects.isLoadingProjects = false;

		}else if(command.equals(Commands.getservertime)){
			if(!response.equals(Commands.error)){
				serverTime = Long.parseLong(response);
				currentTimeLoaded = System.currentTimeMillis();
			}
			
		}else if(command.equals(Commands.removeproject)){
			
			reloadProjects();

		}else if(command.equals(Commands.announceprojectdownload)){
			if(response.equals(Commands.error)){
				main.g.dialogs.textInfoDialog.open("Error", "Can't find this project!");
				
			}else{
				// The reply is the project name in DataUtil's encoding; it is kept in pName until
				// the data reply arrives.
				pName = DataUtil.convertToNormalString(response);
				
				onlineProjects.isLoading = true;
				
				server.commands.downloadData();
			}
			
		}else if(command.equals(Commands.downloaddata)){
			onlineProjects.isLoading = false;

			if(!response.equals(Commands.error)){							
				main.g.mainScreen.closeCloudScreen();

	            final String txt = response;
				// serverResponse runs on the ServerConnection thread, so the import is posted to
				// the libGDX application thread.
				Gdx.app.postRunnable(new Runnable() {
				    @Override
				    public void run() {
				        main.g.data.importProject(pName, txt);
				    }
				});						  
			}
		}
	}
	
	private String pName = "Error";
	
	public void touchDown(int x, int y, int pointer) {
		if(y <=  buttonsH)
			buttonsTop.touchDown(x, y, pointer);
		else if(x <= main.getWidth() / 2)
			onlineProjects.touchDown(x, y, pointer);
		else{			
			upload  .touchDown(x, y);
			download.touchDown(x, y);
		}
	}
	
	public void touchDragged(int x, int y, int pointer) {
		onlineProjects.touchDragged(x, y, pointer); 
	}

	public void touchUp(int x, int y, int pointer) {
		onlineProjects.isLoading = false;
		buttonsTop.touchUp(x, y, pointer);
		if(upload.touchUp(x, y)) {
			main.g.data.hasProVersion();
			main.g.data.hasProVersion();
			main.g.data.hasProVersion();
			if(main.g.data.hasProVersion() || main.s.getSystem().equals("debug"))
				main.g.dialogs.uploadProjectDialog.open();
			else
				main.g.dialogs.buyProDialog.open();
		}
		if(download.touchUp(x, y)) {
			main.s.getDownloadCode();
		}
		onlineProjects.touchUp(main, x, y, pointer);
	}

	public void update(long tick) {
		onlineProjects.update(tick);
		
		if(System.currentTimeMillis() - lastMessageTime > 40000 && server.isConnected()){
			lastMessageTime = System.currentTimeMillis();
			server.commands.sendEmptyMessage();
		}
	}
	
	/**
	 * The announced length is the character count of the saved project string. Both requests are
	 * queued back to back, so the worker sends the announcement first. Only the data reply has a
	 * handling branch.
	 */
	public void uploadProject() {
		String data = main.g.data.projectData.save();
		int length = data.length();
		String songName = main.g.data.getProjectName();
		
		onlineProjects.isLoading = true;
		server.commands.announceProjectUpload(songName, length, main.g.data.projectData.projectId);
		server.commands.uploadData(data);
	}
}
