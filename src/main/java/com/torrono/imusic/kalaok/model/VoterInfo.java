/*
 * Plain holder for one entry in a voting list: rank, event id, phone id, player name, description,
 * picture, province, city and vote count. It exposes them through getters and setters whose names
 * carry an m prefix that the fields lack. No value is checked or converted on the way in or out.
 */
package com.torrono.imusic.kalaok.model;

public class VoterInfo {
	 	/**
	 	 * rank and vote default to 0 and every string field to null until a setter is called.
	 	 */
	 	private int rank;
	    private String eventId;
	    private String phoneId;
	    private String playerName;
	    private String playerDes;
	    private String playerPicture;
	    private String province;
	    private String city;
	    private int vote;
	    
	    
	    public int getmRank() {
			return rank;
		}
		public void setmRank(int mRank) {
			this.rank = mRank;
		}
		
		
		public String getmEventID() {
			return eventId;
		}
		public void setmEventID(String mEventID) {
			this.eventId = mEventID;
		}
		public String getmPhoneID() {
			return phoneId;
		}
		public void setmPhoneID(String mPhoneID) {
			this.phoneId = mPhoneID;
		}
		public String getmPlayerName() {
			return playerName;
		}
		public void setmPlayerName(String mPlayerName) {
			this.playerName = mPlayerName;
		}
		public String getmPlayerDes() {
			return playerDes;
		}
		public void setmPlayerDes(String mPlayerDes) {
			this.playerDes = mPlayerDes;
		}
		public String getmPlayerPicture() {
			return playerPicture;
		}
		public void setmPlayerPicture(String mPlayerPicture) {
			this.playerPicture = mPlayerPicture;
		}
		public String getmProvince() {
			return province;
		}
		public void setmProvince(String mProvince) {
			this.province = mProvince;
		}
		public String getmCity() {
			return city;
		}
		public void setmCity(String mCity) {
			this.city = mCity;
		}
		public int getmVote() {
			return vote;
		}
		public void setmVote(int mVote) {
			this.vote = mVote;
		}

	    
	   
}
