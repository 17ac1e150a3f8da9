/*
 * Plain holder of a region code and name, used for provinces and for their cities.
 */
package com.torrono.imusic.kalaok.model;

public class ProvinceUnit
{
	private String	mCode;
	private String	mName;

	public String getmCode()
	{
		return mCode;
	}

	public void setmCode(String mCode)
	{
		this.mCode = mCode;
	}

	public String getmName()
	{
		return mName;
	}

	public void setmName(String mName)
	{
		this.mName = mName;
	}

}
