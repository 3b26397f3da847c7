/*
 * Loads external spider JARs through DexClassLoader, creates spider instances from them, caches
 * each instance per jar and site, and routes local proxy requests to spiders or to a JAR-level
 * proxy method. getSpider hashes the jar string into a loader key, checks a crash cooldown and the
 * cache, asks parseJar to resolve and load the JAR when needed, then runs the spider's
 * construction and init() on a worker thread with a timeout. A spider key is written to
 * SharedPreferences before each init and removed after it, so a key still present at the next
 * init() call means the process died during that init, and that spider is put in cooldown.
 * init(Context) must run before the other methods, since they read the stored context.
 */
package com.belrario.jar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.github.catvod.Init;
import com.github.catvod.crawler.Spider;
import com.github.catvod.crawler.SpiderNull;
import com.github.catvod.net.OkHttp;
import com.github.catvod.utils.Path;
import com.github.catvod.utils.Util;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Process-wide singleton; all loaders, spiders, proxy methods and crash records live in its maps
 * and are shared by every caller.
 */
public class JarLoader {

    private static final String TAG = "JarLoader";
    /**
     * volatile lets the double-checked locking in get() publish a fully constructed instance to
     * other threads.
     */
    private static volatile JarLoader instance;

    /**
     * Keyed by the md5 of the whole jar string, including any ";md5;" suffix, so one class loader
     * exists per distinct jar string.
     */
    private final ConcurrentHashMap<String, DexClassLoader> loaders = new ConcurrentHashMap<>();
    /**
     * Keyed as "<jarKey>_<site key>"; only successfully initialised spiders are stored.
     */
    private final ConcurrentHashMap<String, Spider> spiders = new ConcurrentHashMap<>();
    /**
     * Holds the static proxy(Map) method for each jar that has a Proxy class; jars without one
     * have no entry.
     */
    private final ConcurrentHashMap<String, Method> proxyMethods = new ConcurrentHashMap<>();
    /**
     * spiderKey to the time in ms when it crashed or timed out; an entry younger than
     * CRASH_COOLDOWN_MS makes getSpider return SpiderNull.
     */
    private final ConcurrentHashMap<String, Long> crashedSpiders = new ConcurrentHashMap<>();
    /**
     * md5 of the ext used to build the cached spider; a different ext forces a rebuild.
     */
    private final ConcurrentHashMap<String, String> spiderExtHashes = new ConcurrentHashMap<>();

    private Context context;
    /**
     * Set only through setRecent/setRecentByJar and used as fallbacks in proxyLocal.
     */
    private String recentJarKey;
    private String recentSpiderKey;

    /**
     * 5 * 60 * 1000 = 300000 ms of cooldown after a crash.
     */
    private static final long CRASH_COOLDOWN_MS = 5 * 60 * 1000L;
    /**
     * 30 * 1000 = 30000 ms that getSpider waits for a spider's construction and init().
     */
    private static final long SPIDER_INIT_TIMEOUT_MS = 30 * 1000L;
    private static final String PREFS_NAME = "jar_loader_crash_prefs";
    private static final String KEY_CRASHED_SPIDERS = "crashed_spiders";
    /**
     * Holds a spiderKey only between markSpiderLoading and markSpiderLoaded.
     */
    private static final String KEY_LOADING_SPIDER = "loading_spider";
    /**
     * Crash times are stored per spider as "crash_time_<spiderKey>".
     */
    private static final String KEY_CRASH_TIME_PREFIX = "crash_time_";

    private JarLoader() {}

