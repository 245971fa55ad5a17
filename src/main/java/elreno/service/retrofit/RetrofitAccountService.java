/*
 * Declares the HTTP endpoints for member accounts, which Retrofit turns into a working client:
 * registration, sign-in sessions, password reset and change, profile reads, and adding, updating
 * or removing addresses, assets, emails, phones, usernames and login connections. It also covers
 * customer notifications, fan camera galleries and a device ping reply. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it, once per Call. Every {name}
 * in a path is filled from the matching @Path argument, and Retrofit rejects a null path value
 * before any request is made.
 */
package elreno.service.retrofit;

import com.melrera.fan360.GalleryContent;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AccountChangePasswordRequest;
import com.melrera.elreno.fan360.account.AccountResponse;
import com.melrera.elreno.fan360.account.AuthenticationConnectionRequest;
import com.melrera.elreno.fan360.account.AuthenticationRequest;
import com.melrera.elreno.fan360.account.PasswordResetRequest;
import com.melrera.elreno.fan360.account.Username;
import com.melrera.elreno.fan360.alerts.Notification;
import com.melrera.elreno.fan360.common.Address;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.config.TabListConfig;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;
import com.melrera.elreno.fan360.push.DeviceInfo;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RetrofitAccountService {

    /**
     * Like most write calls here, this returns the raw ResponseBody rather than a parsed model, so
     * the caller decides whether to read it and must close it to free the connection.
     */
    @POST("/organizations/accounts/{accountId}/addresses")
    Call<ResponseBody> addAddressToAccount(@Path("accountId") String accountId, @Body Address body);

    /**
     * Assets live under /customers rather than /organizations/accounts, yet they take the same
     * accountId value in the path.
     */
    @POST("/customers/{accountId}/assets")
    Call<ResponseBody> addAssetToAccount(@Path("accountId") String accountId, @Body Asset body);

    @POST("/organizations/accounts/{accountId}/connections")
    Call<ResponseBody> addConnectionToAccount(@Path("accountId") String accountId, @Body AuthenticationConnectionRequest body);

    @POST("/organizations/accounts/{accountId}/email-addresses")
    Call<ResponseBody> addEmailToAccount(@Path("accountId") String accountId, @Body Email body);

    @POST("/organizations/accounts/{accountId}/phones")
    Call<ResponseBody> addPhoneToAccount(@Path("accountId") String accountId, @Body Phone body);

    @POST("/organizations/accounts/{accountId}/user/username")
    Call<ResponseBody> addUsernameToAccount(@Path("accountId") String accountId, @Body Username body);

    /**
     * This call, authenticateMember and createMember are keyed by organization in the path, not by
     * account id, and on success they yield the parsed Account or AccountResponse.
     */
    @POST("/organizations/{org}/accounts/connections/sessions")
    Call<Account> authenticateConnection(@Path("org") String org, @Body AuthenticationConnectionRequest body);

    @POST("/organizations/{org}/accounts/users/sessions")
    Call<Account> authenticateMember(@Path("org") String org, @Body AuthenticationRequest body);

    @POST("/organizations/{org}/accounts")
    Call<AccountResponse> createMember(@Path("org") String org, @Body Account body);

    @POST("/organizations/{org}/accounts/users/secret-reset-info")
    Call<ResponseBody> createPasswordResetRequest(@Path("org") String org, @Body PasswordResetRequest body);

    /**
     * Takes no arguments, and no account or session id appears in the path.
     */
    @DELETE("/organizations/accounts/users/session")
    Call<ResponseBody> deleteSession();

    /**
     * A null cache argument leaves the Cache-Control header off, because Retrofit skips null
     * header values, while a value such as "no-cache" asks any HTTP cache to revalidate.
     */
    @GET("/organizations/accounts/{accountId}/profile")
    Call<Account> getAccountProfile(@Path("accountId") String accountId, @Header("Cache-Control") String cache);

    @GET("/edge/customers/{customerId}/notifications")
    Call<List<Notification>> getCustomerNotifications(@Path("customerId") String customerId, @Header("Cache-Control") String cache);

    @GET("/edge/organizations/{orgId}/account-galleries")
    Call<List<GalleryContent>> getFancamGalleries(@Path("orgId") String orgId);

    @GET("/edge/organizations/{orgId}/event/{eventId}/fancam-gallery")
    Call<GalleryContent> getFancamGalleryByEventId(@Path("orgId") String orgId, @Path("eventId") String eventId);

    /**
     * The unread count is parsed into a TabListConfig, the same model the config endpoints return,
     * not into a bare number.
     */
    @GET("/edge/customers/{customerId}/notification-count")
    Call<TabListConfig> getUnreadNotificationsCount(@Path("customerId") String customerId);

    @GET("/edge/organizations/{orgId}/people/{customerId}/profile")
    Call<ViewDescriptorConfig> getUserProfile(@Path("orgId") String orgId, @Path("customerId") String customerId, @Header("Cache-Control") String cache);

    /**
     * The pingId from the caller goes into the path, and the device details are sent as the JSON
     * body.
     */
    @POST("/organizations/devices/pong/{pingId}")
    Call<ResponseBody> postServerPingPong(@Path("pingId") String pingId, @Body DeviceInfo body);

    /**
     * The body wraps a CustomerCommunicationStatusTypeCode in a ReferenceTerm, and the converter
     * serializes it as JSON.
     */
    @PUT("/edge/customers/{customerId}/notifications/{notificationId}/status")
    Call<ResponseBody> putNotificationUpdate(@Path("customerId") String customerId, @Path("notificationId") String notificationId, @Body ReferenceTerm<CustomerCommunicationStatusTypeCode> status);

    @DELETE("/organizations/accounts/{accountId}/phones/{phoneId}")
    Call<ResponseBody> removeAccountPhone(@Path("accountId") String accountId, @Path("phoneId") String phoneId);

    @DELETE("/organizations/accounts/{accountId}/connections/{connectionId}")
    Call<ResponseBody> removeConnectionFromAccount(@Path("accountId") String accountId, @Path("connectionId") String connectionId);

    /**
     * This is a GET with no body, and each execution sends a new request to the server.
     */
    @GET("/organizations/accounts/{accountId}/verification-email")
    Call<ResponseBody> resendVerificationEmail(@Path("accountId") String accountId);

    @PUT("/organizations/accounts/{accountId}")
    Call<ResponseBody> updateAccount(@Path("accountId") String accountId, @Body Account body);

    @PUT("/organizations/accounts/{accountId}/addresses/{addressId}")
    Call<ResponseBody> updateAccountAddress(@Path("accountId") String accountId, @Path("addressId") String addressId, @Body Address body);

    @PUT("/customers/{accountId}/assets/{assetId}")
    Call<ResponseBody> updateAccountAsset(@Path("accountId") String accountId, @Path("assetId") String assetId, @Body Asset body);

    /**
     * The password change goes through its own request type instead of updateAccount, to the
     * user/secret path.
     */
    @PUT("/organizations/accounts/{accountId}/user/secret")
    Call<ResponseBody> updateAccountPassword(@Path("accountId") String accountId, @Body AccountChangePasswordRequest body);

    @PUT("/organizations/accounts/{accountId}/phones/{phoneId}")
    Call<ResponseBody> updateAccountPhone(@Path("accountId") String accountId, @Path("phoneId") String phoneId, @Body Phone body);

}
