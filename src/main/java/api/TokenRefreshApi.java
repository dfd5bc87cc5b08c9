/*
 * Declares a Retrofit POST call that trades a refresh token, sent as a query parameter, for a new
 * TokenResp, sending only the Authorization header and no tenant header.
 */
package api;

import com.brivelix.wuyouzd.bean.response.TokenResp;
import com.meldatra.libbase.network.base.BaseResponse;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface TokenRefreshApi {

    @POST("/app-api/system/center-user/refresh-token")
    Call<BaseResponse<TokenResp>> refreshToken(@Header("Authorization") String AuthToken, @Query("refreshToken") String refreshToken);

}