    public static JarLoader get() {
        if (instance == null) {
            synchronized (JarLoader.class) {
                if (instance == null) {
                    instance = new JarLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the application context, so no Activity is held, and sets up the Path directories
     * used later by Path.jar and Path.local.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Init.set(this.context);
        Path.init(context.getFilesDir(), context.getCacheDir());
        // Must run after the context is assigned, because it reads SharedPreferences through it.
        checkAndRecordCrashedSpider();
    }

    private void checkAndRecordCrashedSpider() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A non-empty value means the last process ended after markSpiderLoading but before
            // markSpiderLoaded, that is, during a spider's init.
            String loadingSpider = prefs.getString(KEY_LOADING_SPIDER, null);
            if (loadingSpider != null && !loadingSpider.isEmpty()) {
                Log.w(TAG, "检测到上次崩溃时正在加载的 Spider: " + loadingSpider);
                // The real crash moment is unknown, so the restart time starts the cooldown.
                long crashTime = System.currentTimeMillis();
                crashedSpiders.put(loadingSpider, crashTime);
                String existingCrashed = prefs.getString(KEY_CRASHED_SPIDERS, "");
                // The list is comma separated; splitting an empty string gives [""], so a new key
                // is still appended, e.g. existing "a,b" plus "c" gives "a,b,c".
                if (!Arrays.asList(existingCrashed.split(",")).contains(loadingSpider)) {
                    String newCrashed = existingCrashed.isEmpty() ? loadingSpider : existingCrashed + "," + loadingSpider;
                    prefs.edit().putString(KEY_CRASHED_SPIDERS, newCrashed).apply();
                }
                // The time is stored and the marker removed in one edit, so the next start does
                // not record the same crash again.
                prefs.edit().putLong(KEY_CRASH_TIME_PREFIX + loadingSpider, crashTime).remove(KEY_LOADING_SPIDER).apply();
            }
            // Reloads every persisted crash key; a key with no stored time reads as 0, which makes
            // it count as long past its cooldown.
            String crashedList = prefs.getString(KEY_CRASHED_SPIDERS, "");
            if (!crashedList.isEmpty()) {
                for (String key : crashedList.split(",")) {
                    // Skips the key just added above, so its fresh timestamp is not replaced.
                    if (!key.isEmpty() && !crashedSpiders.containsKey(key)) {
                        crashedSpiders.put(key, prefs.getLong(KEY_CRASH_TIME_PREFIX + key, 0L));
                        Log.d(TAG, "加载崩溃记录: " + key);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "checkAndRecordCrashedSpider error: " + e.getMessage());
        }
    }

    public int getProxyPort() {
        // Always -1.
        return -1;
    }

    /**
     * Never throws: every failure path, including the outer Throwable catch, returns a SpiderNull.
     */
    public Spider getSpider(String key, String api, String ext, String jar) {
        try {
            // The hash covers the full jar string, so the same JAR with a different ";md5;" suffix
            // gets a separate loader and separate spiders.
            String jarKey = Util.md5(jar);
            String spiderKey = jarKey + "_" + key;
            // A null ext hashes the same as an empty one.
            String extHash = Util.md5(ext != null ? ext : "");

            // 熔断检查：如果 Spider 在冷却期内，直接返回空实现
            Long crashTime = crashedSpiders.get(spiderKey);
            // Example: a crash at time T and a call at T+120000 gives elapsed 120000 < 300000, so
            // SpiderNull is returned and 180 s remaining is logged.
            if (crashTime != null) {
                long elapsed = System.currentTimeMillis() - crashTime;
                if (elapsed < CRASH_COOLDOWN_MS) {
                    Log.w(TAG, "跳过最近崩溃过的 Spider: " + spiderKey
                        + "，剩余冷却时间: " + ((CRASH_COOLDOWN_MS - elapsed) / 1000) + "s");
                    return new SpiderNull();
                }
            }

            // A cached spider is reused only when its ext hash matches; otherwise it is removed
            // and destroyed before a new one is built.
            if (spiders.containsKey(spiderKey)) {
                String cachedHash = spiderExtHashes.get(spiderKey);
                if (extHash.equals(cachedHash)) {
                    Log.d(TAG, "使用缓存 Spider: " + spiderKey);
                    return spiders.get(spiderKey);
                }
                Log.d(TAG, "ext 变化，重新创建 Spider: " + spiderKey);
                Spider oldSpider = spiders.remove(spiderKey);
                spiderExtHashes.remove(spiderKey);
                if (oldSpider != null) {
                    // Errors from destroy() are ignored so the rebuild continues.
                    try { oldSpider.destroy(); } catch (Exception ignored) {}
                }
            }

            Log.d(TAG, "创建新 Spider: key=" + key + ", api=" + api);
            Log.d(TAG, "Spider ext 参数: " + (ext != null ? ext : "null"));

            // parseJar is synchronized and checks the map again, so concurrent first calls load a
            // jar only once.
            if (!loaders.containsKey(jarKey)) {
                parseJar(jarKey, jar);
            }

            DexClassLoader classLoader = loaders.get(jarKey);
            // parseJar swallows its errors and can leave no loader, for example for an unknown
            // source form or a file that does not exist.
            if (classLoader == null) {
                Log.e(TAG, "ClassLoader 未找到: " + jarKey);
                return new SpiderNull();
            }

            // api must contain "csp_": "csp_Foo" loads com.github.catvod.spider.Foo; without it,
            // index 1 throws and the outer catch returns SpiderNull.
            String cname = "com.github.catvod.spider." + api.split("csp_")[1];
            Log.d(TAG, "加载类: " + cname);

            // Persisting the key before init lets the next process start detect a crash that
            // happened inside init.
            markSpiderLoading(spiderKey);

            Spider spider = initSpiderSafely(classLoader, cname, ext, spiderKey);

            // Runs on every outcome of initSpiderSafely, including timeouts and errors.
            markSpiderLoaded();

            // Failed spiders are not cached, so a later call tries again unless a cooldown entry
            // was recorded.
            if (spider != null && !(spider instanceof SpiderNull)) {
                spiders.put(spiderKey, spider);
                spiderExtHashes.put(spiderKey, extHash);
                Log.d(TAG, "Spider 创建成功: " + cname);
                return spider;
            } else {
                Log.w(TAG, "Spider 初始化失败或超时: " + cname);
                return new SpiderNull();
            }
        } catch (Throwable e) {
            Log.e(TAG, "获取 Spider 失败: " + e.getMessage());
            e.printStackTrace();
            return new SpiderNull();
        }
    }

    /**
     * 安全地初始化 Spider：在独立线程中执行，带超时和异常捕获，
     * 失败时返回空实现。
     */
    private Spider initSpiderSafely(DexClassLoader classLoader, String cname, String ext, String spiderKey) {
        // The references carry the spider or error from the worker thread back to the caller; the
        // latch signals that the worker is done.
        final java.util.concurrent.atomic.AtomicReference<Spider> spiderRef = new java.util.concurrent.atomic.AtomicReference<>(null);
        final java.util.concurrent.atomic.AtomicReference<Throwable> errorRef = new java.util.concurrent.atomic.AtomicReference<>(null);
        final CountDownLatch latch = new CountDownLatch(1);

        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread initThread = new Thread(() -> {
            try {
                // The handler applies only to this worker thread; it records the error, starts a
                // cooldown for the spider and releases the latch.
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
                    Log.e(TAG, "Spider 初始化线程发生未捕获异常: " + e.getMessage());
                    e.printStackTrace();
                    errorRef.set(e);
                    crashedSpiders.put(spiderKey, System.currentTimeMillis());
                    latch.countDown();
                });

                // Loaded through the jar's loader, whose parent is the app's class loader.
                Class<?> clz = classLoader.loadClass(cname);
                Log.d(TAG, "类加载成功: " + cname);

                // Needs a public no-argument constructor; a class that is not a Spider fails the
                // cast, which the catch below handles.
                Spider spider = (Spider) clz.newInstance();
                Log.d(TAG, "实例创建成功，开始 init(): " + cname);

                // Runs on the worker so that a slow or blocking init() is bounded by the timeout
                // below.
                spider.init(context, ext);
                Log.d(TAG, "init() 完成: " + cname);

                // Set only after init() returns normally.
                spiderRef.set(spider);
            } catch (Throwable e) {
                Log.e(TAG, "Spider 初始化异常: " + e.getMessage());
                e.printStackTrace();
                errorRef.set(e);
                // Only linkage and static-initialiser errors start a cooldown; ordinary exceptions
                // leave none, so the next getSpider retries.
                if (e instanceof UnsatisfiedLinkError || e instanceof NoClassDefFoundError
                    || e instanceof ExceptionInInitializerError) {
                    crashedSpiders.put(spiderKey, System.currentTimeMillis());
                }
            } finally {
                // Releasing the latch on every path lets the caller stop waiting as soon as the
                // worker finishes.
                latch.countDown();
            }
        }, "SpiderInit-" + cname);

        initThread.start();

        try {
            // Waits at most 30000 ms; false means the worker is still running.
            boolean completed = latch.await(SPIDER_INIT_TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (!completed) {
                Log.e(TAG, "Spider 初始化超时 (" + SPIDER_INIT_TIMEOUT_MS + "ms): " + cname);
                crashedSpiders.put(spiderKey, System.currentTimeMillis());
                // Interrupt only asks the worker to stop; if it finishes later, its result is
                // never read.
                initThread.interrupt();
                return new SpiderNull();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Spider 初始化被中断: " + cname);
            return new SpiderNull();
        }

        // A recorded error wins over any stored spider.
        if (errorRef.get() != null) {
            return new SpiderNull();
        }
        return spiderRef.get() != null ? spiderRef.get() : new SpiderNull();
    }

    private void markSpiderLoading(String spiderKey) {
        try {
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LOADING_SPIDER, spiderKey)
                .apply();
        } catch (Exception e) {
            Log.e(TAG, "markSpiderLoading error: " + e.getMessage());
        }
    }

    private void markSpiderLoaded() {
        try {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_LOADING_SPIDER)
                .apply();
        } catch (Exception e) {
            Log.e(TAG, "markSpiderLoaded error: " + e.getMessage());
        }
    }

    /**
     * Puts a spider into cooldown from outside, using the same key formula as getSpider, and
     * persists it so the cooldown also holds after a restart.
     */
    public void markSpiderCrashed(String key, String jar) {
        String jarKey = Util.md5(jar);
        String spiderKey = jarKey + "_" + key;
        long crashTime = System.currentTimeMillis();
        crashedSpiders.put(spiderKey, crashTime);

        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String existingCrashed = prefs.getString(KEY_CRASHED_SPIDERS, "");
            // Keeps the persisted list free of duplicate keys.
            if (!Arrays.asList(existingCrashed.split(",")).contains(spiderKey)) {
                String newCrashed = existingCrashed.isEmpty() ? spiderKey : existingCrashed + "," + spiderKey;
                prefs.edit().putString(KEY_CRASHED_SPIDERS, newCrashed).apply();
            }
            // The time is rewritten on every call, so each call restarts the 300000 ms cooldown.
            prefs.edit().putLong(KEY_CRASH_TIME_PREFIX + spiderKey, crashTime).apply();
        } catch (Exception e) {
            Log.e(TAG, "markSpiderCrashed prefs error: " + e.getMessage());
        }

        Log.w(TAG, "已标记 Spider 为崩溃状态: " + spiderKey);
    }

