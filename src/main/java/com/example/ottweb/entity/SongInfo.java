/*
 * Carries one song's fields as public members and identifies songs by the code field alone. equals
 * and hashCode depend only on code, so two objects with the same code count as the same song even
 * when their other fields differ, for example in a HashSet.
 */
package com.example.ottweb.entity;

public class SongInfo
{
	public boolean isPlaying = false;
	
	public String songID = null; 
	public String song_name = null;
	public String singer_name = null;
	public String fileUrl = null;
	public String createDate = null;
	public int mv_version = 0; 
	public String singerPicture = null;
	public String songType = null;
	public String singerId = null;
	public String singer_lyric = null;	
	public int song_is_favorite = 0;
	
	/** 收藏类型 */
	public int favType;

    /** 编码，用于比较是否相等 */
    public String code;

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        if (o == null)
        {
            result = false;
        } else if (o instanceof SongInfo)
        {
            SongInfo temp = (SongInfo) o;
            // Two songs whose code is null also compare equal, which matches the hash of 0 for a
            // null code.
            result = this.code != null ? this.code.equals(temp.code) : temp.code == null;
        } else
        {
            // Any other type falls back to Object's identity comparison.
            result = super.equals(o);
        }
        
        return result;
    }

    @Override
    public int hashCode()
    {
        return code != null ? code.hashCode() : 0;
    }
    

	@Override
	public String toString() {
		return "SongInfo [isPlaying=" + isPlaying + ", songID=" + songID
				+ ", song_name=" + song_name + ", singer_name=" + singer_name
				+ ", fileUrl=" + fileUrl + ", createDate=" + createDate
				+ ", mv_version=" + mv_version + ", singerPicture="
				+ singerPicture + ", songType=" + songType + ", singerId="
				+ singerId + ", singer_lyric=" + singer_lyric
				+ ", song_is_favorite=" + song_is_favorite + ", favType="
				+ favType + ", code=" + code + "]";
	}

}
