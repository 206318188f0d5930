// Stand-in for xUtils 2: a small working replacement written from this app's calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ViewUtils {

    // Injects the fields and click methods declared by the activity's own class.
    public static void inject(final Activity activity) {
        // Only @ViewInject fields and @OnClick methods are handled in this stub, whereas xUtils 2
        // also reads @ContentView and sets the layout.
        Class<?> cls = activity.getClass();
        for (Field field : cls.getDeclaredFields()) {
            ViewInject vi = field.getAnnotation(ViewInject.class);
            if (vi == null) {
                continue;
            }
            View view = activity.findViewById(vi.value());
            if (view != null && !field.getType().isInstance(view)) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(Modifier.isStatic(field.getModifiers()) ? null : activity, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick oc = method.getAnnotation(OnClick.class);
            if (oc == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(activity, v);
                    } catch (InvocationTargetException e) {
                        Throwable c = e.getCause();
                        if (c instanceof RuntimeException) {
                            throw (RuntimeException) c;
                        }
                        if (c instanceof Error) {
                            throw (Error) c;
                        }
                        throw new RuntimeException(c);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            for (int id : oc.value()) {
                View view = activity.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
