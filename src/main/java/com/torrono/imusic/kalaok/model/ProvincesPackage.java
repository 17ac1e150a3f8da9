/*
 * Pairs one province with the array of its cities, both ProvinceUnit values filled by the JSON
 * parsing in ProvincesPackageList.
 */
package com.torrono.imusic.kalaok.model;

public class ProvincesPackage
{
	private ProvinceUnit		mProvinceUnit;
	private ProvinceUnit[]	mCityUnits;

	public ProvinceUnit getmProvinceUnit()
	{
		return mProvinceUnit;
	}

	public void setmProvinceUnit(ProvinceUnit mProvinceUnit)
	{
		this.mProvinceUnit = mProvinceUnit;
	}

	public ProvinceUnit[] getmCityUnits()
	{
		return mCityUnits;
	}

	public void setmCityUnits(ProvinceUnit[] mCityUnits)
	{
		this.mCityUnits = mCityUnits;
	}
}
