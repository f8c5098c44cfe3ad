/*
 * Declares the REST endpoints for cars, rides, refuelings, reservations, authentication, images
 * and notifications as a Retrofit interface, so a Retrofit instance builds each HTTP call from the
 * annotations. Every method returns Deferred<Response<T>>, which Retrofit can only create when its
 * builder has a call adapter that yields Deferred. The caller awaits the result and gets the whole
 * Response; a non-2xx code does not throw. On such a code body() is null and the server's message
 * sits in errorBody(), which CachedResultParser reads. Paths are relative and are resolved against
 * the base URL of the Retrofit instance.
 */
package app.media

import com.prirotor.app.entity.TalveVan.TripsSettingsModel
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.PrivateSettingModel
import com.prirotor.app.entity.car.TransportSettingModel
import com.prirotor.app.entity.codelist.CodeListItemModel
import com.prirotor.app.entity.defect.DefectModel
import com.prirotor.app.entity.driver.DriverModel
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.info.ExtendedInfoModel
import com.prirotor.app.entity.logBook.RefuelingModel
import com.prirotor.app.entity.logBook.TripModel
import com.prirotor.app.entity.logBook.TripsWrapperModel
import com.prirotor.app.entity.login.LoginResponseModel
import com.prirotor.app.entity.menu.MenuLinkModel
import com.prirotor.app.entity.place.PlaceModel
import com.prirotor.app.entity.requirements.RequirementsModel
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.entity.reservation.ReservationModel
import com.prirotor.app.entity.rest.CarEditBodyModel
import com.prirotor.app.entity.rest.CommandBodyModel
import com.prirotor.app.entity.rest.DeviceBodyModel
import com.prirotor.app.entity.rest.InspectionBodyModel
import com.prirotor.app.entity.rest.NotificationIdBodyModel
import com.prirotor.app.entity.rest.SubscriptionBodyModel
import com.prirotor.app.entity.rest.TokenBodyModel
import com.prirotor.app.entity.rest.TripSettingBodyModel
import com.prirotor.app.entity.rest.UnsecureBodyModel
import com.prirotor.app.entity.user.UserModel
import kotlinx.coroutines.Deferred
import app.network.ActionResponse
import capabilities.CarCapabilities
import model.SecureBodyModel
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * The result type is a raw ResponseBody, so no converter runs and the caller gets the unparsed
     * bytes; it must read or close the body to release the connection.
     */
    @GET("cars/{idCar}/damage/link")
    fun getCarDamageLink(@Path("idCar") carId: Long): Deferred<Response<ResponseBody>>

    @GET("users/current")
    fun getCurrentUser(): Deferred<Response<UserModel>>

    /**
     * {idCar} is replaced by the URL-encoded carId. The same path answers DELETE in
     * deleteTransportSetting, which sends no body.
     */
    @PUT("cars/{idCar}/transportSetting")
    fun updateTransportSetting(@Path("idCar") carId: Long, @Body body: TransportSettingModel): Deferred<Response<ActionResponse>>

    @GET("cars/{idCar}/takeover/requirements")
    fun getTakeoverRequirements(@Path("idCar") carId: Long): Deferred<Response<RequirementsModel>>

    @GET("cars/{idCar}/generalCodelist")
    fun getGeneralCodelist(@Path("idCar") carId: Long): Deferred<Response<List<CodeListItemModel>>>

    @DELETE("cars/{idCar}/avatar")
    fun deleteCarAvatar(@Path("idCar") carId: Long,): Deferred<Response<ActionResponse>>

    /**
     * SecureBodyModel is the body shared by the PUK, secure, logout, image set and SOS calls.
     */
    @POST("auth/puk")
    fun requestPuk(@Body body: SecureBodyModel): Deferred<Response<ActionResponse>>

    @POST("auth/login/token")
    fun loginWithToken(@Body body: TokenBodyModel): Deferred<Response<LoginResponseModel>>

    @PUT("cars/{idCar}/unsecure")
    fun updateUnsecure(@Path("idCar") carId: Long, @Body body: UnsecureBodyModel): Deferred<Response<ActionResponse>>

    @Multipart
    @POST("cars/{idCar}/avatar")
    fun uploadCarAvatar(@Path("idCar") carId: Long, @Part filePart: MultipartBody.Part): Deferred<Response<ActionResponse>>

    @GET("cars/{idCar}/privateSetting")
    fun getPrivateSetting(@Path("idCar") carId: Long): Deferred<Response<PrivateSettingModel>>

    /**
     * Both dates go into the query string as given, as in ?dateFrom=...&dateTo=...; nothing here
     * checks their format, so they must already be in the form the server parses.
     */
    @GET("fuels/car/{idCar}")
    fun getRefuelings(
        @Path("idCar") carId: Long,
        @Query("dateFrom") dateFrom: String,
        @Query("dateTo") dateTo: String,
    ): Deferred<Response<List<RefuelingModel>>>

    @GET("rides/{idRide}")
    fun getRide(@Path("idRide") tripId: Long): Deferred<Response<TripModel>>

    /**
     * Unlike the other updates, this one returns the car's properties model instead of an
     * ActionResponse.
     */
    @PUT("cars/{idCar}/subscription")
    fun updateSubscription(@Path("idCar") carId: Long, @Body body: SubscriptionBodyModel): Deferred<Response<CarPropertiesModel>>

    @GET("cars/{idCar}/damage")
    fun getDamages(@Path("idCar") carId: Long): Deferred<Response<List<DefectModel>>>

    @POST("command")
    fun sendCommand(@Body body: CommandBodyModel): Deferred<Response<ActionResponse>>

    @PUT("cars/{idCar}")
    fun updateCar(@Path("idCar") carId: Long, @Body body: CarEditBodyModel): Deferred<Response<ActionResponse>>

    /**
     * The path takes a photo set id rather than a car id.
     */
    @Multipart
    @POST("image/set/{idPhotoSet}/image")
    fun uploadImage(@Path("idPhotoSet") idPhotoSet: Long, @Part filePart: MultipartBody.Part): Deferred<Response<ActionResponse>>

    @DELETE("cars/{idCar}/transportSetting")
    fun deleteTransportSetting(@Path("idCar") carId: Long): Deferred<Response<ActionResponse>>

    @GET("cars/{idCar}/capability")
    fun getCapability(@Path("idCar") carId: Long): Deferred<Response<CarCapabilities>>

    @PUT("cars/{idCar}/rideSetting")
    fun updateRideSetting(@Path("idCar") carId: Long, @Body body: TripSettingBodyModel): Deferred<Response<ActionResponse>>

    @PUT("cars/{idCar}/privateSetting")
    fun updatePrivateSetting(@Path("idCar") carId: Long, @Body body: PrivateSettingModel): Deferred<Response<ActionResponse>>

    @PUT("cars/{idCar}/secure")
    fun updateSecure(@Path("idCar") carId: Long, @Body body: SecureBodyModel): Deferred<Response<ActionResponse>>

    @GET("cars/{idCar}/rideSetting")
    fun getRideSetting(@Path("idCar") carId: Long): Deferred<Response<TripsSettingsModel>>

    @GET("cars/{idCar}/return/requirements")
    fun getReturnRequirements(@Path("idCar") carId: Long): Deferred<Response<RequirementsModel>>

    @GET("reservation/link")
    fun getReservationLinks(): Deferred<Response<List<ReservationLinkModel>>>

    /**
     * A Boolean query value is written as the text true or false.
     */
    @GET("reservations")
    fun getReservations(@Query("getAllMobileReservation") getAllMobileReservation: Boolean): Deferred<Response<List<ReservationModel>>>

    @GET("cars/{idCar}/driver")
    fun getDrivers(@Path("idCar") carId: Long): Deferred<Response<List<DriverModel>>>

    @POST("auth/mobile")
    fun registerDevice(@Body body: DeviceBodyModel): Deferred<Response<ActionResponse>>

    @GET("manual/link")
    fun getManualLinks(): Deferred<Response<List<MenuLinkModel>>>

    /**
     * Unlike the other auth POSTs, which return an ActionResponse, logout is parsed into a
     * LoginResponseModel.
     */
    @POST("auth/logout")
    fun logout(@Body body: SecureBodyModel): Deferred<Response<LoginResponseModel>>

    /**
     * Here the car id travels as the idCar query parameter, not as a path segment; getPlaces does
     * the same.
     */
    @GET("codelistext/fuelType")
    fun getFuelTypes(@Query("idCar") carId: Long): Deferred<Response<List<FuelTypeModel>>>

    @POST("image/initSet")
    fun initImageSet(@Body body: SecureBodyModel): Deferred<Response<ActionResponse>>


    /**
     * Takeover and return both send an InspectionBodyModel, and each has a matching requirements
     * GET.
     */
    @PUT("cars/{idCar}/takeover")
    fun updateTakeover(@Path("idCar") carId: Long, @Body body: InspectionBodyModel): Deferred<Response<ActionResponse>>

    @GET("cars/{idCar}/detail")
    fun getCarDetail(@Path("idCar") carId: Long): Deferred<Response<CarDetailModel>>

    /**
     * A DELETE with no body and no id in the path or query.
     */
    @DELETE("auth/notifications")
    fun deleteNotifications(): Deferred<Response<ActionResponse>>

    /**
     * Sends ?idCar=...&withGeometry=true or false in the query.
     */
    @GET("place")
    fun getPlaces(@Query("idCar") carId: Long, @Query("withGeometry") withGeometry: Boolean): Deferred<Response<List<PlaceModel>>>

    @POST("cars/{idCar}/sos")
    fun sendSos(@Path("idCar") carId: Long, @Body body: SecureBodyModel): Deferred<Response<ActionResponse>>

    @GET("info/extend")
    fun getExtendedInfo(): Deferred<Response<ExtendedInfoModel>>

    /**
     * Takes the same date range as getRefuelings, but the trips come back wrapped in one model
     * rather than as a plain list.
     */
    @GET("rides/car/{idCar}")
    fun getTrips(
        @Path("idCar") carId: Long,
        @Query("dateFrom") dateFrom: String,
        @Query("dateTo") dateTo: String,
    ): Deferred<Response<TripsWrapperModel>>

    @PUT("auth/notifications")
    fun updateNotification(@Body body: NotificationIdBodyModel): Deferred<Response<ActionResponse>>

    @PUT("cars/{idCar}/return")
    fun updateReturn(@Path("idCar") carId: Long, @Body body: InspectionBodyModel): Deferred<Response<ActionResponse>>

    @GET("cars")
    fun getCars(): Deferred<Response<List<CarModel>>>
}
