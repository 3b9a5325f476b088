/*
 * Streams a file from an absolute URL given per call, returning the raw body without buffering the
 * whole response in memory.
 */
package sg.soltetro.sgvocsme.Api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadService {
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);
}
