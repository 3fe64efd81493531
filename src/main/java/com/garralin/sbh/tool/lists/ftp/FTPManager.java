/*
 * Static FTP helper that uploads and downloads single files, and lists a directory, over one
 * shared Apache Commons Net FTPClient, reporting progress through a static listener. Each
 * operation first calls connect, which resolves the configured host, reconnects and logs in. It
 * then runs uploadFile, downloadFile or a listing, and calls closeFTP only after success. The
 * thread variants run this sequence on a new thread inside a block synchronized on the class, and
 * the blocking variants are static synchronized methods, so transfers and listings share one lock
 * and one client. Progress arrives as whole percentages, even values only, then 100 on success or
 * -1 on failure.
 */
package com.garralin.sbh.tool.lists.ftp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPManager {
    private static String hostip="files.example";
    private static String username="FTP_USER";
    private static String pwd = "FTP_PASSWORD";
    private static int port=21;
    /**
     * Created lazily by connect and reused for every later connection, so working directory, mode
     * and restart offset carry over between calls on it.
     */
    private static FTPClient ftpClient = null;// 创建FTPClient对象
    /**
     * Static listener read by worker threads; when null, progress and results are simply not
     * reported.
     */
    static IFtpBackCallResult mFtpBackCallResult=null;
    /**
     * Resolves hostip through DNS on every call and returns the numeric address, or null when
     * resolution fails, which makes connect return false.
     */
    public static String getServerIP(){
    	String ip=null;
		try {
			InetAddress addr = InetAddress.getByName(hostip);
			ip=addr.getHostAddress();// 解析服务器地址
		} catch (UnknownHostException e) {
			LogUitl.d(e.getMessage());
		}
		return ip;
    }
    public static void setFtpBackCallResult(IFtpBackCallResult mListener){
    	mFtpBackCallResult=mListener;
    }
    /**
     * 设置ip
     * @param mIp
     */
    public static void setIp(String mIp){
    	// A null argument is ignored and the previous host is kept; the account, password and port
    	// setters store any value unchecked.
    	if (mIp!=null) {
    		hostip=mIp;
		}
    }
    /**   
     * 设置账号
     * @param account
     */
    public static void setAccount(String account){
    	username=account;
    }
    /**
     * 设置密码
     * @param passwork
     */
    public static void setPassword(String passwork){
    	pwd=passwork;
    }
    /**
     * 设置端口
     * @param mPort
     */
    public static void setPort(int mPort){
    	port=mPort;
    }
    
    /**
     * 连接FTP
     * @param localDir 本地地址
     * @param fileName 本地文件名
     * @param serverPath 上传到FTP的目录
     */
    public static void ftpUploadExistsThread(final String localDir,final String fileName,final String serverPath){
		// Returns at once; the caller learns the outcome only through uploadBackCall.
		new Thread(){
			@Override
			public void run() {		
				// Locks the class object, the same monitor the static synchronized methods use, so
				// this thread waits for any blocking call in progress.
				synchronized (FTPManager.class) {
				// An exception escaping this block ends the thread with no callback at all.
				try {
					if (connect()) {
						LogUitl.d("filename========"+fileName);
						LogUitl.d("serverPath========"+serverPath);
						// localDir and fileName are joined without a separator, so localDir must
						// end with one, e.g. "/sdcard/logs/" + "a.txt".
						if (uploadFile(localDir+fileName, serverPath)) {
		                	  // The session is closed only on success; after a failure it stays
		                	  // open until the next connect disconnects it.
		                	  closeFTP();
		                	 if(mFtpBackCallResult!=null)
							 mFtpBackCallResult.uploadBackCall(100);
		                	 LogUitl.d("upload success");
						}else {
							 LogUitl.d("upload fail");
		                	 if(mFtpBackCallResult!=null)
							 mFtpBackCallResult.uploadBackCall(-1);
						}
					}else {
						if(mFtpBackCallResult!=null)
						mFtpBackCallResult.uploadBackCall(-1);
					}
				} catch (Exception e) {
				}
				}
			}			
		}.start();
    }
    /**
     * 连接FTP
     * @param localDir 本地文件地址
     * @param fileName 本地文件名
     * @param serverPath FTP上目录
     * @return True or False
     */
    public static synchronized boolean ftpUploadNotExistsThread(final String localDir,final String fileName,final String serverPath){ 
    	// Blocks the caller and returns true only when the upload completed.
    	try {
			if (connect()) {
				LogUitl.d("filename========"+fileName);
				LogUitl.d("serverPath========"+serverPath);
				if (uploadFile(localDir+fileName, serverPath)) {
	                	  closeFTP();
	                	 LogUitl.d("upload success");
	                	if(mFtpBackCallResult!=null)
						mFtpBackCallResult.uploadBackCall(100);
	                	return true;
				}else {
					LogUitl.d("upload fail");
					if(mFtpBackCallResult!=null)
					mFtpBackCallResult.uploadBackCall(-1);
					return false;
				}
			}			
		} catch (Exception e) {
		}
    	// Reached when connect fails or an exception is thrown; on these paths no -1 callback is
    	// sent, unlike the threaded variant.
    	return false;
    }
    
    /**
	 * Connect FTP
	 * @return boolean Whether it is connected logged in
	 */
	private static synchronized boolean connect() {
		boolean isLogged=false;
		try {
			if (ftpClient==null) {
				ftpClient = new FTPClient();// 创建FTPClient对象
			}
			// Any earlier session is dropped so each operation starts with a fresh connection and
			// login.
			if (ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
		
			String tempIp=getServerIP();
			if (tempIp==null) {
				return false;
			}else {
				LogUitl.d("login =====dd======="+tempIp);
			}
			// The data connection read timeout is 20000 ms.
			ftpClient.setDataTimeout(20000);
			ftpClient.setControlEncoding("utf-8");
			ftpClient.connect(tempIp,port);
			// Login is tried only after a 2xx greeting; otherwise false is returned while the
			// control connection stays open.
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				if (ftpClient.login(username, pwd)) {
					isLogged = true;
				}
			}	
			LogUitl.d(" login ============"+isLogged);
			LogUitl.d(username+"  ============");
		} catch (Exception e) {
			LogUitl.d("login ============" + e.getMessage());
			e.printStackTrace();
		}
		return isLogged;
	}

	/**
	 * 逐级创建远程目录并切换到该目录
	 * @param remote
	 * @return
	 */
	private static boolean createDirecroty(String remote)  {
		boolean success = false;
		try {
			// Keeps everything up to and including the last slash, so "/a/b/" names directory b
			// but "/a/b" names only a; the text after the last slash is ignored.
			String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
			// If the whole path can be entered at once, the segment loop is skipped entirely.
			if (!directory.equalsIgnoreCase("/") && !ftpClient.changeWorkingDirectory(directory)) {
				int start = 0;
				int end = 0;
				if (directory.startsWith("/")) {
					start = 1;
				}
				// Trace for "/a/b/": start 1 and end 2 give "a", then start 3 and end 4 give "b",
				// then start 5 finds no slash, end becomes -1 and the loop stops.
				end = directory.indexOf("/", start);
				while (true) {
					String subDirectory = remote.substring(start, end);
					LogUitl.d("");
					// Each segment is entered relative to the directory reached so far, being
					// created first when it cannot be entered.
					if (!ftpClient.changeWorkingDirectory(subDirectory)) {
						if (ftpClient.makeDirectory(subDirectory)) {
							ftpClient.changeWorkingDirectory(subDirectory);
						} else {
							LogUitl.d("create dir fail========");
							return false;
						}
					}
					start = end + 1;
					end = directory.indexOf("/", start);
					// 检查所有目录是否创建完毕
					if (end <= start) {
						break;
					}
				}
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 
	 * @param localPath 
	 * @param serverPath 
	 * @return
	 */
	private synchronized static boolean uploadFile(String localPath,String serverPath){
		// Stores the file under its local name in the working directory that createDirecroty
		// leaves set.
		try{
		       File localFile=new File(localPath);	
		       if (!localFile.exists()) {
		    	   LogUitl.d("local file not exists="+localPath);
		    	   return false;
		       }
		       if (!createDirecroty(serverPath)) {
		    	   LogUitl.d("server create dir  muff======");
		    	   return false;
		       }
		            String filename=localFile.getName();
		            long localSize=localFile.length();
		            // The name is relative to the new working directory; its size is the resume
		            // offset unless deletion below succeeds.
		            FTPFile[] files = ftpClient.listFiles(filename);
		            long serverSize = 0;
		            if (files.length == 0)
		            {
		            	LogUitl.d("server file not exists=====");
		            	serverSize = 0;
		            }
		            else
		                serverSize = files[0].getSize();
		            
		            // 服务器上已有同名文件时先删除再从头上传，删除失败则从服务器文件大小处续传
		            if (ftpClient.deleteFile(filename)) {
		            	serverSize=0;
					}
		            RandomAccessFile raf=new RandomAccessFile(localFile,"r");
		            // 显示进度的上传
		            long step = Math.max(localSize / 100, 1);
		            long process=0;
		            // Counts only bytes sent in this session, starting from the resume offset.
		            long currentSize = 0;
		            // Upload uses passive mode, while downloadFile and getNewVersionDetail switch
		            // to active mode.
		            ftpClient.enterLocalPassiveMode();
		            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		            // The REST offset and raf.seek must match so the server appends exactly the
		            // bytes it lacks.
		            ftpClient.setRestartOffset(serverSize);
		            raf.seek(serverSize);
		            // 往服务器写文件
		            OutputStream output = ftpClient.storeFileStream(filename);
		             LogUitl.d(filename+"output====="+(output==null));
		            byte[] b=new byte[1024];
		            int length=0;
		            while((length=raf.read(b))!=-1){
		            	output.write(b, 0, length);
		            	currentSize = currentSize + length;
		            	if(currentSize/step!=process)
		            	{
		            		process=currentSize/step;
		            		if (process%2==0) {
		            			if(mFtpBackCallResult!=null)
							    mFtpBackCallResult.uploadBackCall((int)process);
							}		            		
		            	}
		            }
		            raf.close();
		            output.flush();
		            output.close();
		            // Reads the server's final transfer reply, which only arrives after the data
		            // stream is closed, so it must follow output.close().
		            return ftpClient.completePendingCommand();
	    }catch (Exception e) {
		  e.printStackTrace();
		}
		return false;
	}

    
    
    public static void ftpDownloadExistsThread(final String localDir,final String remoteDir,final String serviceFileName) {
    	 new Thread(){
 			@Override
 			public void run() {
				synchronized (FTPManager.class) {
 				try { 					
 					if (connect()) {
 						boolean isDownLoadSucced = false;
 						try {
 							// Exceptions from downloadFile are caught here so they count as
 							// failure and produce downBackCall(-1).
 							isDownLoadSucced = downloadFile(localDir, remoteDir, serviceFileName);
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 	 					 if (isDownLoadSucced) {
 	 						 closeFTP();
 	 						
 	 						 LogUitl.d("down success");
 	 						if(mFtpBackCallResult!=null)
 	 						 mFtpBackCallResult.downBackCall(100);
						}else {
							 LogUitl.d("down fail");
		                	 if(mFtpBackCallResult!=null)
							 mFtpBackCallResult.downBackCall(-1);
						}
					}else {
						if(mFtpBackCallResult!=null)
						mFtpBackCallResult.downBackCall(-1);
					}
				} catch (Exception e) {
				}
				}
 			}			
 		}.start();
	}
    
    /**
     * 与FTP服务器连接（阻塞线程）
     * @param localDir
     * @param remoteDir
     * @param serviceFileName
     */
    public static synchronized void ftpDownloadNotExistsThread(final String localDir,final String remoteDir,final String serviceFileName){
    	// Blocks the caller and returns nothing; a failed connect produces no callback.
    	try {
			if (connect()) {
				boolean isDownLoadSucced = downloadFile(localDir, remoteDir, serviceFileName);
	 					 if (isDownLoadSucced) {
	 						 closeFTP();
	 						if(mFtpBackCallResult!=null)
	 						 mFtpBackCallResult.downBackCall(100);
	 						 LogUitl.d("down success");
						}else {
						
								 if(mFtpBackCallResult!=null)
		 						 mFtpBackCallResult.downBackCall(-1);
								 LogUitl.d("down fail");						
						}
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * 从FTP服务器下载文件
	 * @param localDir 
	 * @param remoteDir 
	 * @param serverFileName 
	 * @return  True or False
	 * @throws Exception 
	 */
	private static synchronized boolean downloadFile(String localDir, String remoteDir, String serverFileName) throws Exception { 
		// remoteDir is joined directly with the name, so it must end with "/"; only the first
		// listed entry's size and name are used.
		FTPFile[] files = ftpClient.listFiles(remoteDir+serverFileName);
		if (files.length == 0)
		{
			LogUitl.d("server file  not exists");
			return false;
		}
		if (!new File(localDir).exists()) {
			// mkdir creates only the last directory level, so the parents of localDir must already
			// exist.
			new File(localDir).mkdir();
		}
		long serverSize = files[0].getSize();
		// Keeps only the text after the last slash or backslash of the listed name, so
		// "sub/app.apk" is stored as "app.apk".
		String localName = baseName(files[0].getName());
		if (localName == null) {
			LogUitl.d("server file name invalid");
			return false;
		}
		File localFile = new File(localDir + localName);
		long localSize = 0;
		// With the old file deleted, localSize stays 0, so the restart offset is 0 and the
		// append-mode stream writes from an empty file.
		if (localFile.exists())
		{
				localFile.delete();
				LogUitl.d("local file exists ,delete exists file going");
		}
		long step = Math.max(serverSize / 100, 1);   //每1%进度对应的字节数
		long process=0;
		long currentSize = 0;          //当前下载进度
		ftpClient.enterLocalActiveMode(); // 设置主动模式
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		OutputStream out=new FileOutputStream(localFile, true);
		ftpClient.setRestartOffset(localSize);
		 
		InputStream input = ftpClient.retrieveFileStream(remoteDir+serverFileName);
		byte[] b = new byte[4096];
		int length = 0;
		while ((length = input.read(b)) != -1)
		{
			out.write(b, 0, length);
			currentSize = currentSize + length;
			
				if(currentSize/step!=process)
				{
					process=currentSize/step;
					LogUitl.d("process===========" + process );
					// Only even percentages are reported, matching the upload progress.
					if(process%2==0)
					{
						if(mFtpBackCallResult!=null)
						 mFtpBackCallResult.downBackCall((int)process);
					}
				}
		}
	    out.flush();
	    out.close();
		input.close();

		// Must follow closing the input stream, since the server sends its completion reply only
		// after the data transfer ends.
		return ftpClient.completePendingCommand();
	}

	/**
	 * 取文件名的最后一级，不允许为空、"."或".."
	 * @param name
	 * @return 文件名，不合法时返回null
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		// Takes the later of the two separators; -1 when neither occurs, which keeps the whole
		// name.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String last = name.substring(index + 1);
		// A name ending in a separator, such as "dir/", leaves an empty last part and is rejected.
		if (last.length() == 0 || last.equals(".") || last.equals("..")) {
			return null;
		}
		return last;
	}

	/**
	 * Posts what 3 with the FTPFile array in obj and the text under "detail", what 44 when connect
	 * fails, and what 4 on an exception.
	 */
	public static void getFiles(final String dir,final String filePath,final Handler handler){
		new Thread(){
			@Override
			public void run() {
				synchronized (FTPManager.class) {
				try {
					if(connect()){
						FTPFile[] files = ftpClient.listFiles(dir);
						// Runs on the same logged-in session right after the listing and before
						// closeFTP.
						String detail = getNewVersionDetail(filePath);
						Log.d("sbh","detail========="+detail);
							if(handler!=null){
								Message msg = handler.obtainMessage();
								msg.what = 3;
								msg.obj = files;
								Bundle b = new Bundle();
								b.putString("detail", detail);
								msg.setData(b);
								handler.sendMessage(msg);
							}
						closeFTP();
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 44;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					if(handler!=null){
						Message msg = handler.obtainMessage();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}
				}
			}
		}.start();
		
	}
	
	/**
	 * Reads the whole remote file into a string, decoding each chunk separately with the platform
	 * default charset; returns an empty string when no stream opens or reading fails.
	 */
	private synchronized static String getNewVersionDetail(String filePath){
		StringBuffer sb=new StringBuffer();		
		try {
			Log.d("sbh","filePath======="+filePath);
			ftpClient.enterLocalActiveMode(); // 设置主动模式
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			InputStream input = ftpClient.retrieveFileStream(filePath);
			Log.d("sbh","input======="+input);
			if (input!=null) {
				int length=0;
				byte[] b=new byte[8096];
				while((length=input.read(b))!=-1)
				{
					sb.append(new String(b, 0, length));
				}
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	
	
	/**
	 * Disconnect FTP
	 */
	private static void closeFTP() {
		try {
			// Disconnects only an open session; errors are printed rather than thrown.
			if (ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
