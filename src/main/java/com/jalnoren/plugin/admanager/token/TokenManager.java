/*
 * Supplies the key, sign and request data that AdManager uses for ad list requests, through one
 * stored TokenCallback. International apps get the result at once, with plain JSON as data.
 * Domestic apps reuse a stored server public key and encrypted token when both exist. Otherwise
 * they run a two-step exchange: fetch the server public key, then post the AES-encrypted device
 * id, the RSA-encrypted AES key and the client public key to get a token, saving each result to
 * the keychain or preferences. Because listener is a single field, a later requestToken call
 * replaces the callback that a pending exchange will report to.
 */
package com.jalnoren.plugin.admanager.token;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.helper.RSACodeHelper;
import com.jalnoren.plugin.admanager.callback.TokenCallback;
import com.jalnoren.utils.AESUtils;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Function: token管理，实现动态密钥存取，token设置，token请求
 */
public class TokenManager {
    /**
     * Set by a public key request and cleared when that exchange fails; while it is set, calls
     * that reach requestPublicKey only log and return, so a new exchange starts only after a
     * failed one.
     */
    private boolean requested = false;
    /**
     * Built once in the constructor. aesKey encrypts the request data and the device id, and
     * encrypting aesKey with the server public key produces the sign.
     */
    private RSACodeHelper rsaHelper;
    private String aesKey;
    private TokenCallback listener;

    private static class InstanceHolder {
        private static final TokenManager instance = new TokenManager();
    }

    public static TokenManager getInstance() {
        return InstanceHolder.instance;
    }

    private TokenManager() {
        initKeys();
    }

    private void initKeys() {
        aesKey = AESUtils.getAESKey();
        rsaHelper = new RSACodeHelper();
        rsaHelper.init();
    }

    /**
     * adType shapes the data only for international apps; the domestic encryptData body does not
     * use its argument.
     */
    public void requestToken(TokenCallback listener, String adType) {
        this.listener = listener;
        LogUtil.ad("token:request encrypted data", 3);
        if (ApkUtil.isInternationalApp()) {
            // International apps skip the key exchange: key is "jalnoren", sign is empty and data
            // is plain JSON.
            listener.onSuccess("jalnoren", "", encryptData(adType));
        } else {
            String pubKey = getStoredKey("pubKey20169");
            String enToken = getStoredKey("enToken20169");
            if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(enToken)) {
                requestPublicKey();
            } else {
                // The sign is computed again on each call from aesKey and the stored server public
                // key.
                String tmpKey = rsaHelper.serverPubEncrypt(aesKey, pubKey);
                listener.onSuccess(enToken, tmpKey, encryptData(adType));
            }
        }

    }

    private void requestPublicKey() {
        LogUtil.ad("token:request encrypted data", 3);
        if (requested) {
            LogUtil.ad("token:has requested,return", 3);
            return;
        }
        requested = true;
        BaseManager.get().getPubKey(UrlUtil.getUrl4PublicKey()).enqueue(new BBCallback<PubKeyBean>() {
            @Override
            protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                LogUtil.ad("token:request encrypted data success", 2);
                // Status "1" counts as success. The PEM header and footer are stripped so only the
                // key body is saved and used.
                if ("1".equals(response.body().getStatus())) {
                    String pubKey = response.body().getData().getPubkey();
                    pubKey = pubKey.replace("-----BEGIN PUBLIC KEY-----", "").trim();
                    pubKey = pubKey.replace("-----END PUBLIC KEY-----", "").trim();
                    saveKey("pubKey20169", pubKey);
                    postToken(pubKey);
                } else {
                    requested = false;
                    listener.onFail("getPubKey code error");
                }
            }

            @Override
            protected void onFail(String error) {
                LogUtil.ad("token:request encrypted data fail", 2);
                LogUtil.e(error);
                requested = false;
                listener.onFail("getPubKey fail");
            }
        });
    }

    private void postToken(final String pubKey) {
        try {
            LogUtil.ad("token:request token", 3);
            String enDsn = AESUtils.Encrypt(UIUtil.getDsn(), aesKey);
            final String tmpKey = rsaHelper.serverPubEncrypt(aesKey, pubKey);
            String clientPubKey = rsaHelper.getClentPubKey();
            BaseManager.get().postToken(UrlUtil.getUrl4Token(), enDsn, tmpKey, clientPubKey).enqueue(new BBCallback<TokenBean>() {
                @Override
                protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                    LogUtil.ad("token:request token success", 2);
                    if ("1".equals(response.body().getStatus())) {
                        String token = response.body().getData().getToken();
                        // The token is encrypted with the client private key and then with the
                        // server public key. That result is both saved and passed back as the key.
                        String enToken = rsaHelper.clientPriEncrypt(token);
                        if (!TextUtils.isEmpty(enToken)) {
                            enToken = rsaHelper.serverPubEncrypt(enToken, pubKey);
                            saveKey("enToken20169", enToken);
                            listener.onSuccess(enToken, tmpKey, encryptData("0"));
                        }
                    } else {
                        requested = false;
                        listener.onFail("postToken code error");
                    }
                }

                @Override
                protected void onFail(String error) {
                    LogUtil.ad("token:request token fail", 2);
                    LogUtil.e(error);
                    requested = false;
                    listener.onFail("postToken fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * International data is {"list": list} as plain JSON. Domestic data AES-encrypts {"list":
     * "package|2|channel|area|0|age"}, e.g. package p, channel c, area 2, age 18 gives
     * "p|2|c|2|0|18". Any exception returns "".
     */
    public String encryptData(String list) {
        try {
            int area = UIUtil.getLanguageInt();
            if (area == 1 && ApkUtil.isInternationalApp()) {
                area = 100;
            }
            String age = ApkUtil.isInternationalApp() ? "0" : UserUtil.getAge4SelfAd();
            //请求体：包名|2|渠道|语种|0|年龄
            String listValue = ApkUtil.isInternationalApp() ? list : App.get().packName + "|" + "2" + "|" + App.get().channel + "|" + area + "|" + "0" + "|" + age;
            JSONObject json = new JSONObject();
            json.put("list", listValue);
            return ApkUtil.isInternationalApp() ? json.toString() : AESUtils.Encrypt(json.toString(), aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Uses the same aesKey as encryptData and returns "" when decryption throws.
     */
    public String decryptData(String encrypted) {
        String data = "";
        try {
            data = AESUtils.Decrypt(encrypted, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * App.writeSDCard picks the keychain or preferences. saveKey uses the same switch, so both
     * must see the same flag value for a saved key to be found.
     */
    private String getStoredKey(String name) {
        if (App.writeSDCard) {
            return KeyChainUtil.get().getKeyChain(name);
        } else {
            return SpUtil.getString(name, "");
        }
    }

    private void saveKey(String name, String key) {
        if (App.writeSDCard) {
            KeyChainUtil.get().setKeyChain(name, key);
        } else {
            SpUtil.putString(name, key);
        }
    }

}
