package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.calvonex.smart.tool.GlideRequests;
import com.calvonex.smart.tool.MyGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's generator writes for the app's {@link MyGlideModule}: Glide looks this class up by
 * name, applies the module and makes every request manager a {@link GlideRequests}, which
 * GlideApp.with(...) relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * One instance for the life of this class, so options and components come from the same module
     * object.
     */
    private final MyGlideModule appGlideModule = new MyGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Nothing is excluded, so every module found by manifest parsing, when it is enabled, is
        // applied too.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each request manager Glide creates is a GlideRequests, so casting GlideApp.with(...)
        // results to it holds.
        return GlideRequests::new;
    }
}
