/*
 * Stores Bundle entries in a local SQLite table grouped by a class name, so a caller can save a
 * set of parameters and restore it later. write() replaces a group by erasing it and inserting one
 * row per non-null entry, recording the value's Java class name and its toString() text; read()
 * rebuilds a Bundle from those rows. All SQL goes through a DatabaseHelper created in
 * openDatabase(), and erase, write and read do nothing while that helper is null. copy() writes
 * the database file to another directory and leaves the helper closed afterwards.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;

public class GrobalParamDatabase {

    static public final int DB_VERSION = 1;
    static public final String DB_FILE="parameter.db";
    
    final static String tableName = "tbl_parameter";
    /**
     * Every column is text; the type column tells read() how to convert value back.
     */
    final static String tableColumns = "class_name varchar, key varchar, type varchar, value varchar";

    private DatabaseHelper databaseHelper;	

    public GrobalParamDatabase(Context context)
    {
        openDatabase(context);

    }
	public void openDatabase(Context context)
	{
		// Closes any earlier helper so repeated calls keep one open instance; the map gives the
		// helper the single table name and its column list.
		closeDatabase();
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put(tableName, tableColumns);
		
		databaseHelper = new DatabaseHelper(context, DB_FILE, DB_VERSION, hash);

		String path = databaseHelper.getReadableDatabase().getPath();	
        System.out.println("path : " + path);

	}
    public void closeDatabase()
    {
    	if (databaseHelper != null)
    	{
    		databaseHelper.close();
    		databaseHelper = null;
    	}
    }

    // delete all params of class_name from local
    public void erase(String class_name)
    {
       if ( databaseHelper != null && class_name != null )
        {
            // Single quotes in the name are doubled so it stays inside the SQL literal.
            String sql =  String.format("delete from %s  where class_name='%s' ",  tableName, class_name.replace("'", "''") );
            databaseHelper.executeSQL(sql);
        }
    }

//     write bundle to the local
    public void write(String class_name, Bundle bundle)
    {

        if ( databaseHelper != null && class_name != null && bundle != null )
        {
        	// Old rows for the group are removed first, so keys missing from the new bundle do not
        	// survive.
        	erase(class_name);        	
	        Set<String> keys = bundle.keySet();
	        for (String key : keys) {
	            Object obj = bundle.get(key);
	        	if( obj != null ) {
		            String value = obj.toString();
		            // Quotes in values are doubled so the SQL literal stays intact, e.g. "it's"
		            // becomes 'it''s'.
		            if( value.contains("\'") == true ) {
		            	value = value.replace("'", "''");
		            }
		            // type stores the full class name, e.g. java.lang.Integer for an int put into
		            // the Bundle, which read() compares against.
		            String sql =  String.format("insert into %s(class_name, key, type, value) values('%s', '%s', '%s', '%s')", tableName, class_name.replace("'", "''"),  key.replace("'", "''"),  obj.getClass().getName(), value  );
		            databaseHelper.executeSQL(sql);
	        	}
			}
        }
    }

     //read class_name from local , return bundle
    public Bundle read(String class_name)
    {
       Bundle bundle = new Bundle();
       if (databaseHelper != null && class_name != null )
      {
         String sql = String.format("select key, type, value from %s where class_name='%s'", tableName, class_name.replace("'", "''"));
         Cursor cursor = databaseHelper.querySQL(sql);
         if ( cursor!=null && cursor.moveToFirst() )
         {
            while ( !cursor.isAfterLast() )
            {
                String key = cursor.getString(0);
                String type = cursor.getString(1);
                String value = cursor.getString(2);                
                // Only String and Integer rows are restored, compared without regard to case; rows
                // of any other recorded type, such as java.lang.Boolean, are skipped.
                if ( String.class.getName().equalsIgnoreCase(type) )
                {
                	bundle.putString(key, value);
                }
                else if ( Integer.class.getName().equalsIgnoreCase(type) )
                {
                	bundle.putInt(key, parseInt(value));
                }
                cursor.moveToNext();
            }
        }
         
        cursor.close();
		}
        return bundle;
    }
    protected int parseInt(String text)
    {
        // Text that is not a valid int yields 0; for example, "12a" becomes 0.
        int value = 0;
        try
        {
            value = Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    public String getDatabasePath(Context context)
    {
    	if(databaseHelper == null)
    	{
    		// Reopens the helper if close or copy left it null.
    		openDatabase(context);
    	}
    	String path = databaseHelper.getReadableDatabase().getPath();	
    	return path;
    }
    
    public void copy(Context context, String filepath)
    {
    	File path = new File( filepath );
    	if( path.exists() || path.mkdirs() )
    	{
    		if( databaseHelper == null )
    		{
    			openDatabase( context );
    		}
    		String source_filename = databaseHelper.getReadableDatabase().getPath();	
        	// The database is closed before its file is read. Afterwards databaseHelper is null,
        	// so erase, write and read do nothing until openDatabase runs again.
        	closeDatabase();
    		String dest_filename = String.format("%s/%s", filepath, CommonTools.getURLFilename(source_filename));
    		
    		File file = new File( dest_filename );
            // An existing file of the same name is replaced.
            if( file.exists() ) 
    		{
            	file.delete();
    		}
    		
            InputStream is = null;
            OutputStream ou = null;
            try 
            {
            	is = new FileInputStream(new File(source_filename));
            	ou = new FileOutputStream( file );
            	int len = 0;
    			byte[] buf = new byte[1024];
            	
    			
            	while (( len = is.read(buf) ) > 0) 
    			{
    				ou.write(buf, 0, len);
    			}
            	
            	is.close();
            	ou.close();
            	
            } 
            catch (FileNotFoundException e) 
            {
            	e.printStackTrace();
            } 
            catch (IOException e) 
            {
            	e.printStackTrace();
    		}
            finally
            {
            	// Closing again in finally covers the case where an exception skipped the closes
            	// in the try block.
            	AppTools.closeInStream(is);
            	AppTools.closeOutStream(ou);
            }
    	}
    }

    
}
