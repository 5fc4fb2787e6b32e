/*
 * Times how long the "parent" module stays in the foreground, and appends each finished span to a
 * cache file that readCache turns back into JSON. registerModule starts a span. Once the app has
 * left the foreground, onBackground ends and saves each visible module and keeps its id in
 * lastModule, and onFront then starts a fresh span for it. unregisterModule ends and saves the
 * spans. Values given to setModuleParam are stored on matching modules, and parent ones also go
 * into parentParams, which is attached to each module as it is saved.
 */
package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.util.Log;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.model.Module;
import com.jalnoren.aiolos.model.ModuleInfo;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块状态的统计
 */
public class ModuleLogic {

    /**
     * 单例
     */
    private static final ModuleLogic instance = new ModuleLogic();
    /**
     * 模块事件存储文件名
     */
    private String cacheFileName = "module_parent.cache";
    private String appKey;
    /**
     * 上下文
     */
    private Context context;
    //需要统计时长的模块,key=moduleid
    private HashMap<String, Module> modules;
    //当前运行的属于父tab的参数
    private HashMap<String, String> parentParams = new HashMap<String, String>();
    /**
     * 存储文件
     */
    private File cacheFile;
    //当前运行的属于父模块的moduleid
    private String lastModule;
    private String appId;

    private ModuleLogic() {

    }

    public static synchronized ModuleLogic getInstance() {
        return instance;
    }

    /**
     * Must run before the other calls, because it creates modules. Until then registerModule,
     * onFront and setModuleParam do nothing. A failure in loadCache is printed and not passed on.
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        modules = new HashMap<String, Module>();
        // 加载缓存数据
        try {
            loadCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resolves the file through FileUtil. Nothing is read here; records are read on demand by
     * readCache.
     */
    private void loadCache() {
        cacheFile = FileUtil.getFile(context, cacheFileName);
    }

    /**
     * 子相应场景的context.onResume事件
     */
    public void onFront() {
        // Only a module that onBackground saved under the id "parent" is restarted. lastModule is
        // then cleared, so a second onFront does not reset the start time.
        if (lastModule != null && modules != null) {
            if ("parent".equals(lastModule)) {
                if (AiolosConfig.getInstance().isDebug()) {
                    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】" + "ModuleLogic " + lastModule + " onFrontView");
                }
                ModuleInfo module = new ModuleInfo();
                long now = TimeUtil.now();
                module.setStartTime(now);
                module.setFront(true);
                modules.put(lastModule, module);
                lastModule = null;
            }
        }
    }

    public void onBackground() {
        // While AppUtil reports the app in the foreground, nothing is ended or saved.
        if (AppUtil.isForeground(context)) {
            return;
        }
        long now = TimeUtil.now();
        if (modules != null && modules.size() <= 0) {
            return;
        }
        // Entries are removed through the iterator, so the map can shrink during the loop without
        // a ConcurrentModificationException.
        Iterator<Map.Entry<String, Module>> iter = modules.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Module> entry = iter.next();
            //moduleid,不可见的Module清除，保存新的
            String moduleId = entry.getKey();
            Module module = entry.getValue();
            //关键的父相应场景的事件
            if (module.isFront()) {//可见,需要保存结束，并删除
                // Each visible module is saved to the cache file with the time it ran (now less its
                // start) and removed. Its id goes into lastModule so onFront can start it again.
                module.setParentParams(parentParams);
                module.setEndTime(now);
                module.setFront(false);
                // Example: a start of 2000 and a now of 9000 give a duration of 7000, with the end
                // time set to 9000.
                module.setDuration(now - module.getStartTime());
                if (AiolosConfig.getInstance().isDebug()) {
                    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】" + "ModuleLogic " + moduleId + " onBackground");
                }
                //写入账单
                module.save(context, cacheFile);
                iter.remove();
                lastModule = moduleId;//缓存模块id
            }
        }
    }

    /**
     * Every module whose matches accepts eventId gets the value. A key that isParentParam also
     * accepts is copied into parentParams, so it is stored on each module saved later. A repeated
     * key overwrites its earlier value.
     */
    public void setModuleParam(String eventId, String value) {
        if (modules != null && modules.size() > 0) {
            Iterator<Map.Entry<String, Module>> iter = modules.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Module> entry = iter.next();
                //moduleid,不可见的Module清除，保存新的
                String moduleId = entry.getKey();
                Module module = entry.getValue();
                if (module != null && module.matches(eventId)) {
                    module.setParam(eventId, value);
                    if (module.isParentParam(eventId)) {
                        if (parentParams == null) {
                            parentParams = new HashMap<String, String>();
                        }
                        parentParams.put(eventId, value);
                    }
                }
            }
        }
    }

    /**
     * 开始统计父模块
     */
    public void registerModule(String moduleId) {
        // Only the id "parent" is tracked, and any other id is ignored. Registering again replaces
        // the running span with one that starts now.
        if (modules != null) {
            //前台的，新开始的，入栈
            if ("parent".equals(moduleId)) {
                ModuleInfo module = new ModuleInfo();
                long now = TimeUtil.now();
                module.setStartTime(now);
                module.setFront(true);
                modules.put(moduleId, module);
            }
        }
    }

    /**
     * 结束统计父模块，保存并移除所有模块
     */
    public void unregisterModule(String moduleId) {
        long now = TimeUtil.now();
        if (modules != null && modules.size() > 0) {
            Iterator<Map.Entry<String, Module>> iter = modules.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Module> entry = iter.next();
                //moduleid,不可见的Module清除，保存新的
                String tempModuleId = entry.getKey();
                Module module = entry.getValue();
                //关键的父相应场景的事件
                if ("parent".equals(moduleId)) {
                    module.setParentParams(parentParams);
                    module.setEndTime(now);
                    module.setFront(false);
                    module.setDuration(now - module.getStartTime());
                    //写入账单
                    module.save(context, cacheFile);
                    iter.remove();
                }
            }
        }
    }

    /**
     * 读取缓存数据
     */
    public JSONArray readCache() {
        // Each line of the file must hold one JSON object. A null or empty line list gives null,
        // and a line that fails to parse is rethrown unchecked through sneakyThrow.
        try {
            ArrayList<String> lines = FileUtil.readLines(cacheFile);
            if (lines != null && lines.size() > 0) {
                JSONArray result = new JSONArray();
                for (int i = 0; i < lines.size(); i++) {
                    String line = lines.get(i);
                    JSONObject record = new JSONObject(line);
                    result.put(record);
                }
                return result;
            } else {
                return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 清除缓存数据
     */
    public void clearCache() {
        FileUtil.clearFile(cacheFile);
    }

    public void onDestroy() {

    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, propagates unchanged
        // with no throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), so the compiler sees the path end.
        throw (T) thrown;
    }
}
