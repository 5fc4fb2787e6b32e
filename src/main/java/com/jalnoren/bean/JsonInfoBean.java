package com.jalnoren.bean;

/**
 * Facts about a downloaded data JSON; updatetime is the server's update time of the file.
 */
public class JsonInfoBean {

    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }
}
