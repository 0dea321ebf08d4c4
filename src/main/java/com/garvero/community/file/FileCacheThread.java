/*
 * Calls FileManage.fileFromBytes on its own thread once started, passing the data and a path made
 * by joining directory and name with no separator added.
 */
package com.garvero.community.file;

public class FileCacheThread extends Thread {

    private String data;
    private String saveName;
    private String saveDirectory;

    public FileCacheThread(String data, String saveName,String saveDirectory) {
        this.data = data;
        this.saveName = saveName;
        this.saveDirectory = saveDirectory;
    }

    @Override
    public void run() {
        FileManage.fileFromBytes(data, saveDirectory+saveName);
    }

}
