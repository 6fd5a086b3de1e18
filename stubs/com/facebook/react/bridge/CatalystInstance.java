// Stand-in for React Native's CatalystInstance (the bridge between JS and the native modules).
// No JS engine runs here: JS calls come in as text, "Module.method(json, args, ...)", through
// callFromJs, and what would go back to JS is reported as text lines to the reporter:
// "callback M.m -> [args]", "resolve M.m -> value", "reject M.m -> code: message",
// "event name -> data", "function module.method -> [args]", "error M.m -> exception".
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalystInstance {
  private static final Pattern CALL = Pattern.compile("([\\w$]+)\\.([\\w$]+)\\((.*)\\)\\s*;?", Pattern.DOTALL);

  private final List<NativeModule> mModules;
  private final AtomicInteger mPending = new AtomicInteger();
  private volatile Consumer<String> mReporter = System.out::println;

  public CatalystInstance(List<NativeModule> modules) {
    mModules = modules;
  }

  public Collection<NativeModule> getNativeModules() {
    return mModules;
  }

  public void setReporter(Consumer<String> reporter) {
    mReporter = reporter;
  }

  /** Callbacks and promises handed out by callFromJs and not yet invoked. */
  public int pendingCallbacks() {
    return mPending.get();
  }

  public void callFunction(String module, String method, NativeArray arguments) {
    report("function " + module + "." + method + " -> " + toJson(arguments));
  }

  /**
   * Calls the @ReactMethod of the module whose getName() is Module: JSON arrays become
   * ReadableArrays, objects ReadableMaps, and each Callback/Promise parameter gets one that reports.
   */
  public void callFromJs(String call) {
    Matcher m = CALL.matcher(call.trim());
    if (!m.matches()) {
      report("error " + call.trim() + " -> not a call Module.method(args)");
      return;
    }
    String name = m.group(1) + "." + m.group(2);
    List<Reply> replies = new ArrayList<>();
    try {
      NativeModule module = findModule(m.group(1));
      Method method = findMethod(module, m.group(2));
      JSONArray json = new JSONArray("[" + m.group(3) + "]");
      Class<?>[] types = method.getParameterTypes();
      Object[] args = new Object[types.length];
      int next = 0;
      // Missing JSON arguments become null and extra ones are ignored, whereas React Native
      // rejects a call whose argument count differs from what the method expects.
      for (int i = 0; i < types.length; i++) {
        if (types[i] == Callback.class || types[i] == Promise.class) {
          Reply reply = new Reply(name);
          replies.add(reply);
          args[i] = types[i] == Callback.class ? (Callback) reply::callback : reply;
        } else {
          args[i] = toJava(json.opt(next++), types[i]);
        }
      }
      method.invoke(module, args);
    } catch (Exception e) {
      for (Reply reply : replies) {
        reply.settle();
      }
      report("error " + name + " -> " + (e instanceof InvocationTargetException ? e.getCause() : e));
    }
  }

  private NativeModule findModule(String name) {
    for (NativeModule module : mModules) {
      if (module.getName().equals(name)) {
        return module;
      }
    }
    throw new IllegalArgumentException("no native module " + name);
  }

  private static Method findMethod(NativeModule module, String name) throws NoSuchMethodException {
    for (Class<?> c = module.getClass(); c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
          method.setAccessible(true);
          return method;
        }
      }
    }
    throw new NoSuchMethodException("no @ReactMethod " + name + " in " + module.getName());
  }

  private static Object toJava(Object value, Class<?> type) {
    if (value == null || value == JSONObject.NULL) {
      return null;
    }
    if (value instanceof JSONArray) {
      WritableNativeArray array = new WritableNativeArray();
      for (int i = 0; i < ((JSONArray) value).length(); i++) {
        array.mValues.add(toJava(((JSONArray) value).opt(i), Object.class));
      }
      return array;
    }
    if (value instanceof JSONObject) {
      WritableNativeMap map = new WritableNativeMap();
      for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.mValues.put(key, toJava(((JSONObject) value).opt(key), Object.class));
      }
      return map;
    }
    if (type == String.class) {
      return value.toString();
    }
    if (value instanceof Number && (type == int.class || type == Integer.class)) {
      return ((Number) value).intValue();
    }
    if (value instanceof Number && (type == double.class || type == Double.class)) {
      return ((Number) value).doubleValue();
    }
    return value;
  }

  static String toJson(Object value) {
    if (value instanceof NativeArray) {
      value = ((NativeArray) value).mValues;
    } else if (value instanceof WritableNativeMap) {
      value = ((WritableNativeMap) value).mValues;
    } else if (value instanceof Object[]) {
      value = Arrays.asList((Object[]) value);
    }
    if (value == null || value instanceof Boolean || value instanceof Number) {
      return String.valueOf(value);
    }
    StringBuilder json = new StringBuilder();
    if (value instanceof List) {
      for (Object item : (List<?>) value) {
        json.append(json.length() == 0 ? "" : ",").append(toJson(item));
      }
      return "[" + json + "]";
    }
    if (value instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        json.append(json.length() == 0 ? "" : ",")
            .append(toJson(String.valueOf(entry.getKey()))).append(":").append(toJson(entry.getValue()));
      }
      return "{" + json + "}";
    }
    return JSONObject.quote(value.toString()).replace("\\/", "/");
  }

  synchronized void report(String line) {
    mReporter.accept(line);
  }

  /** The Callback or Promise a JS call hands to its method; reports what the method answers. */
  private final class Reply implements Promise {
    private final String mName;
    private final AtomicBoolean mSettled = new AtomicBoolean();

    Reply(String name) {
      mName = name;
      mPending.incrementAndGet();
    }

    void settle() {
      if (mSettled.compareAndSet(false, true)) {
        mPending.decrementAndGet();
      }
    }

    /**
     * A second invocation reports again here; React Native's callback throws when it is invoked
     * more than once.
     */
    void callback(Object... args) {
      report("callback " + mName + " -> " + toJson(args == null ? new Object[] {null} : args));
      settle();
    }

    @Override
    public void resolve(Object value) {
      report("resolve " + mName + " -> " + toJson(value));
      settle();
    }

    private void rejected(String code, String message, Throwable throwable) {
      if (message == null && throwable != null) {
        message = throwable.getMessage();
      }
      report("reject " + mName + " -> " + (code != null ? code : "EUNSPECIFIED") + ": "
          + (message != null ? message : "Error not specified."));
      settle();
    }

    @Override
    public void reject(String code, String message) {
      rejected(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      rejected(code, null, throwable);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      rejected(code, message, throwable);
    }

    /**
     * userInfo is dropped here, whereas React Native passes it on to the JS error; the other
     * overloads that take userInfo drop it as well.
     */
    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
      rejected(code, null, throwable);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
      rejected(code, message, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
      rejected(code, message, throwable);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
      rejected(code, null, null);
    }

    @Override
    public void reject(String message) {
      rejected(null, message, null);
    }

    @Override
    public void reject(Throwable reason) {
      rejected(null, null, reason);
    }

    @Override
    public void reject(Throwable reason, WritableMap userInfo) {
      rejected(null, null, reason);
    }
  }
}
