package app.php;

import android.content.Context;
import android.util.Log;

import channel.MethodResult;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.io.TextStreamsKt;

public final class PhpSetupTask implements Runnable {

    public final int type;
    public final PhpPlugin host;
    public final MethodResult callback;

    public PhpSetupTask(PhpPlugin plugin, MethodResult methodResult, int type) {
        this.type = type;
        this.host = plugin;
        this.callback = methodResult;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                PhpPlugin plugin = this.host;
                String version = null;
                if (plugin.isInstalled()) {
                    try {
                        ProcessBuilder processBuilderRedirectErrorStream = new ProcessBuilder(plugin.getPhpBinaryPath(), "--version").directory(new File(plugin.getPhpDir())).redirectErrorStream(true);
                        Map<String, String> mapEnvironment = processBuilderRedirectErrorStream.environment();
                        for (Map.Entry<String, String> entry : plugin.buildEnvironment().entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            Intrinsics.checkNotNull(mapEnvironment);
                            mapEnvironment.put(key, value);
                        }
                        Process processStart = processBuilderRedirectErrorStream.start();
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(processStart.getInputStream(), Charsets.UTF_8), 8192)) {
                            String output = TextStreamsKt.readText(bufferedReader);
                            processStart.waitFor();
                            version = StringsKt.trim(output).toString();
                        } finally {
                            processStart.destroy();
                        }
                    } catch (Exception e) {
                        Log.e("PhpPlugin", "\u83b7\u53d6 PHP \u7248\u672c\u5931\u8d25: " + e.getMessage());
                    }
                }
                plugin.mainHandler.post(new SuccessReplyTask(this.callback, version, 0));
                break;
            case 1:
                PhpPlugin plugin2 = this.host;
                Object extensions = CollectionsKt.emptyList();
                if (plugin2.isInstalled()) {
                    try {
                        ProcessBuilder processBuilderRedirectErrorStream2 = new ProcessBuilder(plugin2.getPhpBinaryPath(), "-m").directory(new File(plugin2.getPhpDir())).redirectErrorStream(true);
                        Map<String, String> mapEnvironment2 = processBuilderRedirectErrorStream2.environment();
                        for (Map.Entry<String, String> entry2 : plugin2.buildEnvironment().entrySet()) {
                            String key2 = entry2.getKey();
                            String value2 = entry2.getValue();
                            Intrinsics.checkNotNull(mapEnvironment2);
                            mapEnvironment2.put(key2, value2);
                        }
                        Process processStart2 = processBuilderRedirectErrorStream2.start();
                        String output2;
                        try (BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(processStart2.getInputStream(), Charsets.UTF_8), 8192)) {
                            output2 = TextStreamsKt.readText(bufferedReader2);
                            processStart2.waitFor();
                        } finally {
                            processStart2.destroy();
                        }
                        String[] strArr = {"\n"};
                        List lines = StringsKt.split(output2, strArr, false, 0);
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
                        Iterator it = lines.iterator();
                        while (it.hasNext()) {
                            arrayList.add(StringsKt.trim((String) it.next()).toString());
                        }
                        // skip blank lines and section headers such as "[PHP Modules]"
                        ArrayList arrayList2 = new ArrayList();
                        for (Object obj : arrayList) {
                            String it2 = (String) obj;
                            if (it2.length() > 0 && !StringsKt.startsWith(it2, "[", false)) {
                                arrayList2.add(obj);
                            }
                        }
                        extensions = arrayList2;
                    } catch (Exception e2) {
                        Log.e("PhpPlugin", "\u83b7\u53d6\u6269\u5c55\u5217\u8868\u5931\u8d25: " + e2.getMessage());
                    }
                }
                plugin2.mainHandler.post(new SuccessReplyTask(this.callback, extensions, 1));
                break;
            default:
                PhpPlugin plugin3 = this.host;
                CallbackAdapter callbackAdapter = new CallbackAdapter(plugin3, 1);
                File file = new File(plugin3.getPhpDir());
                File file2 = new File(plugin3.getPhpBinaryPath());
                boolean success = true;
                if (file2.exists() && file2.canExecute()) {
                    plugin3.copyAssets();
                    callbackAdapter.invoke(100);
                } else {
                    try {
                        file.mkdirs();
                        Log.i("PhpPlugin", "\u5f00\u59cb\u4e0b\u8f7d PHP \u8fd0\u884c\u65f6...");
                        callbackAdapter.invoke(5);
                        String str = plugin3.downloadUrl;
                        if (str != null) {
                            if (StringsKt.isBlank(str)) {
                                str = null;
                            }
                            if (str == null) {
                                str = "https://raw.githubusercontent.com/sample-owner/sample-release/main/php/php-android-arm64.tar.gz";
                            }
                        } else {
                            str = "https://raw.githubusercontent.com/sample-owner/sample-release/main/php/php-android-arm64.tar.gz";
                        }
                        Context context = plugin3.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        File file3 = new File(context.getCacheDir(), "php-runtime.tar.gz");
                        boolean downloaded = false;
                        try {
                            Log.i("PhpPlugin", "\u5c1d\u8bd5\u4e0b\u8f7d: " + str);
                            PhpPlugin.downloadFile(str, file3, new CallbackAdapter(callbackAdapter, 0));
                            // anything under 30 MB is treated as a truncated download
                            if (file3.length() >= 31457280L) {
                                downloaded = true;
                            } else {
                                Log.w("PhpPlugin", "\u4e0b\u8f7d\u6587\u4ef6\u8fc7\u5c0f\uff0c\u53ef\u80fd\u4e0d\u5b8c\u6574: " + file3.length() + " bytes");
                                file3.delete();
                            }
                        } catch (Exception e4) {
                            Log.w("PhpPlugin", "\u4e0b\u8f7d\u5931\u8d25: " + e4.getMessage());
                            file3.delete();
                        }
                        if (!downloaded) {
                            Log.e("PhpPlugin", "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u66f4\u6362\u4e0b\u8f7d\u94fe\u63a5");
                            callbackAdapter.invoke(0);
                            success = false;
                        } else {
                            callbackAdapter.invoke(70);
                            Log.i("PhpPlugin", "\u89e3\u538b PHP \u8fd0\u884c\u65f6...");
                            PhpPlugin.extractArchive(file3, file);
                            callbackAdapter.invoke(85);
                            PhpPlugin.locatePhpBinary(file);
                            if (file2.exists()) {
                                file2.setExecutable(true);
                                File file4 = new File(file, "libs");
                                if (file4.exists() && file4.isDirectory()) {
                                    File[] fileArrListFiles = file4.listFiles();
                                    if (fileArrListFiles != null) {
                                        for (File file5 : fileArrListFiles) {
                                            String name = file5.getName();
                                            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                            if (StringsKt.endsWith(name, ".so", false)) {
                                                file5.setReadable(true, false);
                                                file5.setExecutable(true, false);
                                            } else {
                                                String name2 = file5.getName();
                                                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                                                if (StringsKt.contains(name2, ".so.", false)) {
                                                    file5.setReadable(true, false);
                                                    file5.setExecutable(true, false);
                                                }
                                            }
                                        }
                                    }
                                    Log.i("PhpPlugin", "\u5171\u4eab\u5e93\u6743\u9650\u5df2\u8bbe\u7f6e");
                                }
                                callbackAdapter.invoke(90);
                                plugin3.copyAssets();
                                try {
                                    plugin3.ensureSystemScripts(new File(plugin3.getScriptsDir()));
                                } catch (Exception e3) {
                                    Log.e("PhpPlugin", "createDefaultIndexPhp \u5931\u8d25: " + e3.getMessage());
                                }
                                Log.i("PhpPlugin", "PHP \u8fd0\u884c\u65f6\u5b89\u88c5\u6210\u529f\uff01");
                                callbackAdapter.invoke(100);
                            } else {
                                Log.e("PhpPlugin", "PHP \u4e8c\u8fdb\u5236\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u89e3\u538b\u53ef\u80fd\u5931\u8d25");
                                success = false;
                            }
                        }
                    } catch (Exception e5) {
                        Log.e("PhpPlugin", "\u5b89\u88c5 PHP \u5931\u8d25: " + e5.getMessage());
                        e5.printStackTrace();
                        success = false;
                    }
                }
                plugin3.mainHandler.post(new ResultPoster(this.callback, success, 0));
                break;
        }
    }
}
