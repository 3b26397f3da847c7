// Stand-in for the Android runtime's dex loading under Robolectric: a BaseDexClassLoader finds classes
// and resources of the jars on its dex path through a URLClassLoader.
package dalvik.system;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadow: a JVM has no dex runtime, so lookups on a BaseDexClassLoader are answered
 * from the same path entries, read as plain jar or directory URLs.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    @RealObject private BaseDexClassLoader realLoader;
    private URLClassLoader urlLoader;

    @Implementation
    protected void __constructor__(String dexPath, String librarySearchPath, ClassLoader parent,
            ClassLoader[] sharedLibraryLoaders, ClassLoader[] sharedLibraryLoadersAfter, boolean isTrusted) {
        // The real constructor runs first, so the loader's own fields are set; only class and
        // resource lookup is replaced.
        Shadow.invokeConstructor(BaseDexClassLoader.class, realLoader,
                ClassParameter.from(String.class, dexPath), ClassParameter.from(String.class, librarySearchPath),
                ClassParameter.from(ClassLoader.class, parent), ClassParameter.from(ClassLoader[].class, sharedLibraryLoaders),
                ClassParameter.from(ClassLoader[].class, sharedLibraryLoadersAfter), ClassParameter.from(boolean.class, isTrusted));
        List<URL> urls = new ArrayList<>();
        // Entries are split on the platform path separator. Empty entries from a leading, trailing
        // or doubled separator are skipped, and malformed ones are dropped without notice.
        for (String path : dexPath.split(File.pathSeparator)) {
            try {
                if (!path.isEmpty()) urls.add(new File(path).toURI().toURL());
            } catch (MalformedURLException ignored) {
            }
        }
        // The dex loader's parent also becomes the URL loader's parent, so URLClassLoader's
        // parent-first delegation still applies.
        urlLoader = new URLClassLoader(urls.toArray(new URL[0]), parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // loadClass rather than findClass, so the parent is asked before the listed URLs.
        return urlLoader.loadClass(name);
    }

    @Implementation
    protected URL findResource(String name) {
        return urlLoader.findResource(name);
    }
}
