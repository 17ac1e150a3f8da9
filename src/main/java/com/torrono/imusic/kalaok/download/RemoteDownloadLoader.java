/*
 * Splits a remote file download into one or two byte ranges, keeps those ranges in storage so a
 * later run can resume them, and gathers progress from the RemoteDownloadThread callbacks. initial
 * must run first: it settles the local path, then either reuses stored units or builds new ones
 * from the remote size, and hands them to prepareThreads. Each thread reports through
 * OnThreadEventListener, which adds the bytes its range held at resume time and records the total
 * in threadDoneLengths and pendingLengths. flushProgress sums those totals into m_down_length and
 * writes pending values to storage, while updateStatus folds thread states into m_status.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class RemoteDownloadLoader {
   /**
    * One thread per 300 KiB, capped at two: a 500 KiB file gives 512000 / 307200 = 1 thread, and a
    * 1 MiB file gives 3, cut to 2.
    */
   static final int SPLIT_THRESHOLD_BYTES = 1024 * 300;
   static final int PROGRESS_INTERVAL_MS = 1000;
   /**
    * These share values with DOWN_DOING and DOWN_DONE, and m_status also takes DOWN_FAIL, so
    * getStatusCode can be compared with the DOWN_ constants.
    */
   static final int STATUS_ACTIVE = 1;   
   static final int STATUS_FINISHED = 2; 
   static final String PATH_SEPARATOR = "/";  
   
   public static final int DOWN_DOING = 1;
   public static final int DOWN_DONE = 2;
   public static final int DOWN_FAIL = 3;
   
	RemoteDownloadStorage          storage;	    
	private String                 m_remote_url;   
    private String                 m_local_url;
	private long                   m_down_length = 0;
	private long                   m_total_length = 0;
	private int                    m_status = STATUS_ACTIVE;	
	private long                   lastUpdateTime = 0;
	
	/**
	 * Keyed by unit id, holding each range's done bytes including the resumed part; flushProgress
	 * sums its values into m_down_length.
	 */
	HashMap<Long, Long>            threadDoneLengths = new HashMap<Long, Long>();	
	/**
	 * Lengths not yet written to storage; flushProgress writes them and then empties the map.
	 */
	HashMap<Long, Long>            pendingLengths = new HashMap<Long, Long>(); 
	// Bytes each range already held when its thread was made; a thread counts from its own start.
	HashMap<Long, Long>            resumedLengths = new HashMap<Long, Long>();
	
	RemoteDownloadThread           threads[] = null;

	class OnThreadEventListener implements RemoteDownloadThread.OnEventListener
	{	    
        @Override
	    public void onUpdate(RemoteDownloadThread thread, long thread_id, long down_length, long file_size, int status, Object tag)
	    {
            // The thread counts from its own start offset, so a unit resumed with 1000 done bytes
            // that reports 200 is stored as 1200.
            down_length += resumedLengths.get(thread_id);
            if(threadDoneLengths != null)
            {
                synchronized(threadDoneLengths)
                {
                    threadDoneLengths.put(thread_id, down_length);
                }   
            }
            
            if(pendingLengths != null)
            {
                boolean b_update = false;
                synchronized(pendingLengths)
                {
                    pendingLengths.put(thread_id, down_length);  
                    long tick = System.currentTimeMillis();  
                    
                    // Reports inside one second are kept in the maps but not flushed; reading and
                    // setting lastUpdateTime under the pendingLengths lock keeps two threads from
                    // both passing the check.
                    if( (tick - lastUpdateTime) < PROGRESS_INTERVAL_MS)
                    {
                        return;
                    }
                    lastUpdateTime = tick;
                    b_update = true;
                }
                if( b_update )
                {
                    // Called after leaving the block; flushProgress takes the pendingLengths lock
                    // itself.
                    flushProgress();
                }
            }	        
	    }
        
        @Override
	    public void onComplete(RemoteDownloadThread thread)
	    {
            long thread_id = thread.threadId;
            long down_length = thread.m_down_length + resumedLengths.get(thread_id);
            // Status is settled first, and the final lengths are then flushed without the
            // one-second throttle, so the last count of every range reaches storage.
            updateStatus();            
            
            if(pendingLengths != null)
            {
                synchronized(pendingLengths)
                {
                    pendingLengths.put(thread_id, down_length);
                }
            }
            if(threadDoneLengths != null)
            {
                synchronized(threadDoneLengths)
                {
                    threadDoneLengths.put(thread_id, down_length);
                }   
            }                       
            
            flushProgress();
	    }
	};
	
	public interface OnRemoteDownloadLoaderEventListener
	{
	  public void onProgress(RemoteDownloadLoader loader, String local_url, int status, long downLength, long totalLength, Object tag);
	  public void onComplete(RemoteDownloadLoader loader, String local_url, int status, Object tag);
	};
	
	public RemoteDownloadLoader(Context context)
	{	    
		// Without a context there is no database, so the units are not kept for a resume.
		storage = context == null ? null : new RemoteDownloadStorage(context);
	}
    
	public RemoteDownloadThread[] initial(String remote_url, String local_url, int thread_num)
	{
		// Returns the threads array, which stays null when no URL is given, the remote size is
		// unknown or the file cannot be opened.
		if(remote_url == null) return null;
		
		m_remote_url = remote_url;
		m_local_url = local_url;

		File file = new File(m_local_url);
		// For a directory the file name is taken from the URL and appended with exactly one
		// separator.
		if(file.isDirectory())
		{
            String file_name = RemoteDownloadThread.getURLFilename(remote_url);
            if(m_local_url.endsWith(PATH_SEPARATOR))
            {
                m_local_url +=  file_name;
            }
            else
            {
                m_local_url += PATH_SEPARATOR + file_name;
            }		    
		}
		
		ArrayList<RemoteDownloadStorageUnit> lst_unit = loadUnits(remote_url, local_url);		
		// Stored units take precedence, so thread_num and the remote size are not consulted on a
		// resume.
		if(lst_unit != null && lst_unit.size() > 0)
		{
			prepareThreads(lst_unit);
			return threads;
		}
		
		if(lst_unit == null)
		{
			lst_unit = new ArrayList<RemoteDownloadStorageUnit>();
		}
		
		long total_length = RemoteDownloadThread.getRemoteFileSize(m_remote_url);		
		// A size of zero or below creates no file and no units.
		if(total_length <= 0)
		{
			return threads;
		}

		try
		{
			RandomAccessFile random_file = new RandomAccessFile(m_local_url, "rwd");
			try
			{
				// The file is sized up front so each thread can write its range at its own offset.
				if(random_file.length() != total_length)
				{
					random_file.setLength(total_length);
				}
			}
			finally
			{
				random_file.close();
			}
			
			// A thread_num of 1 or 2 is kept as given; 0 or anything above 2 is derived from the
			// file size.
			if(thread_num == 0 || thread_num > 2)
			{
				thread_num = (int) (total_length / SPLIT_THRESHOLD_BYTES);
				thread_num = Math.min(2, Math.max(thread_num, 1));
			}
				
			long block_size = total_length / thread_num;
			// Round block_size up so thread_num blocks cover the whole file. Example: 1000 bytes,
			// 3 threads gives 333 remainder 1, so block_size 335 and ranges 0-334, 335-669,
			// 670-999, the last capped at total_length - 1.
			if( 0 < (total_length % thread_num)) block_size += (thread_num - (total_length % thread_num)); // 保证尾部也下载
			
			// Ids start from the current time and step by one per unit, so they differ within one
			// call; they also key the three length maps.
			long new_unit_id = System.currentTimeMillis();
			for (int i = 0; i < thread_num; i++) 
			{				
				long range_from = i * block_size;
				long range_to = Math.min((i + 1) * block_size - 1, total_length - 1);				
				RemoteDownloadStorageUnit unit = new RemoteDownloadStorageUnit(new_unit_id++, m_remote_url, m_local_url, range_from, range_to, 0);
				lst_unit.add(unit);
			}
			
			// persist
			persistUnits(remote_url, local_url, lst_unit);	
			
			// prepare download threads
			prepareThreads(lst_unit);
		}
		catch(FileNotFoundException e)
		{		  
			e.printStackTrace();
			m_status = DOWN_FAIL;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			m_status = DOWN_FAIL;
		}
		
		return threads;
	}
	
	/**
	 * Threads are stopped under the array lock before the field is cleared, after which isComplete
	 * returns true.
	 */
	public void release()
	{
		if(threads != null)
		{
			synchronized(threads) 
			{
				for(int i = 0; i < threads.length; i++)
				{
					if(threads[i] != null)
					{
						threads[i].terminate();
					}
				}
			}	
			threads = null;
		}
	}
	
	/**
	 * A failed download also counts as complete, as does one with no threads because nothing was
	 * left to fetch.
	 */
	public boolean isComplete()
	{
		if(threads == null) return true;
		if(m_status != STATUS_ACTIVE) return true;
		
		return false;
	}
	
	public String getStatus()
    {
		String status = String.format("%d:%d/%d", m_status, m_down_length, m_total_length);
		// For example, 512 of 2048 bytes gives 25; the value is appended straight after the status
		// text.
		long percent = m_total_length > 0 ? (m_down_length * 100 / m_total_length) : 0;
		System.out.println(getClass().getName() + " status:" + status + percent + "%");
		return status;
	}
		
	public long getDownSize()
	{
		return m_down_length;
	}
	
	public long getTotalSize()
	{
		return m_total_length;
	}
	
	public int getStatusCode()
	{
		return m_status;
	}
	
	void persistUnits(String remote_url, String local_url, ArrayList<RemoteDownloadStorageUnit> lst_units)
	{
		if(storage != null)
		{
			storage.insertDownload(remote_url, local_url, lst_units);
		}
	}
	
	ArrayList<RemoteDownloadStorageUnit> loadUnits(String remote_url, String local_url)
	{
		return storage == null ? null : storage.getDownloadList(remote_url, local_url);
	}
	
	void prepareThreads(ArrayList<RemoteDownloadStorageUnit> lst_unit)
	{
		if(lst_unit == null || lst_unit.size() == 0) return;	

		int index = 0;
		int thread_num = lst_unit.size();
		// This total is the sum of the stored range sizes, not a fresh remote size.
		int total_length = 0;		
		
		OnThreadEventListener listener = new OnThreadEventListener();
		RemoteDownloadThread download_threads[] = new RemoteDownloadThread[thread_num];  		
		
		for(RemoteDownloadStorageUnit unit : lst_unit)
		{	
			threadDoneLengths.put(unit.m_id, unit.m_done);
			resumedLengths.put(unit.m_id, unit.m_done);
			total_length += Math.max(0, unit.m_range_to - unit.m_range_from + 1);
			
			// Units already at range_to get no thread.
			if((unit.m_range_from + unit.m_done) < unit.m_range_to)
			{		
				download_threads[index] = new RemoteDownloadThread(unit.m_id, unit.m_remote_url, unit.m_local_url, unit.m_range_from + unit.m_done, unit.m_range_to, null);
				download_threads[index].setOnEventListener(listener);
				index++;
			}
		}
		
		m_total_length = total_length;	
        threads = Arrays.copyOf(download_threads, index);
        // Ranges already whole count at once, and a file with no range left is finished.
        flushProgress();
        updateStatus();
	}
	   
	void updateStatus()
	{
		//该状态将会在尽可能大的时间段内保持STATUS_ACTIVE
		RemoteDownloadThread threads[] = this.threads;
		if(threads == null) return;

		synchronized(threads) 
		{
			boolean bFinished = true;
			int status = STATUS_ACTIVE;
			for(int i = 0; i < threads.length; i++)
			{
				if(threads[i] != null)
				{
					// Any thread in STATUS_FAIL or STATUS_EXCEPTION marks the whole download failed.
					// It is finished only when every non-null thread is in STATUS_DONE.
					if(threads[i].m_status == RemoteDownloadThread.STATUS_FAIL || threads[i].m_status == RemoteDownloadThread.STATUS_EXCEPTION)
					{
						status = DOWN_FAIL;
					}

					if(threads[i].m_status != RemoteDownloadThread.STATUS_DONE)
					{
						bFinished = false;
					}		
				}
			}			
			// Failure is reported only while not every thread is done; all threads in STATUS_DONE
			// give STATUS_FINISHED.
			m_status = bFinished ? STATUS_FINISHED : status;
		}
	}
	
	void flushProgress()
	{	
		if(threadDoneLengths != null)
		{
            synchronized(threadDoneLengths)
            {			
                // Summing every range on each flush, instead of adding deltas, keeps repeated
                // reports from the same thread from counting twice.
                long total_done = 0;
                Collection<Long> collection = threadDoneLengths.values();
                for (long length : collection) 
                {
                    total_done += length;
                }	
                m_down_length = total_done;
            }
		}		
		
		if(pendingLengths != null)
        {
            synchronized(pendingLengths)
            {   
                if(storage != null)
                {
                    // The whole pending map is written and then cleared, so each pending value is
                    // written once unless its thread reports again.
                    storage.updateDownloadStatus(pendingLengths);
                }
                
                pendingLengths.clear();
            }
        }
	}
}
