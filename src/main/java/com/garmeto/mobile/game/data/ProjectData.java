/*
 * Holds one project's state (per-track volumes, a tutorial step, a project id, a list of sections,
 * and track placements that point into that list by position) and converts it to and from one text
 * string. save writes three '/'-separated parts: header fields, sections with their notes, and
 * track placements. load and loadImport parse the same parts, append to the current lists and set
 * the static Data.bpm shared with other code. Because tracks refer to sections by list position,
 * deleteSection renumbers them, and renderTracks draws each placed section scaled by a
 * Verschiebung.
 */
package com.garmeto.mobile.game.data;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.Data;
import com.garmeto.mobile.gui.Util;
import com.garmeto.mobile.gui.Verschiebung;

import java.util.ArrayList;

public class ProjectData{
	
	public static final int magnetAus = -1;
	
	/**
	 * feinheit and magnetStaerke start at 1 but are neither written by save nor read by load, so
	 * they do not survive a save and load round trip.
	 */
	public int tutorialProgression, feinheit, magnetStaerke;
	/**
	 * Fifteen volumes, each defaulting to 100, stored in the header as one comma-joined field.
	 */
	public int [] trackVolumes;
	public String projectId; 
	public ArrayList<Section> sections;
	public ArrayList<TrackData> tracks;
	public int projectVersion = 1;
	
	public ProjectData(){
		tutorialProgression = 0;
		feinheit = 1;
		magnetStaerke = 1;
		projectId = "0";
		
		sections = new ArrayList<Section>();
		tracks = new ArrayList<TrackData>();
	
		trackVolumes = new int[15];
		
		for (int i = 0; i < trackVolumes.length; i++) {
			trackVolumes[i] = 100;
		}
	}
	
	/**
	 * The input "0" resets every entry to 100. Otherwise the first i.length comma-separated values
	 * are parsed in order, so a string with fewer values than the array throws.
	 */
	private void loadArray(int [] i, String s){
		if(s.equals("0")){
			for (int j = 0; j < i.length; j++) {
				i[j] = 100;
			}
			return;
		}
		String[] arr = s.split(",");
		for(int j=0; j<i.length; j++){
			i[j] = Integer.parseInt(arr[j]);
		}
	}
	
	
	
	/**
	 * Builds the comma-joined form that loadArray reads back, for example {100, 80} becomes
	 * "100,80" with no trailing comma.
	 */
	private String saveArray(int [] i){
		String s = "";
		
		for (int j = 0; j < i.length; j++) {
			s += i[j];
			if(j != i.length - 1)
				s += ",";
		}
		
		return s;
	}
	
	public void addSection(Section section){
		sections.add(section);
	}
	
	public void addSectionToTrack(int index, int positionX, int positionY){
		tracks.add(new TrackData(index, positionX, positionY));
	}
	
	/**
	 * Removes every track pointing at section id and shifts higher indexes down by one. For
	 * example, after deleting section 1, a track at index 3 points to 2, which keeps it on the
	 * same Section once the list shrinks.
	 */
	public void deleteSection(int id){
		for(int i = 0; i < tracks.size(); i++){
			if(tracks.get(i).getIndex() == id){
				tracks.remove(i);
				i--;
			}
		}
		
		for (int i = 0; i < tracks.size(); i++) {
			TrackData track = tracks.get(i);
			if(track.getIndex() > id){
				track.setIndex(track.getIndex()-1);
			}
		}
		
		// The int overload of remove drops the section at position id.
		sections.remove(id);
	}
	
	/**
	 * Returns null when there are no sections and clamps an index that is too high to the last
	 * section. With 3 sections, index 5 returns sections.get(2).
	 */
	public Section getSection(int index){
		if(sections.size() == 0)
			return null;
		else if(index >= sections.size())
			return sections.get(sections.size()-1);
		else
			return sections.get(index);
	}

	public ArrayList<Section> getSections(){
		return sections;
	}
	/**
	 * Fügt neue Sections hinzu, diese werden hinten angefügt
	 * @param sections
	 */
	public void importSections(ArrayList<Section> sections){
		// New sections go to the end, so indexes held by existing tracks still name the same
		// sections.
		for (Section section : sections) {
			this.sections.add(section);
		}
	}
	
	/**
	 * Returns the first track on row yPos whose span covers column xPos. A section's length
	 * divided by 128 (integer division) gives its span in columns, so length 512 placed at x=2
	 * covers columns 2 to 5.
	 */
	public TrackData isSectionInTrack(int xPos, int yPos){
		for(int i = 0; i < tracks.size(); i++){
			TrackData track = tracks.get(i);
			
			if(track.getY() == yPos){
				if(xPos >= track.getX() && xPos < track.getX() + getSection(track.getIndex()).getLength() / 128){
					return track;
				}
			}
		}
		
		return null;
	}

