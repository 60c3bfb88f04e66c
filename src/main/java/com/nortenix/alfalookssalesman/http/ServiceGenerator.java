/*
 * Builds one shared Retrofit implementation of ServiceAPI when the class loads and hands it out
 * through getService. Every call goes through an OkHttp client with 120-second timeouts and an
 * interceptor that appends the access token to each request's query string.
 */
package com.nortenix.alfalookssalesman.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    private static final String APPLICATION = "web";
    private static final String MODULE = "api_vendedores";

    // the system property sales.api.host points the app at another server, such as the stub one
    private static final String HOST = System.getProperty("sales.api.host", "https://sales-api.example");

    private static final String PORT = "";
    private static final String TOKEN = "YOUR_ACCESS_TOKEN";
    private static final String ACCESS_TOKEN = "access-token";
    /**
     * The result always ends in a slash, which Retrofit requires of a base URL; with an empty
     * PORT, a host H gives H/web/api_vendedores/.
     */
    public static final String API_BASE_URL = HOST + PORT + "/" + APPLICATION + "/" + MODULE + "/";

    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // adiciona o token de acesso como parâmetro em todas as requisições
                    Request original = chain.request();
                    // The token goes after any parameters already present, e.g. ...?id_vendedor=7
                    // becomes ...?id_vendedor=7&access-token=<TOKEN>.
                    HttpUrl url = original.url().newBuilder().addQueryParameter(ACCESS_TOKEN, TOKEN).build();
                    Request request = original.newBuilder().url(url).build();
                    return chain.proceed(request);
                }
            })
            .build();

    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();

    /**
     * Created once when the class initialises, so every caller shares the same client and its
     * connection pool.
     */
    private static ServiceAPI service = retrofit != null ? retrofit.create(ServiceAPI.class) : null;

    private ServiceGenerator() {
    }

    public static ServiceAPI getService() {
        return service;
    }
}
