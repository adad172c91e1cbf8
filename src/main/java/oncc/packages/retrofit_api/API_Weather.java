/*
 * Retrofit GET endpoints for a country's weather forecast and weather mapping scripts, each sent
 * with a ts query value, plus a fixed weather script path; each emits a String.
 */
package oncc.packages.retrofit_api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface API_Weather {
    @GET("{country}/bkn/js/weather.js")
    Observable<String> getWeatherForecast(@Path("country") String country,@Query("ts") String ts);

    @GET("wai/dev/weather.js")
    Observable<String> testingWeather();

    @GET(("{country}/bkn/js/weather_mapping.js"))
    Observable<String> getWeatherMapping(@Path("country") String country,@Query("ts") String ts);

}
