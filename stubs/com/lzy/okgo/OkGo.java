// Stand-in for OkGo 3, which no reachable registry serves: only what the app calls; OkHttp does the HTTP work.
package com.lzy.okgo;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import java.util.Map;
import okhttp3.*;

public class OkGo {
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static class GetRequest<T> {
        private final HttpUrl.Builder url;

        GetRequest(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequest<T> params(Map<String, String> params) {
            params.forEach(url::addQueryParameter);
            return this;
        }

        public void execute(StringCallback callback) {
            // This stub runs callbacks on OkHttp's background thread, whereas OkGo posts them to
            // the main thread.
            client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(new Response<>(null));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    Response<String> answer = new Response<>(response.body().string());
                    if (response.isSuccessful()) callback.onSuccess(answer);
                    else callback.onError(answer);
                }
            });
        }
    }
}
