package com.taptap.sdk.kit;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public final class R {
    private R() {
    }

    static int getId(final String resType, final String resName) {
        return getContext().getResources().getIdentifier(resName, resType, getContext().getPackageName());
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_webview_close = getId("drawable", "ic_webview_close");
        public static final int cancel = getId("drawable", "cancel");
        public static final int cancel_pressed = getId("drawable", "cancel_pressed");
        public static final int web_container_background = getId("drawable", "web_container_background");
    }

    //------------------------------------------------------------------------------

    static Application application;

    static Context getContext() {
        if (application == null) {
            Class<?> activityThreadClass = null;
            try {
                activityThreadClass = Class.forName("android.app.ActivityThread");
                final Method m = activityThreadClass.getDeclaredMethod("currentApplication");
                application = (Application) m.invoke(null);
                if (application != null)
                    return application;
            } catch (final Throwable e) {
                e.printStackTrace();
            }
            try {
                final Method method = activityThreadClass.getMethod("currentActivityThread");
                method.setAccessible(true);
                final Object thread = method.invoke(null);
                final Method m = thread.getClass().getMethod("getApplication");
                application = (Application) m.invoke(thread);
                if (application != null)
                    return application;
            } catch (final Throwable e) {
                e.printStackTrace();
            }
            try {
                final Method method = Class.forName("android.app.AppGlobals")
                    .getDeclaredMethod("getInitialApplication");
                method.setAccessible(true);
                application = (Application) method.invoke(null);
                if (application == null)
                    throw new RuntimeException("Application反射失败");
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
        return application;
    }
}
