package com.jalnoren.plugin.googlead.bean;

import android.text.TextUtils;

/**
 * A blacklisted self ad: its ident and the updateTime it had when it reached its show count.
 * Two entries are the same when both fields are.
 */
public class BlackAppBean {

    private String ident;
    private String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        return TextUtils.equals(ident, other.ident) && TextUtils.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        return 31 * (ident == null ? 0 : ident.hashCode()) + (updateTime == null ? 0 : updateTime.hashCode());
    }
}
