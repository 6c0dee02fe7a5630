/*
 * Holds one artist's name, a music count stored as a String, and the list of MusicInfo entries for
 * that artist, with plain getters and setters.
 */
package com.syritec.tongbu.bean;

import java.util.List;

public class ArtistInfo {
	private String artistName;
	private String musicCount;
	
	private List<MusicInfo> musicInfos;
	
	public String getArtistName() {
		return artistName;
	}
	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	public String getMusicCount() {
		return musicCount;
	}
	public void setMusicCount(String musicCount) {
		this.musicCount = musicCount;
	}
	public List<MusicInfo> getMusicInfos() {
		return musicInfos;
	}
	public void setMusicInfos(List<MusicInfo> musicInfos) {
		this.musicInfos = musicInfos;
	}
	
}
