/*
 * Retrofit GET endpoints for an editor-pick story list addressed by a date folder and a uuid, and
 * for the editor-pick type list; both send a ts query value.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_TopTenNews {
    //上10条新闻
    @GET("editorpick/{yyyyMMdd}/{uuid}.js")
    Observable<String> getTopTenNews(@Path("yyyyMMdd") String yyyyMMdd,
                                     @Path("uuid") String uuid,
                                     @Query("ts") String ts);
    //get editor pick type
    @GET("editorpick/bknEditorPickTypes.js")
    Observable<String> getContentEditorPickType(@Query("ts") String ts);

}
