package com.cyvitra.call.video.simulator;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Starts the app as a device does: with the manifest's content providers (androidx.startup's,
 * which attaches ProcessLifecycleOwner, and Picasso's) installed before MyApplication.onCreate.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The test environment lives in the sandbox's class loader, so the setter is reached by
        // reflection.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // a new application runs the startup initializers again
        Class<?> initializer = sandbox.bootstrappedClass(Class.forName("androidx.startup.AppInitializer"));
        java.lang.reflect.Field instance = initializer.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The steps above must run before super.beforeTest, which creates the application.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
