/*
 * Builds request strings for the cloud server and appends them to a list that the MMServer worker
 * sends oldest first, one at a time. Each request starts with a two-character code from these
 * constants, and the worker uses those two characters to tell the receiver which request a reply
 * belongs to.
 */
package com.garmeto.mobile.cloud;

import java.util.ArrayList;

public class Commands {
	//Connection
	public static final String createuserid = "00";
	public static final String emptymessage = "01";
	public static final String getprojects = "02"; 			//userid
	public static final String announceprojectupload = "03"; //userid, projectcode, projectname, projectlength
	public static final String uploaddata = "04"; 			//data
	public static final String announceprojectdownload = "05"; //projectid
	public static final String downloaddata = "06"; 		
	public static final String removeproject = "07";
	public static final String sendstats = "99";
	public static final String getservertime = "18";

	public static final String checkgameversion = "11";
	
	public static final String message = "AH";
	public static final String succes = "AA";
	public static final String error = "EE";
	public static final String value = "AI";
	public static final String nogiftavaiable = "AF";
	public static final String playernotfound = "AD";
	public static final String wait = "AG";
	public static final String teamnotfound = "AC";
	
	public static final String multiplayerVersion = "1";
	
	//Methods for adding requests to the queue
	
	private User user;
	
	/**
	 * Pending requests; MMServer also adds to this list directly and removes each entry after
	 * handling it.
	 */
	ArrayList<String> requests;
	
	public Commands(User user) {
		this.user = user;
		requests = new ArrayList<String>();
	}
	
	public void sendEmptyMessage(){
		requests.add("01");
	}
	
	public void getProjectsByUser(){
		requests.add("02:"+user.getUserID());
	}

	public void announceProjectUpload(String projectname, int dataLength, String projectCode){
		// Colons and other listed characters in the name become <index> codes, so they cannot
		// break the colon-separated fields.
		requests.add("03:"+user.getUserID()+":"+projectCode+":"+DataUtil.convertToDataString(projectname)+":"+dataLength);
	}
	public void uploadData(String data){
		// The data follows the code directly, with no colon.
		requests.add("04"+data);
	}
	public void announceProjectDownload(String projectCode){
		requests.add("05:"+projectCode);
	}
	public void downloadData(){
		requests.add("06");
	}
	public void removeProject(String projectCode){
		requests.add("07:"+projectCode);
	}
	
	public void checkGameVersion(){
		requests.add(checkgameversion);
	}	
	
}
