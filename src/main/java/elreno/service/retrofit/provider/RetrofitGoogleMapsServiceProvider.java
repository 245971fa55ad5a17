/*
 * Builds a Retrofit instance once at class load, with a fixed base URL and no converters or
 * interceptors. When an application context exists, it adds a 2 MB disk cache in its own
 * subdirectory, and service interfaces are created from this instance.
 */
package elreno.service.retrofit.provider;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import elreno.ElrenoProxy;

public class RetrofitGoogleMapsServiceProvider {
    private static Retrofit retrofit;
    private static Cache mCache;

    static {
        // setup OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Context ctx = ElrenoProxy.getInstance().getApplicationContext();
        if (ctx != null) {
            mCache = new Cache(new File(ctx.getCacheDir(), "google_maps_http_cache"), 2 /* MB */ * 1024 * 1024);
            builder.cache(mCache);
        }
        OkHttpClient client = builder.build();


        // setup Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl("http://www.google.com")
                .client(client)
                .build();

    }

    public static <T> T getRetrofitServiceForClass(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
