/*
 * Downloads one HTTP file into a local directory using several threads, each of which fetches a
 * fixed-size block of the file. startDownload probes the URL with a GET to learn the size and the
 * file name and loads any saved per-thread progress from FileService. It then runs download on a
 * background thread. download preallocates the file, starts a DownloadThread for each unfinished
 * block, and polls every 900 ms, restarting failed threads and reporting progress to the listener
 * until every thread finishes or terminate is called. Per-thread progress sits in threadProgress
 * under thread ids 1..n and is saved through FileService so an interrupted download can resume.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    
    private Context context;           //上下文

    /**
     * Running total across all threads; it starts from the sum of resumed progress and grows
     * through append.
     */
    private int downloadedSize = 0;   //已下载文件大小
    private int fileSize = 0;         //原始文件大小
    private DownloadThread[] threads; //根据线程数设置下载线程池
    private File localFile;           //本地保存文件
    private String filePath = "";     //文件的保存路径
    /**
     * Keyed by 1-based thread id, so with 3 threads the keys are 1, 2 and 3, each holding the
     * bytes that thread has already written.
     */
    private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();//缓存各线程已下载的长度
    private boolean finished = false; //下载结束
    /**
     * Computed in startDownload as the ceiling of fileSize divided by the thread count; only the
     * last block may be shorter.
     */
    private int blockSize;            //每条线程下载的大小

    private String remoteUrl;    //待下载文件的URL
    private FileService fileService;

    /**
     * Read by the polling loop in download; setting it ends the loop without deleting the saved
     * progress record.
     */
    private boolean terminated; //停止下载
    private Object m_tag;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * The array is created in startDownload and set to null at the end of download.
     */
    public int getThreadSize() {
        return threads.length;
    }

    public int getFileSize() {
        return fileSize;
    }
    
    /**
     * 实时更新已下载文件长度
     * @param size
     */
    protected synchronized void append(int size) {
        // Synchronized because several download threads can add to the same total concurrently.
        downloadedSize += size;
    }
    
    /**
     * 更新指定线程上次下载的位置
     * @param threadId 指定线程id
     * @param pos 最后下载的位置
     */
    protected synchronized void update(int threadId, int pos) {
        this.threadProgress.put(threadId, pos);
    }

    /**
     * Returns the remote file size when the server answers 200 with a positive Content-Length,
     * otherwise 0. The transfer itself runs on a new thread, so this returns before any data is
     * written.
     */
    public int startDownload(String urlRemote, String localDir, final int threadNum, Object tag, final DownloadProgressListener l) throws RuntimeException {
        int result = 0;
        
        try {
            this.remoteUrl = urlRemote;
            this.m_tag = tag;
            
            File fileSaveDir = new File(localDir);
            if (!fileSaveDir.exists()) {
                fileSaveDir.mkdirs();
            }

            this.fileService = new FileService(this.context);
            URL url = new URL(this.remoteUrl);
            // Only sized here; download fills the slots with threads or nulls.
            this.threads = new DownloadThread[threadNum];

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept",
                            "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "");
            conn.setRequestProperty("Referer", this.remoteUrl);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
        
            conn.connect();
            printResponseHeader(conn);
            // Any other status reports -1, -1 to the listener and leaves the result at 0.
            if (conn.getResponseCode() == 200) {
                this.fileSize = conn.getContentLength();

                //检查文件大小
                if (this.fileSize <= 0) {
                    // Caught by the outer catch below, which reports -1, -1 and returns 0.
                    throw new RuntimeException("Unkown file size ");
                }
                
                result = this.fileSize;
                
                String filename = resolveFileName(conn);
                this.localFile = new File(fileSaveDir, filename);
                
                // Same location as localFile, kept as a string for getFileAllPath.
                this.filePath = String.format("%s/%s", fileSaveDir, filename);

                //获取某条下载链接的线程对应下载的位置的记录
                Map<Integer, Integer> logdata = this.fileService.getData(this.remoteUrl);
                //如果存在，则把logdata赋给threadProgress,执行断点下载
                if (logdata.size() > 0) {
                    for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
                        threadProgress.put(entry.getKey(), entry.getValue());
                    }
                }

                //如果已经下载过，计算已经下载的长度
                if (this.threadProgress.size() == this.threads.length) {
                    for (int i = 0; i < this.threads.length; i++) {
                        this.downloadedSize += this.threadProgress.get((i + 1));
                        print("" + this.downloadedSize);
                    }
                }
                //计算每条线程下载的数据长度
                this.blockSize = (this.fileSize % this.threads.length) == 0 ? (this.fileSize / this.threads.length) : (this.fileSize / this.threads.length + 1);
            } else {
                result = 0;
                
                if (l != null) {
                    l.onDownloadSize(-1, -1, tag);
                }
                System.out.println("server no response ");
            }
            // Runs download off the calling thread; an exception there is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(l);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Any failure during the probe, including an unknown size, ends with the listener told
            // -1, -1 and a result of 0.
            print(e.toString());
            result = 0;
            
            if (l != null) {
                l.onDownloadSize(-1, -1, tag);
            }
            System.out.println("don't connection this url");
        }
        
        return result;
    }

    /**
     * Uses the text after the last '/' in the URL, so ".../songs/a.mp3" gives "a.mp3". Only when
     * that text is blank does it look for a Content-Disposition header, and it falls back to a
     * random UUID with ".tmp" otherwise.
     */
    private String resolveFileName(HttpURLConnection conn) {
        String filename = this.remoteUrl.substring(this.remoteUrl.lastIndexOf('/') + 1);

        //获取文件名称
        if (filename == null || "".equals(filename.trim())) {
            //如果获取不到文件名称
            for (int i = 0;; i++) {
                // Header fields are read by index until the first null value ends the list.
                String mine = conn.getHeaderField(i);
                if (mine == null) {
                    break;
                }
                if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                    // The header value is lower-cased before matching, so the returned name is
                    // lower case. File.getName drops any directory part, and ".", ".." and blank
                    // names are rejected.
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
                    if (m.find()) {
                        String name = new File(m.group(1)).getName();
                        if (!"".equals(name.trim()) && !".".equals(name) && !"..".equals(name)) {
                            return name;
                        }
                    }
                }
            }
            
            filename = UUID.randomUUID() + ".tmp"; //默认取一个文件名
        }
        return filename;
    }

    public String getFileAllPath() {
        return this.filePath;
    }
    
    /**
     * 停止下载*/
    public void terminate() {
        this.terminated = true;
    }
    
    /**
     *  开始下载文件
     *  @param listener 监听下载数量的变化,如果不需要了解实时下载的数量,可以设置为null
     *  @return 已下载文件大小
     *  @throws Exception
     */
    public int download(final DownloadProgressListener listener) throws Exception {
        try {
            // Sets the local file to its full length before any thread writes, so each thread can
            // write at its own offset.
            RandomAccessFile randOut = new RandomAccessFile(this.localFile, "rw");
            if (this.fileSize > 0) {
                randOut.setLength(this.fileSize);
            }
            randOut.close();
            URL url = new URL(this.remoteUrl);

            // A saved record whose entry count differs from the thread count is discarded, and
            // every thread restarts from 0.
            if (this.threadProgress.size() != this.threads.length) {
                this.threadProgress.clear();
                for (int i = 0; i < this.threads.length; i++) {
                    this.threadProgress.put((i + 1), 0);//初始化每条线程已经下载的数据长度为0
                }
            }
            
            for (int i = 0; i < this.threads.length; i++) {
                //通过特定的算法求出每条线程的下载区间,并进入下载区间下载文件
                int downLength = this.threadProgress.get((i + 1));
                int nowBlock;
                // The last thread takes whatever remains after the full blocks, for example 10 - 4
                // * 2 = 2 bytes when fileSize is 10 and there are 3 threads.
                if (i == this.threads.length - 1) {
                    nowBlock = (this.fileSize - this.blockSize * (this.threads.length - 1));
                } else {
                    nowBlock = this.blockSize;
                }
                
                // A thread whose block is already complete, or any thread once the running total
                // has reached fileSize, gets a null slot and is skipped by the loop below.
                if (downLength < nowBlock && this.downloadedSize < this.fileSize) {//该线程未完成下载时
                    this.threads[i] = new DownloadThread(this, url, this.localFile, nowBlock, this.threadProgress.get((i + 1)), (i + 1));
                    this.threads[i].setPriority(5);
                    this.threads[i].start();
                } else {
                    this.threads[i] = null;
                }
            }
            // Persists the starting offsets before polling, so a restart can resume from them.
            this.fileService.save(this.remoteUrl, this.threadProgress);

            boolean notFinished = true; //下载未完成
            // terminated is cleared here, so only a terminate() call made after this point stops
            // the loop.
            this.terminated = false;
            this.finished = false;
            while (!this.terminated && notFinished) {// 循环判断所有线程是否完成下载
                // Each pass sleeps 900 ms, then treats the download as finished unless some live
                // thread reports that it is not finished.
                Thread.sleep(900);
                notFinished = false;//假定全部线程下载完成
                for (int i = 0; i < this.threads.length; i++) {
                    if (this.threads[i] != null && !this.threads[i].isFinish()) {//如果发现线程未完成下载
                        notFinished = true;                    //设置标志为下载没有完成
                        // A thread that reports -1 as its length is replaced by a new one that
                        // starts from that thread's last recorded position.
                        if (this.threads[i].getDownLength() == -1) {           //如果下载失败,再重新下载
                            this.threads[i] = new DownloadThread(this, url, this.localFile, this.blockSize, this.threadProgress.get((i + 1)),(i + 1));
                            this.threads[i].setPriority(5);
                            this.threads[i].start();
                        }
                    }
                }
                System.out.println();
                if (listener != null) {
                    // Reports the running total each pass, so the listener hears about progress
                    // roughly every 900 ms.
                    listener.onDownloadSize(this.downloadedSize, this.fileSize, this.m_tag);
                }
            }
            
            // Only a full completion deletes the saved record and reports fileSize of fileSize; a
            // terminated download keeps its record for resuming.
            if (!notFinished) {
                this.fileService.delete(this.remoteUrl); //下载完成删除记录
                if (listener != null) {
                    listener.onDownloadSize(this.fileSize, this.fileSize, this.m_tag);
                }
                this.finished = true;
            }
            
            // Stops any remaining threads after both completion and termination, then drops the
            // array.
            if (this.threads != null) {
                for (DownloadThread thread: this.threads) {
                    if (thread != null) {
                        thread.terminate();
                    }
                }
                this.threads = null;
            }
        } catch (Exception e) {
            // Any exception, including one from setLength or thread start, is reported to the
            // listener as -1, -1.
            print(e.toString());
            if (listener != null) {
                listener.onDownloadSize(-1, -1, this.m_tag);
            }
            System.out.println("file download fail");
        }
        // The running total, which equals fileSize only after a full download.
        return this.downloadedSize;
    }
    
    public boolean isFinish() {
        return this.finished;
    }

    /**
     * Collects headers in server order; a repeated key keeps only its last value, and
     * HttpURLConnection's status line shows up under a null key.
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0;; i++) {
            String mine = http.getHeaderField(i);
            if (mine == null) {
                break;
            }
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry: header.entrySet()) {
            // A header without a key, such as the status line, is printed as its value alone.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            print(key + entry.getValue());
        }
    }

    private static void print(String msg) {
        System.out.println(msg);
    }
    
    public Object getTag() {
        return this.m_tag;
    }
}
