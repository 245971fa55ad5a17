/*
 * Builds and holds one shared Retrofit instance for the core API. Its base URL comes from the
 * stored settings at build time, and its auth and version headers are read from those settings on
 * every request. A request interceptor adds fixed Accept, language and platform headers, the
 * settings' auth and API-version headers, a session token when the authentication manager reports
 * a signed-in user, and the app version when one is found. The client uses a static 2 MB disk
 * cache that clearCache empties, and it adds an HTTP logging interceptor through reflection when
 * the settings enable it.
 */
package elreno.service.retrofit.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.setting.ElrenoSettings;
import elreno.util.JacksonUtil;

public class RetrofitFan360ServiceProvider {
    /**
     * Set by the static initializer and replaced on each later initRetrofit call; Retrofit fixes
     * its base URL when built, so a changed core URL only applies after a rebuild.
     */
    private static Retrofit retrofit;
    /**
     * Created on the first build that has a context and reused by every rebuild, so all clients
     * share the one cache that clearCache evicts.
     */
    private static Cache mCache;

    public static final String fan360DateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used under its own
     * lock; the Z pattern gives an offset such as -0500 in the default time zone, e.g.
     * "yyyy-MM-ddT14:05:09-0500".
     */
    private static final SimpleDateFormat fan360Format = new SimpleDateFormat(fan360DateFormat, Locale.US);

    static {
        // Runs at class load, so ElrenoProxy must already return settings the first time this
        // class is touched, because initRetrofit dereferences them directly.
        initRetrofit();
    }

    public static void initRetrofit() {
        // setup OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Headers are read per request, so a new auth header, API version or session token applies
        // without rebuilding the client; header() replaces any value a service method set for the
        // same name.
        builder.addInterceptor(chain -> {
            ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
            Request successfulReq = chain.request();
            Request.Builder builder1 = successfulReq.newBuilder();
            builder1.header("Accept", "*/*");
            builder1.header("Authorization", settings.getFan360CoreAuthHeader());
            builder1.header("Accept-Language", "en-US");
            builder1.header("X-Api-Version", settings.getFan360ApiVersionHeader());
            AuthenticationManager authenticationManager = ElrenoProxy.getInstance().getAuthenticationManager();
            // Without a manager, or when it reports not authenticated, the request carries only
            // the app-level Authorization header.
            if (authenticationManager != null && authenticationManager.isAuthenticated()) {
                builder1.header("X-Auth-Token", authenticationManager.getSessionToken());
            }
            // When no context or package info is available, the header is left out rather than
            // sent empty.
            String versionName = getAppVersionName();
            if (!TextUtils.isEmpty(versionName)) {
                builder1.header("X-App-Version", versionName);
            }
            builder1.header("X-App-Platform", "ANDROID");
            builder1.header("X-App-Sdks", ElrenoConfig.getIncludedSDKs());
            builder1.method(successfulReq.method(), successfulReq.body());
            return chain.proceed(builder1.build());
        });
        Context ctx = ElrenoProxy.getInstance().getApplicationContext();

        if (ctx != null) {
            if (mCache == null) {
                // 2 * 1024 * 1024 = 2,097,152 bytes, stored directly in the app cache directory.
                mCache = new Cache(ctx.getCacheDir(), 2 /* MB */ * 1024 * 1024);
            }
            builder.cache(mCache);
        }

        // if we have an interceptor add it
        if (ElrenoProxy.getInstance().getSettings().getUseHttpLogging()){
            // If the library is here
            try {
                // Loaded by name so the logging library stays optional: if it is absent, forName
                // throws and the outer catch skips logging.
                Class clasz = Class.forName("okhttp3.logging.HttpLoggingInterceptor");
                if (clasz != null) {
                    // we have the library
                    // create our interceptor
                    Interceptor interceptor = (Interceptor) clasz.newInstance();
                    
                    // set the log level to BODY
                    // but only if we have the right classes
                    try {
                        // Sets the level to the enum constant returned by valueOf("BODY"); if any
                        // step fails, the interceptor is still added at its default level.
                        Class loggingLevel = Class.forName("okhttp3.logging.HttpLoggingInterceptor$Level");
                        if (loggingLevel != null) {
                            Method setLevelMethod = clasz.getMethod("setLevel", loggingLevel);
                            Method loggingLevelValueOf = loggingLevel.getMethod("valueOf", String.class);
                            if (setLevelMethod != null && loggingLevelValueOf != null) {
                                setLevelMethod.invoke(interceptor, loggingLevelValueOf.invoke(null, "BODY"));
                            }
                        }
                    } catch (Exception ignored) { }

                    // add the interceptor to the builder...
                    builder.addInterceptor(interceptor);
                }
            } catch (Exception ignored) { }
        }

        // Application interceptors run in the order they were added, so the logger sees requests
        // after headers are applied; below, the scalars converter is registered before Jackson, so
        // String and primitive bodies are handled by it first.
        OkHttpClient client = builder.build();


        // setup Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(JacksonUtil.getMapper()))
                .client(client)
                .build();
    }

    /**
     * Package-private so the venue map provider targets the same host; it is read from settings on
     * each call.
     */
    static String getBaseUrl() {
        return ElrenoProxy.getInstance().getSettings().getFan360CoreURL();
    }

    private static Retrofit getRetrofit() {
        if(retrofit == null) {
            initRetrofit();
        }
        return retrofit;
    }

    /**
     * Each call creates a proxy from the Retrofit held at that moment, so services obtained before
     * a later initRetrofit keep the old client and base URL.
     */
    public static <T> T getRetrofitServiceForClass(Class<T> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    /**
     * Returns null when there is no context, the package is not found, or the info is null.
     */
    public static String getAppVersionName() {
        Context context = ElrenoProxy.getInstance().getApplicationContext();

        if(context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                if(packageInfo != null) {
                    return packageInfo.versionName;
                }
            } catch(PackageManager.NameNotFoundException e) {
                // ignore - no name found, return null
            }
        }

        return null;
    }

    public static Response getGenericSuccessfulResponse() {
        // Builds a successful Response with an empty body and no media type, without touching the
        // network.
        return Response.success(ResponseBody.create(null, ""));
    }

    /**
     * Clears the http cache.
     */
    public static void clearCache(){
        // Does nothing when no cache was ever created; an IOException from eviction is printed and
        // swallowed.
        if (mCache != null) {
            try {
                mCache.evictAll();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getFan360FormattedDate(Date date){
        synchronized (fan360Format) {
            return fan360Format.format(date);
        }
    }

    /**
     * Process a boolean into the proper Cache-Control string value.
     *
     * @param setCacheOff Boolean indicating whether the value should be omitted (true) or set to max-age=0 (false)
     * @return The proper Cache-Control value - either null or "max-age=0"
     */
    public static String getCacheControlValue(boolean setCacheOff){
        // Retrofit skips a @Header argument whose value is null, so true results in no
        // Cache-Control header at all.
        return setCacheOff ? null : "max-age=0";
    }
}
