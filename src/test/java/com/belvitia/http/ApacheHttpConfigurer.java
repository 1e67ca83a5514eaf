/*
 * Robolectric configurer that keeps the default Android instrumentation rules and removes one
 * package from what the sandbox takes over.
 */
package com.belvitia.http;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Test host set-up: android-all holds an old copy of org.apache.http; the sandbox leaves that
 * package to the class path, so the app runs on HttpClient 4.5 as it does on a device that bundles it.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer {

    public ApacheHttpConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // The default configuration runs first, so the exclusion is added on top of it rather than
        // replacing it.
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http");
    }
}
