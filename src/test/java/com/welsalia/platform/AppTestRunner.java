package com.welsalia.platform;

import com.welsalia.stubserver.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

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

    /**
     * The server of this run; with -Dstart.server=SETTINGS (the file that a running stand-in
     * server wrote) the app is pointed at that one instead and this gives null.
     */
    public static synchronized StubServer server() {
        String settings = System.getProperty("start.server");
        if (settings != null) {
            if (System.getProperty("welsalia.baseUrl") == null) {
                Properties properties = new Properties();
                try (FileInputStream in = new FileInputStream(settings)) {
                    properties.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("No settings in " + settings, e);
                }
                System.getProperties().putAll(properties);
            }
            return null;
        }
        if (server == null) {
            try {
                server = StubServer.start(new File("target/stub-server"), 0, false);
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
