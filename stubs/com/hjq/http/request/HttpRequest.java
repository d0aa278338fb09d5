// Stand-in for EasyHttp's com.hjq.http.request.HttpRequest (library not served), on OkHttp + Gson.
// POSTs to EasyConfig's server + IRequestApi.getApi(). Every non-null instance field of the api object is one
// parameter named after the field: form-urlencoded (a List repeats its key), a JSON object when the api is
// IRequestType with RequestBodyType.JSON, multipart when a field holds a java.io.File. The response is parsed with
// GsonFactory into the type argument of the listener's / ResponseClass's anonymous subclass; a business failure
// (code != success) is still a parsed result, only transport and parse errors fail.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.RequestBodyType;
import com.hjq.http.model.ResponseClass;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** Runs the request in the background; onHttpStart, then onHttpSuccess or onHttpFail, then onHttpEnd, on the main thread. */
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        IRequestApi api = mRequestApi;
        Type type = typeArgument(listener.getClass(), OnHttpListener.class);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // A destroyed owner only silences the callbacks in this stub, and the OkHttp call
            // still runs to its end, whereas EasyHttp cancels the calls tied to an owner when that
            // owner is destroyed.
            if (isAlive()) {
                callback.onHttpStart(api);
            }
        });
        EXECUTOR.execute(() -> {
            Object result = null;
            Throwable error = null;
            try {
                result = call(api, type);
            } catch (Throwable t) {
                error = t;
            }
            Object success = result;
            Throwable failure = error;
            handler.post(() -> {
                if (!isAlive()) {
                    return;
                }
                if (failure == null) {
                    callback.onHttpSuccess(success);
                } else {
                    callback.onHttpFail(failure);
                }
                callback.onHttpEnd(api);
            });
        });
    }

    /** Blocking; call it off the main thread. Throws on transport and parse errors. */
    public <B> B execute(ResponseClass<B> responseClass) throws Exception {
        return (B) call(mRequestApi, typeArgument(responseClass.getClass(), ResponseClass.class));
    }

    private boolean isAlive() {
        return mLifecycleOwner == null
                || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * The stub never consults IRequestCache, so the cache mode and time an api declares have no
     * effect, unlike EasyHttp, which can read and write a cache for such apis.
     */
    private static Object call(IRequestApi api, Type type) throws IOException, IllegalAccessException {
        EasyConfig config = EasyConfig.getInstance();
        OkHttpClient client = api instanceof IRequestClient
                ? ((IRequestClient) api).getOkHttpClient() : config.getClient();
        Request request = new Request.Builder()
                .url(config.getServer() + api.getApi())
                .post(body(api))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + api.getApi());
            }
            return GsonFactory.getSingletonGson().fromJson(response.body().string(), type);
        }
    }

    private static RequestBody body(IRequestApi api) throws IllegalAccessException {
        Map<String, Object> params = new LinkedHashMap<>();
        boolean multipart = false;
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                if (value != null && !params.containsKey(field.getName())) {
                    params.put(field.getName(), value);
                    multipart |= value instanceof File;
                }
            }
        }
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String mime = URLConnection.guessContentTypeFromName(file.getName());
                    builder.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.get(mime != null ? mime : "application/octet-stream")));
                } else if (param.getValue() instanceof List) {
                    for (Object item : (List<?>) param.getValue()) {
                        builder.addFormDataPart(param.getKey(), String.valueOf(item));
                    }
                } else {
                    builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return builder.build();
        }
        if (api instanceof IRequestType && ((IRequestType) api).getBodyType() == RequestBodyType.JSON) {
            Gson gson = GsonFactory.getSingletonGson();
            return RequestBody.create(gson.toJson(params), MediaType.get("application/json; charset=utf-8"));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof List) {
                for (Object item : (List<?>) param.getValue()) {
                    builder.add(param.getKey(), String.valueOf(item));
                }
            } else {
                builder.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build();
    }

    /** The type argument that clazz (an anonymous subclass, usually) gives to target. */
    private static Type typeArgument(Class<?> clazz, Class<?> target) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == target) {
                    return concrete(((ParameterizedType) type).getActualTypeArguments()[0]);
                }
            }
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && target.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                return concrete(((ParameterizedType) superType).getActualTypeArguments()[0]);
            }
        }
        return Object.class;
    }

    private static Type concrete(Type type) {
        return type instanceof Class || type instanceof ParameterizedType ? type : Object.class;
    }
}
