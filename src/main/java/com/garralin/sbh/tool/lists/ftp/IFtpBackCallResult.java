package com.garralin.sbh.tool.lists.ftp;

/** Progress of an FTP transfer in percent: 100 done, below 0 failed. */
public interface IFtpBackCallResult {

    void uploadBackCall(int process);

    void downBackCall(int process);
}
