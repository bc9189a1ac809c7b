/*
 * Wraps Java reflection so that most lookups and calls log a failure and return null instead of
 * throwing. getClassForName, getMethod and getField resolve members and make them accessible.
 * tryInvoke, tryInvokeStatic and getValue accept those possibly null results and return null when
 * given null. The two getFieldValue overloads differ: they let NoSuchFieldException and
 * IllegalAccessException reach the caller.
 */
package com.melvolor.pics.util;

import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class ReflectionUtils {

  private static final int INVALID = -1;

  public enum ResourceType {
    ANIM,
    ANIMATOR,
    BOOL,
    COLOR,
    DIMEN,
    DRAWABLE,
    ID,
    INTEGER,
    LAYOUT,
    MENU,
    MIPMAP,
    RAW,
    STRING,
    STYLE,
    STYLEABLE
  }

  private ReflectionUtils() {
    throw new AssertionError("No instances");
  }

  /**
   * Converts the specified string to type {@link Class}.
   *
   * @param string The name of the class to return.
   * @return The corresponding {@link Class} object; {@code null} on error
   */
  @Nullable
  public static Class getClassForName(@NonNull final String string) {
    if (string == null) {
      throw new NullPointerException("string");
    }
    try {
      // The one-argument Class.forName also initializes the class, running its static
      // initializers.
      return Class.forName(string);
    } catch (ClassNotFoundException e) {
      log.error("class {} not found", string);
      return null;
    }
  }

  @Nullable
  public static Field getField(@NonNull final Class<?> c, @NonNull final String name) {
    if (c == null) {
      throw new NullPointerException("c");
    }
    if (name == null) {
      throw new NullPointerException("name");
    }
    try {
      // getDeclaredField sees only fields declared on c itself, not inherited ones, at any
      // visibility; setAccessible lets private fields be read.
      final Field f = c.getDeclaredField(name);
      if (f == null) {
        return null;
      }
      f.setAccessible(true);
      return f;
    } catch(final Throwable e) {
      log.error("failed to get field {} from class {}", name, c.getCanonicalName());
      return null;
    }
  }

  @Nullable
  public static Method getMethod(@NonNull final Class<?> c, @NonNull final String name,
                                 @Nullable final Class<?>... parameterTypes) {
    if (c == null) {
      throw new NullPointerException("c");
    }
    if (name == null) {
      throw new NullPointerException("name");
    }
    try {
      // The parameter types must match exactly; with no varargs the no-argument overload is looked
      // up, as with getMethod(c, "currentProcessName").
      final Method m = c.getDeclaredMethod(name, parameterTypes);
      if (m == null) {
        return null;
      }
      m.setAccessible(true);
      return m;
    } catch (final Throwable e) {
      log.error("failed to get method {} from class {}", name, c.getCanonicalName());
      return null;
    }
  }

  @Nullable
  public static Object getValue(@Nullable final Field field, @Nullable final Object obj) {
    if (field == null) {
      return null;
    }
    // A null receiver returns null here, even for a static field.
    if (obj == null) {
      return null;
    }
    try {
      return field.get(obj);
    } catch(final Throwable e) {
      log.error("failed to get value of {}.{}",
          obj.getClass().getCanonicalName(), field.getName());
      return null;
    }
  }

  /**
   * o may be null only for a static field. The cast to T is unchecked, so a wrong T fails at the
   * caller's assignment.
   */
  @NonNull
  public static <T> T getFieldValue(@NonNull Class<?> clazz, @Nullable Object o,
                                    @NonNull String fieldName)
      throws NoSuchFieldException, IllegalAccessException {
    if (clazz == null) {
      throw new NullPointerException("clazz");
    }
    if (fieldName == null) {
      throw new NullPointerException("fieldName");
    }
    Field f = clazz.getDeclaredField(fieldName);
    f.setAccessible(true);
    //noinspection unchecked
    return (T) f.get(o);
  }

  @NonNull
  public static <T> T getFieldValue(@NonNull Object obj, @NonNull String fieldName)
      throws NoSuchFieldException, IllegalAccessException {
    if (obj == null) {
      throw new NullPointerException("obj");
    }
    if (fieldName == null) {
      throw new NullPointerException("fieldName");
    }
    // The search starts at the runtime class, so a field declared in a superclass of obj is not
    // found; use the overload that takes the declaring class.
    return getFieldValue(obj.getClass(), obj, fieldName);
  }

  @Nullable
  public static <T> T tryInvoke(@Nullable Method method, @Nullable Object receiver,
                                @Nullable Object... args) {
    if (method == null) {
      return null;
    }
    try {
      //noinspection unchecked
      return (T) method.invoke(receiver, args);
    } catch (InvocationTargetException e) {
      // InvocationTargetException wraps an exception thrown by the invoked method itself; here it
      // becomes a logged null.
      log.error("error invoking method {}", method);
      return null;
    } catch (IllegalAccessException e) {
      log.error("error invoking method {}", method);
      return null;
    }
  }

  @Nullable
  public static <T> T tryInvokeStatic(@Nullable Method method, @Nullable Object... args) {
    // The receiver is null, which reflection accepts only for static methods.
    return tryInvoke(method, null, args);
  }
}
