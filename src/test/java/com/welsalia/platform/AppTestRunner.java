package com.welsalia.platform;

import com.welsalia.stubserver.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;

/**
 * Robolectric's runner with the stand-in server started before the application is created, so
 * that BaseApp reads the setting that points it at this machine. The server and this runner stay
 * outside the sandbox, so every test and the start see the same server and its state.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static StubServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(new File("target/stub-server"), 0);
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in server did not start", e);
            }
            server.applyToSystemProperties();
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class.getName())
                .doNotAcquirePackage("com.welsalia.stubserver")
                .build();
    }
}
