/*
 * Fetches featured recommendation data from the Box plugin's getEnjoyDatas method via SPao,
 * substituting an empty string for null.
 */
package com.jalnoren.plugin.googlewebview.base.box;

import com.jalnoren.plugins.SPao;

/**
 * Description： 获取盒子精选推荐数据
 */
public class EnjoyDataProvider {

    public static String getEnjoyData(){
        String enjoyDatas = (String) SPao.get().setPluginName("Box").setMethod("getEnjoyDatas").setParam().call();
        if (enjoyDatas != null){
            return enjoyDatas;
        }
        return "";
    }

}
