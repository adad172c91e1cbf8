/*
 * Retrofit multipart POST endpoints that send a report's text fields and attachment parts to a URL
 * the caller supplies, emitting the server reply as a String.
 */
package oncc.packages.retrofit_api;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface API_Report {


    @Multipart
    @POST
    Observable<String> report(@Url String url,
                              @Part("content") RequestBody content,
                              @Part("email") RequestBody email,
                              @Part("name") RequestBody name,
                              @Part("phone") RequestBody phone,
                              @Part List<MultipartBody.Part> parts,
                              @Part("it_remark") String it_remark);

    /**
     * Same as report, but without the it_remark part.
     */
    @Multipart
    @POST
    Observable<String> reportLog(@Url String url,
                                 @Part("content") RequestBody content,
                                 @Part("email") RequestBody email,
                                 @Part("name") RequestBody name,
                                 @Part("phone") RequestBody phone,
                                 @Part List<MultipartBody.Part> parts);
}
