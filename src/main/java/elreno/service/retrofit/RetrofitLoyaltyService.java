/*
 * Retrofit endpoints that add a loyalty card to an account and delete a card by its id. Creation
 * sends a CustomerLoyaltyCard and gets one back, while deletion returns the raw body.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.account.CustomerLoyaltyCard;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitLoyaltyService {

    @POST("/organizations/accounts/{accountId}/loyalty-cards")
    Call<CustomerLoyaltyCard> createLoyaltyCard(@Path("accountId") String accountId, @Body CustomerLoyaltyCard body);

    @DELETE("/organizations/accounts/{accountId}/loyalty-cards/{cardId}")
    Call<ResponseBody> deleteLoyaltyCardById(@Path("accountId") String customerId, @Path("cardId") String cardId);

}