	/**
	 * A null input leaves the project unchanged. Any other malformed input throws, and parsed
	 * sections and tracks are appended to the lists already present.
	 */
	public void load(String input, Main main){
		if(input == null){
			return;
		}
		
		String[] projectData = input.split("/");
		
		String[] generalData = projectData[0].split(";");
		
//		MAIN CANVAS DATA
		try{
			// An unparsable tutorial field falls back to 12 instead of aborting the load.
			tutorialProgression = Integer.parseInt(generalData[0]);
		}catch(Exception e){
			tutorialProgression = 12;
		}
		Data.bpm = Integer.parseInt(generalData[1]);
		loadArray(trackVolumes, generalData[2]);
		projectId = generalData[3];
		
//		SECTIONS
		if(projectData.length > 1){
			String[] sectionPackets = projectData[1].split(";");
			
			
			for(String packet : sectionPackets){
				// Each section packet is name, loop flag, instrument and an optional '='-separated
				// note list, each note holding four '!'-separated integers.
				String[] data = packet.split(",");
				
				String name = data[0];
				boolean isLoop = Boolean.parseBoolean(data[1]); 
				int instrument = Integer.parseInt(data[2]);
				
				Section newSection = new Section(name, isLoop, main);
				newSection.setInstrument(instrument);
	
				if(data.length > 3){
					if(data[3] != null){
						String[] sectionData = data[3].split("=");
		
						for(String note : sectionData){
							String[] noteData = note.split("!");
							newSection.getAllNotes().add(new Note(Integer.parseInt(noteData[0]), Integer.parseInt(noteData[1]),Integer.parseInt(noteData[2]), Integer.parseInt(noteData[3])));
						}
					}
				}
				
				
				// Called only after all notes are added, so the length reflects them.
				newSection.newLength();
				
				sections.add(newSection);
			}
		}
		
//		TRACKS
		if(projectData.length > 2){
			String[] tracksPackets = projectData[2].split(";");
			
			for(String packet : tracksPackets){
				String[] data = packet.split(",");

				tracks.add(new TrackData(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2])));
			}
		}
		
	}
	
	/**
	 * Parses the same format as load but catches any exception and returns false. Fields and
	 * sections parsed before the failure stay set.
	 */
	public boolean loadImport(String input, Main main){
		try{
			String[] projectData = input.split("/");
			
			String[] generalData = projectData[0].split(";");
			
	//		MAIN CANVAS DATA
			try{
				tutorialProgression = Integer.parseInt(generalData[0]);
			}catch(Exception e){
				tutorialProgression = 12;
			}
			Data.bpm = Integer.parseInt(generalData[1]);
			loadArray(trackVolumes, generalData[2]);
			projectId = generalData[3];
			
	//		SECTIONS
			if(projectData.length > 1){
				String[] sectionPackets = projectData[1].split(";");
				
				for(String packet : sectionPackets){
					String[] data = packet.split(",");
					
					String name = data[0];
					boolean isLoop = Boolean.parseBoolean(data[1]); 
					int instrument = Integer.parseInt(data[2]);
					
					Section newSection = new Section(name, isLoop, main);
					newSection.setInstrument(instrument);
		
					if(data.length > 3){
						if(data[3] != null){
							String[] sectionData = data[3].split("=");
			
							for(String note : sectionData){
								String[] noteData = note.split("!");
								newSection.getAllNotes().add(new Note(Integer.parseInt(noteData[0]), Integer.parseInt(noteData[1]),Integer.parseInt(noteData[2]), Integer.parseInt(noteData[3])));
							}
						}
					}
					
					newSection.newLength();
					
					sections.add(newSection);
				}
			}
			
	//		TRACKS
			if(projectData.length > 2){
				String[] tracksPackets = projectData[2].split(";");
				
				for(String packet : tracksPackets){
					String[] data = packet.split(",");
	
					tracks.add(new TrackData(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2])));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Makes two passes so that every border is drawn after every texture, and no texture drawn
	 * later covers an earlier section's border.
	 */
	public void renderTracks(Main main, Verschiebung vers, SpriteBatch batch){

		for(int i = 0; i < tracks.size(); i++){
			TrackData track = tracks.get(i);
			Section section = main.g.data.projectData.sections.get(track.getIndex());
			
			// Screen position is the view offset plus the scroll plus the grid cell times the
			// zoom.
			int posX = vers.getPositionX() + (int)(vers.getX() + track.getX() * vers.getZoomX());
			int posY = vers.getPositionY() + (int)(vers.getY() + track.getY() * vers.getZoomY());
			
			// With length 256 and zoomX 40, the width is 256*40/128 = 80 pixels, one grid column
			// per 128 length units.
			int sectionWidth = (int)(section.getLength() * vers.getZoomX() / 128.0);
			int sectionHeight = (int)vers.getZoomY();
			

			// Skips sections that lie fully outside the visible area.
			if(posX + sectionWidth < 0 || posX > main.getWidth())
				continue;
			
			if(posY + sectionHeight < vers.getPositionY() || posY > main.getHeight())
				continue;


			// Drawn one pixel wider than the computed width, and with the final flag flipping the
			// texture vertically.
			batch.draw(section.getTexture(), 
					posX, posY, sectionWidth / 2, sectionHeight / 2, sectionWidth + 1, sectionHeight, 1, 1, 0, 0,0, section.getTexture().getWidth(), section.getTexture().getHeight(), false, true);
		}
		
		for(int i = 0; i < tracks.size(); i++){
			TrackData track = tracks.get(i);
			Section section = main.g.data.projectData.sections.get(track.getIndex());
			
			int posX = vers.getPositionX() + (int)(vers.getX() + track.getX() * vers.getZoomX());
			int posY = vers.getPositionY() + (int)(vers.getY() + track.getY() * vers.getZoomY());
			
			int sectionWidth = (int)(section.getLength() * vers.getZoomX() / 128.0);
			int sectionHeight = (int)vers.getZoomY();
			

			if(posX + sectionWidth < 0 || posX > main.getWidth())
				continue;
			
			if(posY + sectionHeight < vers.getPositionY() || posY > main.getHeight())
				continue;
			
			// The border is 1/200 of the screen width, so a 1000-pixel-wide screen gives 5-pixel
			// borders. Beat sections use color index 2 and others use 0.
			int borderSize = main.getWidth() / 200;
			int colorIndex = 0;
			if(section.isBeat())
				colorIndex = 2;
			
			// Draws the four edges in order: top, left, bottom, right.
			Util.fillRect(batch, main.r.colors, posX, posY, sectionWidth + 1, borderSize, (byte) 9, colorIndex);
			Util.fillRect(batch, main.r.colors, posX, posY, borderSize, sectionHeight, (byte) 9, colorIndex);
			Util.fillRect(batch, main.r.colors, posX, posY + sectionHeight - borderSize, sectionWidth + 1, borderSize, (byte) 9, colorIndex);
			Util.fillRect(batch, main.r.colors, posX + sectionWidth + 1 - borderSize, posY, borderSize, sectionHeight, (byte) 9, colorIndex);
		}
	}
		
	public void repaintAllSections(){
		for(int i = 0; i < sections.size(); i++){
			sections.get(i).renderImage();
		}
	}
	
	/**
	 * Writes seven ';'-separated header fields. load reads only the first four (tutorial step,
	 * bpm, volumes, project id), and the last three are always written as 0.
	 */
	public String save(){
		StringBuilder builder = new StringBuilder();
		
//		MAIN CANVAS DATA
		builder.append(tutorialProgression);
		builder.append(";");
		builder.append(Data.bpm);
		builder.append(";");
		builder.append(saveArray(trackVolumes));
		builder.append(";");
		builder.append(projectId);
		builder.append(";");
		builder.append(0);
		builder.append(";");
		builder.append(0);//Platzhalter
		builder.append(";");
		builder.append(0);//Platzhalter
		builder.append("/");
		
//		SECTIONS
		for(int i = 0; i < sections.size(); i++){
			Section section = sections.get(i);
			
			builder.append(section.getFullName());
			builder.append(",");
			builder.append(section.isBeat());
			builder.append(",");
			builder.append(section.getInstrument());
			builder.append(",");
			
			for(int j = 0; j < section.getAllNotes().size(); j++){
				Note n = (Note) section.getAllNotes().get(j);
				
				// Each note ends with '!' followed by the '=' separator. The trailing empty pieces
				// this leaves are dropped by String.split when loading.
				builder.append(n.getNotePos());
				builder.append("!");
				builder.append(n.getPitch());
				builder.append("!");
				builder.append(n.getLength());
				builder.append("!");
				builder.append(n.getVolume());
				builder.append("!");
				builder.append("=");
			}
			
			if(i != sections.size() - 1)
				builder.append(";");
		}
		
		builder.append("/");
		
//		TRACKS
		for(int i = 0; i < tracks.size(); i++){
			TrackData data = tracks.get(i);
			
			// Written in the order x, y, index.
			builder.append(data.getX());
			builder.append(",");
			builder.append(data.getY());
			builder.append(",");
			builder.append(data.getIndex());
			
			if(i != tracks.size() - 1)
				builder.append(";");
		}
		
		return builder.toString();
	}
}
