package com.quadedex.ufa;

import com.quadedex.ufa.stubserver.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one Robolectric runner of the tests and the start. httpmime comes from Maven Central and must not
 * be mixed with the old org.apache.http copies inside android-all, and the stub server is one instance
 * for the whole JVM, so neither is acquired by the sandbox class loader.
 */
public class UfaTestRunner extends RobolectricTestRunner {

    public UfaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Api reads ufa.domain once, when the sandbox first loads it: the server must be up before.
        StubServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("com.quadedex.ufa.stubserver.")
                .doNotAcquireClass("org.apache.http.entity.mime.MultipartEntity")
                .build();
    }
}
