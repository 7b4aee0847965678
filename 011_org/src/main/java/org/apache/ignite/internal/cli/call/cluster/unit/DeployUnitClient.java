/*
 * Sends a unit's files as one multipart form POST, using the ApiClient's OkHttp client directly
 * instead of a generated API class. The URL is the client's base path plus the unit id and version
 * as path segments, with an optional deployMode parameter and one initialNodes parameter per node.
 * The request is enqueued, so the method returns the live Call at once and the outcome reaches the
 * TrackingCallback later.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import java.io.File;
import java.io.IOException;
import java.util.List;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.DeployMode;

/** Uploads unit files: POST /management/v1/deployment/units/{unitId}/{unitVersion} as multipart form. */
public class DeployUnitClient {
    private final ApiClient apiClient;

    private final HttpUrl basePath;

    public DeployUnitClient(ApiClient apiClient) {
        this.apiClient = apiClient;
        // HttpUrl.get throws IllegalArgumentException when the base path is not a valid http or
        // https URL, so construction fails early on a bad base path.
        this.basePath = HttpUrl.get(apiClient.getBasePath());
    }

    /** Starts the upload; the callback gets its end. */
    public Call deployUnitAsync(String unitId, List<File> files, String version, DeployMode deployMode, List<String> nodes,
            TrackingCallback<Boolean> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Every file goes into a part with the same name, unitContent, and carries its own
            // file name; the file is read when the body is written, not here.
            body.addFormDataPart("unitContent", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        }
        HttpUrl.Builder url = basePath.newBuilder()
                .addPathSegments("management/v1/deployment/units").addPathSegment(unitId).addPathSegment(version);
        if (deployMode != null) {
            url.addQueryParameter("deployMode", deployMode.name());
        }
        if (nodes != null) {
            // One query parameter per node; for example, nodes a and b give
            // initialNodes=a&initialNodes=b.
            nodes.forEach(n -> url.addQueryParameter("initialNodes", n));
        }
        Call call = apiClient.getHttpClient().newCall(new Request.Builder().url(url.build()).post(body.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Transport failures, such as a refused connection, arrive here and reach the
                // callback wrapped in ApiException.
                callback.onFailure(new ApiException(e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early return
                // below.
                try (response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(true);
                    } else {
                        String text;
                        try {
                            // Body text is read only for unsuccessful responses, and passed into
                            // the ApiException along with the status code, message and headers.
                            text = response.body() == null ? null : response.body().string();
                        } catch (IOException e) {
                            callback.onFailure(new ApiException(e));
                            return;
                        }
                        callback.onFailure(new ApiException(response.message(), response.code(), response.headers().toMultimap(),
                                text));
                    }
                }
            }
        });
        return call;
    }
}
