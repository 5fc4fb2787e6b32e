/*
 * Looks up a plugin object by name through PluginUtil and invokes one of its public methods by
 * reflection. It picks the first method whose name matches and whose parameter types accept the
 * given arguments. The setters return this, and each get() makes a fresh instance, so calls share
 * no state. Failures inside invoke are logged and turned into null, which is also what a void
 * method returns.
 */
package com.jalnoren.plugins;

import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PluginUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A call into a plugin by name: SPao.get().setPluginName(n).setMethod(m).setParam(args...).call().
 * call() gives null when the plugin is not registered or has no public method of that name that
 * takes those arguments.
 */
public class SPao {
    private String pluginName;
    private String method;
    private Object[] params = new Object[0];

    public static SPao get() {
        return new SPao();
    }

    public SPao setPluginName(String pluginName) {
        this.pluginName = pluginName;
        return this;
    }

    public SPao setMethod(String method) {
        this.method = method;
        return this;
    }

    public SPao setParam(Object... params) {
        // Calling setParam() with no arguments, or with a null array, leaves an empty array, which
        // matches only no-argument methods.
        this.params = params == null ? new Object[0] : params;
        return this;
    }

    public Object call() {
        Object plugin = PluginUtil.INSTANCE.getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        // getMethods gives no fixed order, so when two overloads both accept the arguments, which
        // one runs is not fixed.
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && accepts(m.getParameterTypes())) {
                try {
                    return m.invoke(plugin, params);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    LogUtil.e(pluginName + "." + method + " failed: " + e);
                    return null;
                }
            }
        }
        return null;
    }

    private boolean accepts(Class<?>[] types) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = box(types[i]);
            // A null argument fits any object parameter but never a primitive one. Otherwise the
            // boxed type must accept the value, e.g. an Integer for an int parameter.
            if (params[i] == null ? types[i].isPrimitive() : !type.isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
