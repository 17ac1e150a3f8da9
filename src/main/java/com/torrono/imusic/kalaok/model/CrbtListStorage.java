/*
 * Persists CrbtListStorageUnit records, keyed by m_local_works_id, in the JSON text file
 * crbt_data.dat under HomeConstant.getRecordDir(). Each record is stored as an eight-element JSON
 * array by position. loadData rebuilds the whole in-memory table from the file, and saveData
 * rewrites the whole file from the table. getCrbtData reloads from disk on every call. saveCrbt
 * and deleteCrbt load only when the table has never been loaded, then write the full table back.
 */
package com.torrono.imusic.kalaok.model;

import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class CrbtListStorage
{
	static final String fileName = "crbt_data.dat";
	
	private String filePath;
	
	/**
	 * Null until the first loadData call; because keys are local works ids, a repeated id replaces
	 * the earlier record.
	 */
	private Hashtable<Long, CrbtListStorageUnit> crbtUnits = null;
	
	public CrbtListStorage()
	{
		super();
		// The path is fixed when the object is built, so a later change to the record directory is
		// not picked up.
		filePath = HomeConstant.getRecordDir() + "/" + fileName;
	}
	
	public ArrayList<CrbtListStorageUnit> getCrbtData()
	{
		ArrayList<CrbtListStorageUnit> result = new ArrayList<CrbtListStorageUnit>();
		// Discards the in-memory table and rereads the file on every call; the result follows
		// Hashtable iteration order, not the order in the file.
		loadData();
		if(crbtUnits != null && crbtUnits.size() > 0)
		{
			result.addAll(crbtUnits.values());
		}
		
		return result;
	}
	
	public void saveCrbt(CrbtListStorageUnit unit)
	{
		// Records whose id is 0 or negative are ignored and never reach the file.
		if(unit != null && unit.m_local_works_id > 0)
		{
			if(crbtUnits == null )
			{
				loadData();
			}
			
			crbtUnits.put(unit.m_local_works_id, unit);
			saveData();
		}
	}
	
	public void deleteCrbt(long local_works_id)
	{
		if(crbtUnits == null)
		{
			loadData();
		}
		// Removing an id that is not present still rewrites the file with the unchanged table.
		crbtUnits.remove(local_works_id);
		saveData();
	}
	
	protected void loadData()
	{
		// The table is replaced before reading, so a missing file leaves it empty, and a JSON
		// error keeps the rows parsed before the failure.
		crbtUnits = new Hashtable<>();
		String text = CommonTools.loadTextfile(filePath);
		if (text != null)
		{
			try
			{
				CrbtListStorageUnit unit;
				
				JSONArray jsonArrayTotal = new JSONArray(text);
				JSONArray json_row;
				if (jsonArrayTotal != null)
				{
					for (int i = 0; i < jsonArrayTotal.length(); i++)
					{
						json_row = jsonArrayTotal.optJSONArray(i);
						
						unit = new CrbtListStorageUnit();
						
						// Column positions 0 to 7 must match the order written by saveData;
						// missing positions read as 0 or "", as the opt methods return.
						unit.m_local_works_id = json_row.optLong(0);
						unit.m_duration = json_row.optInt(1);
						unit.m_songname = json_row.optString(2);
						unit.m_singername = json_row.optString(3);
						unit.m_filename = json_row.optString(4);
						unit.m_timeStamp = json_row.optString(5);
						unit.m_isUsing = json_row.optString(6);
						unit.m_crbtname = json_row.optString(7);
						
						// If the file holds two rows with the same id, the later row wins.
						crbtUnits.put(unit.m_local_works_id, unit);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	protected void saveData()
	{
		String text = null;
		// Nothing is written when the table has never been loaded.
		if(crbtUnits != null)
		{
			JSONArray jsonRow;
			JSONArray jsonArrayTotal = new JSONArray();
			try{
				for (CrbtListStorageUnit unit : crbtUnits.values())
				{
					if (unit != null)
					{
						jsonRow = new JSONArray();
						// Column order must stay in step with loadData, because rows are read back
						// by position only.
						jsonRow.put(0, unit.m_local_works_id);
						jsonRow.put(1, unit.m_duration);
						jsonRow.put(2, unit.m_songname);
						jsonRow.put(3, unit.m_singername);
						jsonRow.put(4, unit.m_filename);
						jsonRow.put(5, unit.m_timeStamp);
						jsonRow.put(6, unit.m_isUsing);
						jsonRow.put(7, unit.m_crbtname);
						jsonArrayTotal.put(jsonRow);
					}
				}
				
				text = jsonArrayTotal.toString();
				// Overwrites the file with the entire table on every save or delete.
				CommonTools.saveTextfile(filePath, text);
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

}
