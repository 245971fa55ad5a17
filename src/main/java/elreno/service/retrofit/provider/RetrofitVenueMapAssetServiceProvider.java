/*
 * Builds a Retrofit instance once at class load for venue map assets. It targets the core host
 * taken from the main provider but sends only an Accept header. Bodies are decoded with the
 * venue-maps converter factory, and up to 20 MB is cached under a venue subdirectory when an
 * application context exists.
 */
package elreno.service.retrofit.provider;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

import elreno.ElrenoProxy;
import elreno.service.retrofit.VenueMapsConverterFactory;

public class RetrofitVenueMapAssetServiceProvider {
    /**
     * Final and built once, so a core URL changed later in settings never reaches this instance.
     */
    private static final Retrofit retrofit;

    static {
        // setup OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Unlike the core client, no authorization, version or token headers are added.
        builder.addInterceptor(chain -> {
            Request successfulReq = chain.request();
            Request.Builder builder1 = successfulReq.newBuilder();
            builder1.header("Accept", "*/*");
            builder1.method(successfulReq.method(), successfulReq.body());
            return chain.proceed(builder1.build());
        });
        Context ctx = ElrenoProxy.getInstance().getApplicationContext();

        if (ctx != null) {
            String cacheLoc = ctx.getCacheDir().getPath() + File.separator + "venue";
            File cacheDir = new File(cacheLoc);
            builder.cache(new Cache(cacheDir, 20 /* MB */ * 1024 * 1024));
        }

        OkHttpClient client = builder.build();

        // setup Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitFan360ServiceProvider.getBaseUrl())
                .addConverterFactory(VenueMapsConverterFactory.create())
                .client(client)
                .build();
    }

    public static <T> T getRetrofitServiceForClass(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
