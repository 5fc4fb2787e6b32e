package com.jalnoren.bean;

import java.util.List;
import java.util.Map;

/**
 * Answer of the interstitial ad config request: status "1" on success, and data whose first entry
 * maps the slot key (e.g. "21" for interstitials) to its list of ad items.
 */
public class AdConfigBean {

    private String status;
    private List<Map<String, List<AdConfigItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdConfigItemBean>>> getData() {
        return data;
    }
}