    /**
     * Reads only the in-memory map and applies the same cooldown test as getSpider.
     */
    public boolean isSpiderCrashed(String key, String jar) {
        String jarKey = Util.md5(jar);
        String spiderKey = jarKey + "_" + key;
        Long crashTime = crashedSpiders.get(spiderKey);
        if (crashTime == null) return false;
        return (System.currentTimeMillis() - crashTime) < CRASH_COOLDOWN_MS;
    }

    /**
     * Per-key "crash_time_" entries stay in preferences; with the list removed they are no longer
     * read.
     */
    public void clearCrashedSpiders() {
        crashedSpiders.clear();
        try {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_CRASHED_SPIDERS)
                .remove(KEY_LOADING_SPIDER)
                .apply();
        } catch (Exception e) {
            Log.e(TAG, "clearCrashedSpiders prefs error: " + e.getMessage());
        }
        Log.d(TAG, "已清除所有崩溃记录");
    }

    public int getCrashedSpiderCount() {
        // Counts every entry, including ones whose cooldown has already run out.
        return crashedSpiders.size();
    }

    /**
     * The keys must use the internal formats, the md5 of the jar and "<jarKey>_<site key>", to
     * match any map entry.
     */
    public void setRecent(String jarKey, String spiderKey) {
        this.recentJarKey = jarKey;
        this.recentSpiderKey = spiderKey;
    }

    public void setRecentByJar(String jar) {
        // Leaves recentSpiderKey unchanged.
        this.recentJarKey = Util.md5(jar);
    }

    /**
     * Returns null when the jar has no proxy method or the call fails.
     */
    public Object[] proxyInvoke(String jar, Map<String, String> params) {
        try {
            String jarKey = Util.md5(jar);
            Method proxyMethod = proxyMethods.get(jarKey);

            if (proxyMethod != null) {
                // proxy is static, so the receiver is null; a non-array result throws
                // ClassCastException, which the catch handles.
                return (Object[]) proxyMethod.invoke(null, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries four sources in order and returns the first non-null result: spiders matching siteKey,
     * the recent spider, the recent jar's proxy, then every other jar's proxy.
     */
    public Object[] proxyLocal(Map<String, String> params) {
        try {
            String siteKey = params.get("siteKey");
            if (siteKey != null && !siteKey.isEmpty()) {
                for (Map.Entry<String, Spider> entry : spiders.entrySet()) {
                    // Matches by the "_<siteKey>" suffix; map iteration order is unspecified, so
                    // when several jars share a site key any of them may answer first.
                    if (entry.getKey().endsWith("_" + siteKey)) {
                        Spider spider = entry.getValue();
                        Object[] result = spider.proxyLocal(params);
                        if (result != null) {
                            Log.d(TAG, "Spider proxyLocal 成功: " + siteKey);
                            return result;
                        }
                    }
                }
            }

            // Second choice: the spider last set through setRecent.
            if (recentSpiderKey != null) {
                Spider spider = spiders.get(recentSpiderKey);
                if (spider != null) {
                    Object[] result = spider.proxyLocal(params);
                    if (result != null) {
                        Log.d(TAG, "Recent Spider proxyLocal 成功: " + recentSpiderKey);
                        return result;
                    }
                }
            }

            // Third choice: the static proxy method of the recent jar.
            if (recentJarKey != null) {
                Method proxyMethod = proxyMethods.get(recentJarKey);
                if (proxyMethod != null) {
                    Object[] result = (Object[]) proxyMethod.invoke(null, params);
                    if (result != null) {
                        Log.d(TAG, "JAR Proxy 成功: " + recentJarKey);
                        return result;
                    }
                }
            }

            for (Map.Entry<String, Method> entry : proxyMethods.entrySet()) {
                // The recent jar was already tried above, so it is skipped here.
                if (entry.getKey().equals(recentJarKey)) continue;
                try {
                    Method proxyMethod = entry.getValue();
                    Object[] result = (Object[]) proxyMethod.invoke(null, params);
                    if (result != null) {
                        Log.d(TAG, "其他 JAR Proxy 成功: " + entry.getKey());
                        return result;
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "proxyLocal 失败: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * synchronized together with the check below makes concurrent calls for one jar load it only
     * once.
     */
    public synchronized void parseJar(String jarKey, String jar) {
        if (loaders.containsKey(jarKey)) return;

        try {
            // Format is "<source>;md5;<hash>": "S;md5;H" gives source S and hash H; without the
            // suffix the hash is empty.
            String[] split = jar.split(";md5;");
            String md5 = split.length > 1 ? split[1].trim() : "";

            // A hash part that is itself a URL is replaced by the trimmed text fetched from it.
            if (md5.startsWith("http")) {
                md5 = OkHttp.string(md5).trim();
            }

            jar = split[0];

            // When a hash is given and Util.equals accepts the jar against it, the file cached at
            // Path.jar(jar) is loaded with no download.
            if (!md5.isEmpty() && Util.equals(jar, md5)) {
                File cacheFile = Path.jar(jar);
                load(jarKey, cacheFile);
            } else if (jar.startsWith("http")) {
                // The download cache is used only when no hash was given; a given hash that did
                // not match forces a fresh download.
                File file = download(jar, md5.isEmpty());
                load(jarKey, file);
            } else if (jar.startsWith("file")) {
                load(jarKey, Path.local(jar));
            } else if (jar.startsWith("/")) {
                load(jarKey, new File(jar));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load(String jarKey, File file) {
        try {
            // A missing file, or one that cannot be made read-only, ends loading without a loader.
            if (!file.exists()) return;
            if (!file.setReadOnly()) return;
            String sep = System.getProperty("path.separator", ":");
            String jarPath = file.getAbsolutePath();

            // 注入宿主 dex 路径，使外部 JAR 也能加载宿主应用中的类
            String hostDexPath = getHostDexPath();
            // Example: jar path "a.jar" and host path "base.apk" give "a.jar:base.apk" with ":" as
            // separator.
            String fullDexPath = hostDexPath.isEmpty() 
                ? jarPath 
                : (jarPath + sep + hostDexPath);

            ClassLoader parentLoader = context.getClassLoader();
            // Optimised output goes to the Path.jar() directory; no native library path is given;
            // the app's class loader is the parent.
            DexClassLoader classLoader = new DexClassLoader(
                fullDexPath,
                Path.jar().getAbsolutePath(),
                null,
                parentLoader
            );
            // Stored before invokeInit and loadProxyMethod, because both read the loader from this
            // map.
            loaders.put(jarKey, classLoader);
            // Both calls are optional: a jar without Init or Proxy classes still loads.
            invokeInit(jarKey);
            loadProxyMethod(jarKey);
        } catch (Exception e) {
            Log.e(TAG, "load error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取宿主应用的 dex 路径（APK 路径 + split APK 路径 + 系统已加载的 dex 路径）。
     * 用于注入外部 JAR 的 DexClassLoader，确保继承自宿主 Spider 的类能正常加载。
     */
    private String getHostDexPath() {
        // Paths are collected in order: main APK, split APKs, then the class loader's dex
        // elements; contains() drops duplicates.
        java.util.List<String> paths = new java.util.ArrayList<>();

        // 1. 主 APK 路径
        android.content.pm.ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo.sourceDir != null && !appInfo.sourceDir.isEmpty()) {
            paths.add(appInfo.sourceDir);
        }

        // 2. Split APK 路径
        if (appInfo.splitSourceDirs != null) {
            for (String splitDir : appInfo.splitSourceDirs) {
                if (splitDir != null && !splitDir.isEmpty() && !paths.contains(splitDir)) {
                    paths.add(splitDir);
                }
            }
        }

        // 3. 通过反射从 PathClassLoader 的 BaseDexClassLoader 获取全部 dex 路径
        java.util.List<String> systemPaths = getHostDexPathsFromPathList();
        for (String path : systemPaths) {
            if (path != null && !path.isEmpty() && !paths.contains(path)) {
                paths.add(path);
            }
        }

        // An empty result makes load use the jar path alone.
        if (paths.isEmpty()) return "";

        Log.d(TAG, "getHostDexPath 项数: " + paths.size());
        String sep = System.getProperty("path.separator", ":");
        return join(paths, sep);
    }

    /**
     * 从 PathClassLoader 反射获取完整的 dex 路径列表。
     */
    private java.util.List<String> getHostDexPathsFromPathList() {
        java.util.List<String> paths = new java.util.ArrayList<>();
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Without a class loader there is nothing to read, so an empty list is returned.
            if (classLoader == null) return paths;

            // PathClassLoader 从 BaseDexClassLoader 继承 pathList 字段
            Class<?> superClz = classLoader.getClass().getSuperclass();
            if (superClz == null) return paths;

            // The field is looked up only on the direct superclass; if it is not declared there,
            // the exception is caught below and the list stays empty.
            java.lang.reflect.Field pathListField = superClz.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object dexPathList = pathListField.get(classLoader);
            if (dexPathList == null) return paths;

            java.lang.reflect.Field dexElementsField = dexPathList.getClass().getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object[] dexElements = (Object[]) dexElementsField.get(dexPathList);
            if (dexElements == null) return paths;

            for (Object element : dexElements) {
                try {
                    java.lang.reflect.Field pathField = element.getClass().getDeclaredField("path");
                    pathField.setAccessible(true);
                    Object pathObj = pathField.get(element);
                    // Only paths of files that exist are added.
                    if (pathObj instanceof File && ((File) pathObj).exists()) {
                        String p = ((File) pathObj).getAbsolutePath();
                        if (!paths.contains(p)) paths.add(p);
                    }
                } catch (Throwable ignored) {
                    // If an element has no readable path field, its dexFile's getName() is used
                    // instead.
                    try {
                        java.lang.reflect.Field dexFileField = element.getClass().getDeclaredField("dexFile");
                        dexFileField.setAccessible(true);
                        Object dexFile = dexFileField.get(element);
                        if (dexFile != null) {
                            java.lang.reflect.Method getNameMethod = dexFile.getClass().getMethod("getName");
                            String name = (String) getNameMethod.invoke(dexFile);
                            if (name != null && !name.isEmpty() && !paths.contains(name)) {
                                paths.add(name);
                            }
                        }
                    } catch (Throwable ignored2) {
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "getHostDexPathsFromPathList: " + e.getMessage());
        }
        return paths;
    }

    /** 用分隔符拼接字符串 */
    private static String join(Iterable<String> items, String sep) {
        StringBuilder sb = new StringBuilder();
        java.util.Iterator<String> it = items.iterator();
        // An empty iterable gives ""; ["a", "b"] with ":" gives "a:b".
        if (it.hasNext()) {
            sb.append(it.next());
            while (it.hasNext()) {
                sb.append(sep).append(it.next());
            }
        }
        return sb.toString();
    }

    private void invokeInit(String jarKey) {
        try {
            DexClassLoader classLoader = loaders.get(jarKey);
            if (classLoader != null) {
                // Runs the jar's static Init.init(Context) if present; a missing class or a
                // failing call is ignored.
                Class<?> clz = classLoader.loadClass("com.github.catvod.spider.Init");
                Method init = clz.getMethod("init", Context.class);
                init.invoke(null, context);
            }
        } catch (Exception ignored) {
        }
    }

    private void loadProxyMethod(String jarKey) {
        try {
            DexClassLoader classLoader = loaders.get(jarKey);
            if (classLoader != null) {
                // Records the static proxy(Map) method only when the jar has this class and
                // method; otherwise nothing is stored.
                Class<?> clz = classLoader.loadClass("com.github.catvod.spider.Proxy");
                Method proxy = clz.getMethod("proxy", Map.class);
                proxyMethods.put(jarKey, proxy);
            }
        } catch (Exception ignored) {
        }
    }

    private File download(String jar, boolean useCache) {
        File cache = Path.jar(jar);
        // With useCache set, a non-empty cached file is returned with no network call.
        if (useCache && cache.exists() && cache.length() > 0) {
            Log.d(TAG, "使用缓存 JAR: " + cache.getAbsolutePath());
            return cache;
        }

        try {
            Log.d(TAG, "下载 JAR: " + jar);
            byte[] data = OkHttp.bytes(jar);
            if (data.length > 0) {
                // The old file is deleted before the new bytes are written, and Path.write returns
                // the written file.
                cache.delete();
                return Path.write(cache, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "下载 JAR 失败: " + e.getMessage());
        }

        // After an empty download or a failure the cache path is returned anyway; load then finds
        // it missing or uses the older file.
        return cache;
    }

    /**
     * Removes and destroys only the spider; its jar loader and any crash record are kept.
     */
    public void removeSpider(String key, String jar) {
        String jarKey = Util.md5(jar);
        String spiderKey = jarKey + "_" + key;
        Spider spider = spiders.remove(spiderKey);
        spiderExtHashes.remove(spiderKey);
        if (spider != null) {
            try {
                spider.destroy();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Destroys all spiders and drops loaders and proxy methods, so later calls reload jars; crash
     * records and the recent keys are kept.
     */
    public void clear() {
        for (Spider spider : spiders.values()) {
            try {
                spider.destroy();
            } catch (Exception ignored) {
            }
        }
        loaders.clear();
        spiders.clear();
        proxyMethods.clear();
        spiderExtHashes.clear();
    }
}
