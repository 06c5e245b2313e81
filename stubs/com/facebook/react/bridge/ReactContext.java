/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * the context of a React instance. Calls to a JavaScript module are recorded, in order, so that a
 * caller can read what was sent to JavaScript.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** One call made to a JavaScript module: its method name and arguments. */
    public static final class JSCall {
        public final Class<?> module;
        public final String method;
        public final Object[] args;

        JSCall(Class<?> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module.getSimpleName() + "." + method + java.util.Arrays.toString(args);
        }
    }

    private final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<>());

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> module) {
        return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    jsCalls.add(new JSCall(module, method.getName(), args == null ? new Object[0] : args));
                    return null;
                }));
    }

    /** What was sent to JavaScript so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }
}
