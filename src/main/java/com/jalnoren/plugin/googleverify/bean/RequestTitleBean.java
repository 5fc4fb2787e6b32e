/*
 * Has no setters, so the fields are filled only when the answer is parsed; any key the answer
 * lacks leaves its getter returning null.
 */
package com.jalnoren.plugin.googleverify.bean;

import java.util.List;

/**
 * Answer of the title request: {"status": "1", "data": [{"payDeblocking": {"title": "..."}}]}.
 */
public class RequestTitleBean {

    private String status;
    /**
     * One entry per data object; each entry's payDeblocking, and so its title, may be null.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private PayDeblockingBean payDeblocking;

        public PayDeblockingBean getPayDeblocking() {
            return payDeblocking;
        }
    }
}
