package com.garsazo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/**
 * Robolectric as set up for the app, with Apache HttpClient taken whole from the app's class path: Android's
 * platform jar keeps a few old org.apache.http classes (SSLSocketFactory among them) that would otherwise stand
 * in for HttpClient's own and break its HTTPS connections. The logging that HttpClient reaches stays with it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // the stand-in's certificate is the tests' trust store: it must be there before the JVM's first TLS call
            StandInServer.tls();
        } catch (Exception e) {
            // A failure here stops the class with its cause, instead of letting the tests fail
            // later on TLS.
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages that aren't acquired are loaded by the ordinary class loader from the class
        // path, not by Robolectric's instrumenting one. This way HttpClient and the logging it
        // uses come from the same loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
            .doNotAcquirePackage("org.apache.logging.").build();
    }
}
