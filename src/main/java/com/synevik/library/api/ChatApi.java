/*
 * Declares the Retrofit endpoints the library calls for chats, broadcast chats, auto and manual
 * message tracking, devices, application data, pings and file uploads. Each method returns a
 * kotlinx Deferred, so callers await the result from a coroutine rather than blocking. Paths are
 * relative, so the client's base URL and the interceptors in this package decide the final host
 * and headers. Methods typed Response<Unit> give the caller the HTTP status and headers without
 * decoding a body, while the others decode the body into the named model.
 */
package com.synevik.library.api;

import com.synevik.library.api.request.ChatUpdateRequest;
import com.synevik.library.api.request.RemoteMessage;
import com.synevik.library.repository.models.chat_list_item.NChatResponse;
import com.synevik.library.repository.models.chat_list_item.NChatsResponse;
import com.synevik.library.repository.models.remote.application.GetApplicationResponse;
import com.synevik.library.repository.models.remote.chats.unread.HUnreadChatsCount;
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse;
import com.synevik.library.repository.models.remote.messages.NMessagesResponse;
import com.synevik.library.repository.models.remote.messages.NSentResponse;
import com.synevik.library.repository.models.upload.NResponseUpload;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.Deferred;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ChatApi {
    /**
     * The auto-message click, open and reply calls sit under api/v2, while the manual-message ones
     * further down use api/v3; each takes the broadcast id as its only path segment.
     */
    @POST("api/v2/auto-messages/clicked/{broadcastId}")
    Deferred<Response<Unit>> markAutoMessageClicked(@Path("broadcastId") int broadcastId);

    @PUT("new-api/customer/broadcast-chat/{chatId}/read")
    Deferred<Response<Unit>> markBroadcastChatRead(@Path("chatId") int chatId);

    /**
     * The body is an untyped map, so each entry becomes a top-level field of the request body and
     * no keys are checked here.
     */
    @PUT("new-api/customer/chat/{chatId}")
    Deferred<Response<Unit>> updateChat(@Path("chatId") int chatId, @Body Map<String, Object> body);

    /**
     * Each entry of the map becomes one query parameter, which lets callers pass paging or filter
     * options without changing this signature.
     */
    @GET("new-api/customer/chat")
    Deferred<NChatsResponse> listChats(@QueryMap Map<String, Object> params);

    @POST("api/v2/auto-messages/replied/{broadcastId}")
    Deferred<Response<Unit>> markAutoMessageReplied(@Path("broadcastId") int broadcastId);

    @POST("api/v2/devices/{deviceId}/events")
    Deferred<Response<Unit>> postDeviceEvents(@Path("deviceId") int deviceId, @Body HashMap<String, Object> body);

    /**
     * The reply is an NSentResponse rather than a bare status, so callers can read back what the
     * server stored for the new message.
     */
    @POST("new-api/customer/chat/{chatId}/messages")
    Deferred<NSentResponse> sendMessage(@Path("chatId") int chatId, @Body RemoteMessage remoteMessage);

    @GET("new-api/customer/unread-chats")
    Deferred<HUnreadChatsCount> getUnreadChatsCount();

    @GET("new-api/customer/chat/{id}/messages")
    Deferred<NMessagesResponse> getChatMessages(@Path("id") int id, @QueryMap Map<String, Object> params);

    /**
     * Takes the same request type that carries optional notes and subject, so a new chat can be
     * opened with a first message in one call.
     */
    @POST("new-api/customer/chat")
    Deferred<NChatResponse> createChat(@Body ChatUpdateRequest chatUpdateRequest);

    @GET("api/v2/applications/{appId}")
    Deferred<GetApplicationResponse> getApplication(@Path("appId") int appId);

    @GET("new-api/customer/broadcast-chat/{id}/messages")
    Deferred<NMessagesResponse> getBroadcastChatMessages(@Path("id") int id, @QueryMap Map<String, Object> params);

    @POST("api/v2/auto-messages/opened/{broadcastId}")
    Deferred<Response<Unit>> markAutoMessageOpened(@Path("broadcastId") int broadcastId);

    @PUT("new-api/customer/chat/{chatId}/read")
    Deferred<Response<Unit>> markChatRead(@Path("chatId") int chatId);

    /**
     * This is the only endpoint whose result is a plain String.
     */
    @GET("api/v2/ping")
    Deferred<String> pingServer();

    /**
     * The body is a map from key to message, so the outgoing JSON nests the message under whatever
     * key the caller puts in.
     */
    @POST("new-api/customer/broadcast-chat/{chatId}/reply")
    Deferred<NChatResponse> replyToBroadcastChat(@Path("chatId") int chatId, @Body HashMap<String, RemoteMessage> body);

    @PATCH("api/v2/devices/{deviceId}/logout")
    Deferred<Response<Unit>> logoutDevice(@Path("deviceId") int deviceId);

    @POST("api/v3/manual-messages/clicked/{broadcastId}")
    Deferred<Response<Unit>> markManualMessageClicked(@Path("broadcastId") int broadcastId);

    @POST("api/v3/manual-messages/opened/{broadcastId}")
    Deferred<Response<Unit>> markManualMessageOpened(@Path("broadcastId") int broadcastId);

    @POST("api/v3/manual-messages/replied/{broadcastId}")
    Deferred<Response<Unit>> markManualMessageReplied(@Path("broadcastId") int broadcastId);

    /**
     * Registration uses POST on the collection, and the later updateDevice uses PATCH on one
     * device id; both decode into NDeviceResponse.
     */
    @POST("api/v2/devices")
    Deferred<NDeviceResponse> registerDevice(@Body HashMap<String, Object> body);

    @GET("new-api/customer/chat/{id}")
    Deferred<NChatResponse> getChat(@Path("id") int id);

    @GET("new-api/customer/broadcast-chat/{id}")
    Deferred<NChatResponse> getBroadcastChat(@Path("id") int id);

    @Multipart
    @POST("uploadcare")
    Deferred<NResponseUpload> uploadFile(@Part MultipartBody.Part part);

    @PATCH("api/v2/devices/{deviceId}")
    Deferred<NDeviceResponse> updateDevice(@Path("deviceId") int deviceId, @Body HashMap<String, Object> body);
}
