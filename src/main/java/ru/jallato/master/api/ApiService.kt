/*
 * Declares the HTTP contract a Retrofit client uses to reach the workshop backend: login, orders
 * and their stages, scheduling, acceptance records, photos, client lookups, push tokens, car
 * catalogues and app version checks. Every call is a suspend function returning Response<T>, so
 * HTTP error statuses come back as a response whose isSuccessful is false, while network failures
 * throw. Most staff operations go to api/orders.php, and the form field "action" tells them apart.
 * Staff calls pass the Authorization header value on every call. Client calls identify the user by
 * phone number instead.
 */
package ru.jallato.master.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import ru.jallato.master.models.AcceptanceResponse
import ru.jallato.master.models.ApiResponse
import ru.jallato.master.models.AppVersionResponse
import ru.jallato.master.models.AvailabilityResponse
import ru.jallato.master.models.AvailableServicesResponse
import ru.jallato.master.models.AvailableStagesResponse
import ru.jallato.master.models.CarBrandsResponse
import ru.jallato.master.models.CarModelsResponse
import ru.jallato.master.models.CentersResponse
import ru.jallato.master.models.ClientOrdersResponse
import ru.jallato.master.models.DeletePhotosResponse
import ru.jallato.master.models.FreePostsResponse
import ru.jallato.master.models.LoginResponse
import ru.jallato.master.models.MastersResponse
import ru.jallato.master.models.MonthAvailabilityResponse
import ru.jallato.master.models.OrderDetailResponse
import ru.jallato.master.models.OrdersResponse
import ru.jallato.master.models.PhotosResponse
import ru.jallato.master.models.ServicesResponse
import ru.jallato.master.models.TimeSlotsResponse
import ru.jallato.master.models.UploadPhotoResponse

interface ApiService {

    /**
     * The username and password travel as form fields. The token a caller later passes as
     * Authorization is not stored anywhere in this interface.
     */
    @FormUrlEncoded
    @POST("api/login.php")
    suspend fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginResponse>

    /**
     * This call uses GET on the same path that the action-based calls below POST to.
     */
    @GET("api/orders.php")
    suspend fun getOrders(
        @Header("Authorization") token: String
    ): Response<OrdersResponse>

    /**
     * The defaulted action "get_order" tells this POST apart from other orders.php requests.
     * Because action comes last, callers can pass orderId and token by position.
     */
    @FormUrlEncoded
    @POST("api/orders.php")
    suspend fun getOrderById(
        @Field("order_id") orderId: Int,
        @Header("Authorization") token: String,
        @Field("action") action: String = "get_order"
    ): Response<OrderDetailResponse>

    @GET("api/services.php")
    suspend fun getServices(
        @Header("Authorization") token: String
    ): Response<ServicesResponse>

    @GET("api/masters.php")
    suspend fun getMasters(
        @Header("Authorization") token: String
    ): Response<MastersResponse>

    @GET("api/centers.php")
    suspend fun getCenters(
        @Header("Authorization") token: String
    ): Response<CentersResponse>

    /**
     * postNumber defaults to 1 and is always sent, while the nullable ids are dropped when null.
     * startDate has no default and must be given.
     */
    @FormUrlEncoded
    @POST("api/create-order.php")
    suspend fun createOrder(
        @Header("Authorization") token: String,
        @Field("client_name") clientName: String,
        @Field("client_phone") clientPhone: String,
        @Field("client_email") clientEmail: String? = null,
        @Field("car_brand_id") carBrandId: Int? = null,
        @Field("car_model_id") carModelId: Int? = null,
        @Field("car_number") carNumber: String? = null,
        @Field("service_id") serviceId: Int? = null,
        @Field("center_id") centerId: Int? = null,
        @Field("master_id") masterId: Int? = null,
        @Field("post_number") postNumber: Int = 1,
        @Field("start_date") startDate: String
    ): Response<ApiResponse>

    /**
     * serviceId is optional. A call for year 2024, month 3 and centerId 2 with no service sends
     * only the year, month and center_id fields.
     */
    @FormUrlEncoded
    @POST("api/calendar-availability.php")
    suspend fun getMonthAvailability(
        @Header("Authorization") token: String,
        @Field("year") year: Int,
        @Field("month") month: Int,
        @Field("center_id") centerId: Int,
        @Field("service_id") serviceId: Int? = null
    ): Response<MonthAvailabilityResponse>

    /**
     * This shares its path with checkAvailability and is told apart by action "time_slots". Unlike
     * the other calls here, postNumber defaults to 0.
     */
    @FormUrlEncoded
    @POST("api/availability.php")
    suspend fun getTimeSlots(
        @Header("Authorization") token: String,
        @Field("action") action: String = "time_slots",
        @Field("date") date: String,
        @Field("center_id") centerId: Int,
        @Field("service_id") serviceId: Int,
        @Field("post_number") postNumber: Int = 0
    ): Response<TimeSlotsResponse>

