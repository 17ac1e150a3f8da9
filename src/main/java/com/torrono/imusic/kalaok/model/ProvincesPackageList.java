/*
 * Parses a JSON response into a result code and an array of province and city packages. The string
 * constructor reads "result" and, only when it is 0, walks "provinceAreas", building one
 * ProvincesPackage per element from its "province" object and "citys" array. A null response
 * leaves the defaults; a JSON error resets the result to 255. The no-argument constructor leaves
 * fields for the setters.
 */
package com.torrono.imusic.kalaok.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvincesPackageList
{
	/**
	 * Stays 255 unless a response is parsed.
	 */
	private int					mResult	= 255;
	private ProvincesPackage[]	mProAndCitys;

	public ProvincesPackageList()
	{
	}

	public ProvincesPackageList(String response)
	{
		try
		{
			if (response != null)
			{
				JSONObject jsonResult = new JSONObject(response);
				// optInt yields 0 when "result" is missing or not numeric, so such a response is
				// treated as success.
				mResult = jsonResult.optInt("result");
				if (mResult == 0)
				{
					JSONArray provinceArray = jsonResult
							.optJSONArray("provinceAreas");
					if (provinceArray != null && provinceArray.length() > 0)
					{
						// Sized to the whole array; elements that are not objects, or lack
						// "province" or "citys", are stored as null, so callers must allow null
						// entries.
						mProAndCitys = new ProvincesPackage[provinceArray
								.length()];
						ProvincesPackage pg = null;
						for (int i = 0; i < mProAndCitys.length; i++)
						{
							// Reset each pass so a skipped element stores null rather than the
							// previous package.
							pg = null;
							JSONObject proAndCitys = provinceArray
									.optJSONObject(i);
							if (proAndCitys != null)
							{
								JSONObject province = proAndCitys
										.optJSONObject("province");
								JSONArray citys = proAndCitys
										.optJSONArray("citys");
								if (province != null && citys != null)
								{
									pg = new ProvincesPackage();
									ProvinceUnit pu = new ProvinceUnit();
									// Non-object city entries leave null slots in this array.
									ProvinceUnit[] cus = new ProvinceUnit[citys
											.length()];
									pu.setmCode(province.optString("provinceCode"));
									pu.setmName(province.optString("provinceName"));
									pg.setmProvinceUnit(pu);
									for (int j = 0; j < citys.length(); j++)
									{
										JSONObject city = citys.optJSONObject(j);
										if (city != null)
										{
											ProvinceUnit cu = new ProvinceUnit();
											// Cities are read from the same "provinceCode" and
											// "provinceName" keys as provinces; optString gives an
											// empty string for a missing key.
											cu.setmCode(city.optString("provinceCode"));
											cu.setmName(city.optString("provinceName"));
											cus[j] = cu;
										}
									}
									pg.setmCityUnits(cus);
								}

							}
							mProAndCitys[i] = pg;
						}

					}
				}
			}
		}
		catch (JSONException e)
		{
			mResult = 255;
			e.printStackTrace();
		}
	}

	public int getmResult()
	{
		return mResult;
	}

	public void setmResult(int mResult)
	{
		this.mResult = mResult;
	}

	public ProvincesPackage[] getmProAndCitys()
	{
		return mProAndCitys;
	}

	public void setmProAndCitys(ProvincesPackage[] mProAndCitys)
	{
		this.mProAndCitys = mProAndCitys;
	}
}
