package com.jalnoren.aiolos.model;

/**
 * One flow record: tr1/tr2 the flow and its step, stc its time, spv the channel, aim/aic the
 * item and its value, tcs an optional tag.
 */
public class TrackRecord {

    private String tr1;
    private String tr2;
    private String stc;
    private String spv;
    private String aim;
    private String aic;
    private String tcs;

    public String getTr1() {
        return tr1;
    }

    public void setTr1(String tr1) {
        this.tr1 = tr1;
    }

    public String getTr2() {
        return tr2;
    }

    public void setTr2(String tr2) {
        this.tr2 = tr2;
    }

    public String getStc() {
        return stc;
    }

    public void setStc(String stc) {
        this.stc = stc;
    }

    public String getSpv() {
        return spv;
    }

    public void setSpv(String spv) {
        this.spv = spv;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getAic() {
        return aic;
    }

    public void setAic(String aic) {
        this.aic = aic;
    }

    public String getTcs() {
        return tcs;
    }

    public void setTcs(String tcs) {
        this.tcs = tcs;
    }
}