    /**
     * No action field is sent here, so this request carries only the date, service, center and
     * post fields. postNumber defaults to 1.
     */
    @FormUrlEncoded
    @POST("api/availability.php")
    suspend fun checkAvailability(
        @Header("Authorization") token: String,
        @Field("date") date: String,
        @Field("service_id") serviceId: Int,
        @Field("center_id") centerId: Int,
        @Field("post_number") postNumber: Int = 1
    ): Response<AvailabilityResponse>

    /**
     * status is passed as a free string. No set of allowed values is enforced on the client side.
     */
    @FormUrlEncoded
    @POST("api/orders.php")
    suspend fun updateOrderStatus(
        @Field("order_id") orderId: Int,
        @Field("status") status: String,
        @Header("Authorization") token: String,
        @Field("action") action: String = "update_status"
    ): Response<ApiResponse>

    /**
     * action is the first parameter and has a default, so a Kotlin caller must name orderId and
     * token, for example confirmOrder(orderId = 5, token = t).
     */
    @FormUrlEncoded
    @POST("api/orders.php")
    suspend fun confirmOrder(
        @Field("action") action: String = "confirm_order",
        @Field("order_id") orderId: Int,
        @Header("Authorization") token: String
    ): Response<ApiResponse>

    @FormUrlEncoded
    @POST("api/orders.php")
    suspend fun declineOrder(
        @Field("action") action: String = "decline_order",
        @Field("order_id") orderId: Int,
        @Header("Authorization") token: String
    ): Response<ApiResponse>

/**
 * "update_order" goes out twice, once in the URL query string and once as the form field. Every
 * nullable field left null is omitted, so only the values the caller supplies are sent.
 */
@FormUrlEncoded
@POST("api/orders.php?action=update_order")
suspend fun updateOrder(
    @Header("Authorization") token: String,
    @Field("action") action: String = "update_order",
    @Field("order_id") orderId: Int,
    @Field("client_name") clientName: String,
    @Field("client_phone") clientPhone: String,
    @Field("client_email") clientEmail: String? = null,
    @Field("car_brand_id") carBrandId: Int? = null,
    @Field("car_model_id") carModelId: Int? = null,
    @Field("car_model_custom") carModelCustom: String? = null,
    @Field("car_number") carNumber: String? = null,
    @Field("description") description: String? = null,
    @Field("service_id") serviceId: Int? = null,
    @Field("center_id") centerId: Int? = null,
    @Field("master_id") masterId: Int? = null,
    @Field("post_number") postNumber: Int? = null,
    @Field("start_date") startDate: String? = null
): Response<ApiResponse>    
  /**
   * masterId and postNumber are optional and are omitted when null.
   */
  @FormUrlEncoded
@POST("api/orders.php")
suspend fun startWork(
    @Field("action") action: String = "start_work",
    @Field("order_id") orderId: Int,
    @Field("master_id") masterId: Int? = null,
    @Field("post_number") postNumber: Int? = null,
    @Header("Authorization") token: String
): Response<ApiResponse>
   /**
    * stageType defaults to "main" when the caller leaves it out.
    */
   @FormUrlEncoded
@POST("api/orders.php")
suspend fun getAvailableStages(
    @Field("action") action: String = "get_available_stages",
    @Field("order_id") orderId: Int,
    @Field("stage_type") stageType: String = "main",
    @Header("Authorization") token: String
): Response<AvailableStagesResponse>

@FormUrlEncoded
@POST("api/orders.php")
suspend fun addStageToOrder(
    @Field("action") action: String = "add_stage",
    @Field("order_id") orderId: Int,
    @Field("stage_id") stageId: Int,
    @Header("Authorization") token: String
): Response<ApiResponse>

/**
 * Removal uses order_stage_id, the stage's link to an order, while addStageToOrder takes the
 * catalogue stage_id together with order_id.
 */
@FormUrlEncoded
@POST("api/orders.php")
suspend fun removeStageFromOrder(
    @Field("action") action: String = "remove_stage",
    @Field("order_stage_id") orderStageId: Int,
    @Header("Authorization") token: String
): Response<ApiResponse>

/**
 * startStage and completeStage differ only in their action value. Both send just stage_id.
 */
@FormUrlEncoded
@POST("api/orders.php")
suspend fun startStage(
    @Field("action") action: String = "start_stage",
    @Field("stage_id") stageId: Int,
    @Header("Authorization") token: String
): Response<ApiResponse>

@FormUrlEncoded
@POST("api/orders.php")
suspend fun completeStage(
    @Field("action") action: String = "complete_stage",
    @Field("stage_id") stageId: Int,
    @Header("Authorization") token: String
): Response<ApiResponse>

/**
 * This lists the services that can be attached to an order. addServiceToOrder below then adds one
 * of them by service_id.
 */
@FormUrlEncoded
@POST("api/orders.php")
suspend fun getAvailableServices(
    @Field("action") action: String = "get_available_services",
    @Field("order_id") orderId: Int,
    @Header("Authorization") token: String
): Response<AvailableServicesResponse>

@FormUrlEncoded
@POST("api/orders.php")
suspend fun addServiceToOrder(
    @Field("action") action: String = "add_service",
    @Field("order_id") orderId: Int,
    @Field("service_id") serviceId: Int,
    @Header("Authorization") token: String
): Response<ApiResponse>
   /**
    * This is keyed by center_id rather than by an order.
    */
   @FormUrlEncoded
@POST("api/orders.php")
suspend fun getFreePosts(
    @Field("action") action: String = "get_free_posts",
    @Field("center_id") centerId: Int,
    @Header("Authorization") token: String
): Response<FreePostsResponse>
  @FormUrlEncoded
@POST("api/orders.php")
suspend fun getAcceptance(
    @Field("action") action: String = "get_acceptance",
    @Field("order_id") orderId: Int,
    @Header("Authorization") token: String
): Response<AcceptanceResponse>

/**
 * damageZones, damageList and completeness are sent as opaque strings, so the caller is
 * responsible for serialising them.
 */
@FormUrlEncoded
@POST("api/orders.php")
suspend fun saveAcceptance(
    @Field("action") action: String = "save_acceptance",
    @Field("order_id") orderId: Int,
    @Field("order_stage_id") orderStageId: Int,
    @Field("damage_zones") damageZones: String,
    @Field("damage_list") damageList: String,
    @Field("completeness") completeness: String,
    @Header("Authorization") token: String
): Response<ApiResponse>

@Multipart
@POST("api/upload-photo.php")
suspend fun uploadStagePhoto(
    @Header("Authorization") authToken: String,
    @Part("order_id") orderId: RequestBody,
    @Part("stage_id") stageId: RequestBody,
    @Part photos: List<MultipartBody.Part>
): Response<UploadPhotoResponse>

/**
 * The token comes first and action last, so positional calls pass (token, stageId).
 */
@FormUrlEncoded
@POST("api/orders.php")
suspend fun getStagePhotos(
    @Header("Authorization") token: String,
    @Field("stage_id") stageId: Int,
    @Field("action") action: String = "get_stage_photos"
): Response<PhotosResponse>

/**
 * Several ids go into one field as a serialised list, for example ids 3 and 7 become "[3,7]".
 */
@FormUrlEncoded
@POST("api/orders.php")
suspend fun deleteStagePhotos(
    @Header("Authorization") token: String,
    @Field("photo_ids") photoIdsJson: String, // JSON массив
    @Field("action") action: String = "delete_photos"
): Response<DeletePhotosResponse>
     // ========== ЭНДПОИНТЫ ДЛЯ КЛИЕНТОВ ==========

@FormUrlEncoded
@POST("api/client-orders.php")
suspend fun getClientOrders(
    @Field("phone") phone: String
): Response<ClientOrdersResponse>



/**
 * Like getClientOrders, this sends no Authorization header. The phone number and order_id are the
 * only identifiers sent.
 */
@FormUrlEncoded
@POST("api/client-orders.php")
suspend fun confirmAcceptance(
    @Field("action") action: String = "confirm_acceptance",
    @Field("phone") phone: String,
    @Field("order_id") orderId: Int
): Response<ApiResponse>

/**
 * The client variant binds the push token to a phone number, while registerFcmToken below binds it
 * through the staff Authorization header.
 */
@FormUrlEncoded
@POST("api/register-client-token.php")
suspend fun registerClientFcmToken(
    @Field("phone") phone: String,
    @Field("fcm_token") fcmToken: String
): Response<ApiResponse>

@FormUrlEncoded
@POST("api/register-token.php")
suspend fun registerFcmToken(
    @Header("Authorization") token: String,
    @Field("fcm_token") fcmToken: String
): Response<ApiResponse>   // ========== ЭНДПОИНТЫ ДЛЯ МАРОК/МОДЕЛЕЙ ==========
/**
 * This takes no parameters and no Authorization header. The path sits at the base level rather
 * than under api/.
 */
@GET("api-car-brands.php")
suspend fun getCarBrands(): Response<CarBrandsResponse>

/**
 * brandId goes into the query string, so brandId 5 requests api-car-models.php?brand_id=5.
 */
@GET("api-car-models.php")
suspend fun getCarModels(@Query("brand_id") brandId: Int): Response<CarModelsResponse>
/**
 * The installed version code is sent as a query parameter, and the server's answer comes back as
 * AppVersionResponse.
 */
@GET("api/app-version.php")
    suspend fun checkAppVersion(
        @Query("current_version_code") currentVersionCode: Int
    ): Response<AppVersionResponse>
}
