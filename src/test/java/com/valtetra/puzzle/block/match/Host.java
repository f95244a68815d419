package com.valtetra.puzzle.block.match;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the app as Android does and reads what it hands back. Robolectric keeps static fields
 * between tests, so start() first drops every singleton of the app and all state the stand-ins
 * keep.
 */
public final class Host {
    private Host() {
    }

    public static UnityPlayerActivity start() {
        reset("src/main/java", false);
        reset("stubs", true);
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Runs what is posted to the main Looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under the tag, in order. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Every UnitySendMessage so far, as gameObject.method(message). */
    public static List<String> unity() {
        return logs("Unity");
    }

    private static void reset(String root, boolean allState) {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get(root))) {
            files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Path file : files) {
            String name = Paths.get(root).relativize(file).toString().replace('/', '.').replaceAll("\\.java$", "");
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Constants (UPPER_CASE names) stay.
                    if (!Modifier.isStatic(mod) || field.isSynthetic() || field.getName().equals(field.getName().toUpperCase())) continue;
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (allState && value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (allState && value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (!Modifier.isFinal(mod) && (allState ? !field.getType().isPrimitive() : field.getType() == field.getDeclaringClass())) {
                        field.set(null, null);
                    } else if (allState && !Modifier.isFinal(mod) && field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    }
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // out of the build
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
