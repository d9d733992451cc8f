package com.calvonex.smart.tool;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The app's Glide entry point, as Glide's generator writes it for {@link MyGlideModule}: the request
 * managers it hands out are {@link GlideRequests} (see com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    /**
     * Only static entry points; never instantiated.
     */
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        // The cast holds only while Glide's request manager factory hands out GlideRequests; any
        // other manager throws ClassCastException here.
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
