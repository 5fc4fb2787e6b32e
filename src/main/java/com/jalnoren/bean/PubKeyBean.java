package com.jalnoren.bean;

/**
 * Answer of the public key request: status "1" and the server's RSA public key (PEM).
 */
public class PubKeyBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pubkey;

        public String getPubkey() {
            return pubkey;
        }
    }
}
