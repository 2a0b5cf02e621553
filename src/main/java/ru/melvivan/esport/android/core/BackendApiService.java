/*
 * Retrofit description of the backend HTTP API: each method maps to one endpoint and returns an
 * RxJava Observable whose item is, for every method except version, the body wrapped in
 * ResponseWrapper. Most calls take the raw Authorization header value from the caller; gameInfo,
 * doAuth and version send none. Paths begin with a slash, so Retrofit resolves them from the host
 * root of the base URL, and Path values are URL-encoded before substitution.
 */
package ru.melvivan.esport.android.core;

import com.google.gson.JsonArray;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.melvivan.esport.android.core.entity.AuthRequest;
import ru.melvivan.esport.android.core.entity.AuthResponse;
import ru.melvivan.esport.android.core.entity.Carousel;
import ru.melvivan.esport.android.core.entity.ChannelRequest;
import ru.melvivan.esport.android.core.entity.ChannelResponse;
import ru.melvivan.esport.android.core.entity.CupsResponse;
import ru.melvivan.esport.android.core.entity.CupsWrapperResponse;
import ru.melvivan.esport.android.core.entity.Event;
import ru.melvivan.esport.android.core.entity.Game;
import ru.melvivan.esport.android.core.entity.GameStreamsResponse;
import ru.melvivan.esport.android.core.entity.Ladder;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.SearchResult;
import ru.melvivan.esport.android.core.entity.Success;
import ru.melvivan.esport.android.core.entity.TokenRequest;
import ru.melvivan.esport.android.core.entity.UserResponse;
import ru.melvivan.esport.android.core.entity.VersionResponse;
import ru.melvivan.esport.android.restream.AuthData;
import ru.melvivan.esport.android.restream.ReStreamConfig;

public interface BackendApiService {
    @GET("/api/user")
    Observable<ResponseWrapper<UserResponse>> user(@Header("Authorization") String authorization);

    /**
     * user_name is URL-encoded into the path, so a name such as "a b" is sent as a%20b.
     */
    @GET("/api/channel/{user_name}")
    Observable<ResponseWrapper<ChannelResponse>> channel(
            @Header("Authorization") String authorization,
            @Path("user_name") String userName);

    /**
     * The payload is an untyped JSON array. page and limit become query parameters, for example
     * page=2&limit=20.
     */
    @GET("/api/channel/streams-videos")
    Observable<ResponseWrapper<JsonArray>> streams(
            @Header("Authorization") String authorization,
            @Query("page") int page,
            @Query("limit") int limit);

    @GET("/api/game/popular/stream/viewers")
    Observable<ResponseWrapper<List<GameStreamsResponse>>> popular(@Header("Authorization") String authorization);

    @GET("/api/cups/nearby")
    Observable<ResponseWrapper<List<CupsResponse>>> nearbyCups(
            @Header("Authorization") String authorization,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * The ChannelRequest is serialized as the body by whichever converter Retrofit is configured
     * with, and the updated channel comes back.
     */
    @PUT("/api/channel/{channelId}")
    Observable<ResponseWrapper<ChannelResponse>> updateChannel(
            @Header("Authorization") String authorization,
            @Path("channelId") String channelId,
            @Body ChannelRequest request);

    /**
     * The prefix goes into the path, while igdbID is sent under the query name installed; a null
     * igdbID drops that parameter from the URL.
     */
    @GET("/api/game/search/{game_prefix}")
    Observable<ResponseWrapper<List<Game>>> gameAutoComplete(
            @Header("Authorization") String authorization,
            @Path("game_prefix") String prefix,
            @Query("installed") String igdbID);

    @GET("/api/search/{search}")
    Observable<ResponseWrapper<SearchResult>> search(
            @Header("Authorization") String authorization,
            @Path("search") String search);

    /**
     * Sent without an Authorization header.
     */
    @GET("/api/game/{gameUrl}")
    Observable<ResponseWrapper<Game>> gameInfo(@Path("gameUrl") String gameUrl);

    /**
     * The fixed query string is part of the path. cupsStreams and cupsBigPrizes call the same
     * endpoint, adding grid_type=6, or using order=-prize with limit=3.
     */
    @GET("/api/cups?status=0&order=date")
    Observable<ResponseWrapper<CupsWrapperResponse>> cups(@Header("Authorization") String authorization);

    @GET("/api/carousel?active=true")
    Observable<ResponseWrapper<List<Carousel>>> carouselActive(@Header("Authorization") String authorization);

    @GET("/api/cups?status=0&order=date&grid_type=6")
    Observable<ResponseWrapper<CupsWrapperResponse>> cupsStreams(@Header("Authorization") String authorization);

    @GET("/api/cups?status=0&order=-prize&limit=3")
    Observable<ResponseWrapper<CupsWrapperResponse>> cupsBigPrizes(@Header("Authorization") String authorization);

    @GET("/api/ladder")
    Observable<ResponseWrapper<List<Ladder>>> ladder(@Header("Authorization") String authorization);

    @GET("/api/events")
    Observable<ResponseWrapper<List<Event>>> events(@Header("Authorization") String authorization);

    /**
     * These event calls use the raw ResponseWrapper type, so callers get no typed payload.
     */
    @PUT("/api/events/{eventId}/read")
    Observable<ResponseWrapper> eventRead(@Header("Authorization") String authorization,
                                          @Path("eventId") String eventId);

    @DELETE("/api/events/{eventId}")
    Observable<ResponseWrapper> eventDelete(@Header("Authorization") String authorization,
                                            @Path("eventId") String eventId);

    @DELETE("/api/events/all")
    Observable<ResponseWrapper> eventDeleteAll(@Header("Authorization") String authorization);

    /**
     * Takes no Authorization header; the login result comes back in AuthResponse.
     */
    @POST("/api/user/login")
    Observable<ResponseWrapper<AuthResponse>> doAuth(@Body AuthRequest request);

    @GET("/api/restream/config")
    Observable<ResponseWrapper<ReStreamConfig>> reStreamConfig(@Header("Authorization") String authorization);

    /**
     * Every entry in options becomes an extra query parameter next to the platform path segment.
     */
    @GET("/api/restream/auth/{platform}")
    Observable<ResponseWrapper<AuthData>> reStreamAuth(@Header("Authorization") String authorization,
                                                @Path("platform") String platform,
                                                @QueryMap Map<String, String> options);

    /**
     * The wrapper's payload type is Void, so only the wrapper itself is meaningful to callers.
     */
    @PUT("/api/restream/config")
    Observable<ResponseWrapper<Void>> reStreamUpdateConfig(@Header("Authorization") String authorization,
                                                           @Body ReStreamConfig config);

    @DELETE("/api/restream/unbind/{platform}")
    Observable<ResponseWrapper<Void>> reStreamDisable(@Header("Authorization") String authorization,
                                                      @Path("platform") String platform);

    /**
     * Both token endpoints PUT a TokenRequest body; BellService.handleCloudToken uses this one.
     */
    @PUT("/api/users/push-token")
    Observable<ResponseWrapper<Success>> savePushToken(@Header("Authorization") String authorization,
                                                       @Body TokenRequest request);

    @PUT("/api/users/metric-token")
    Observable<ResponseWrapper<Success>> saveMetricToken(@Header("Authorization") String authorization,
                                                         @Body TokenRequest request);

    /**
     * Unlike the other methods, the result is not wrapped in ResponseWrapper and no Authorization
     * header is sent. The current query parameter carries the version name.
     */
    @GET("/api/app/version")
    Observable<VersionResponse> version(@Query("current") String versionName);
}
