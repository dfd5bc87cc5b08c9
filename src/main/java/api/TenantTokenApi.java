/*
 * Declares a Retrofit POST call that trades a refresh token, sent as a query parameter, for a new
 * TokenResp, with the tenant id and current authorization sent as headers.
 */
package api;

import com.brivelix.wuyouzd.bean.response.TokenResp;
import com.meldatra.libbase.network.base.BaseResponse;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface TenantTokenApi {

    @POST("/app-api/member/auth/refresh-token")
    Call<BaseResponse<TokenResp>> refreshToken(@Header("tenant-id") String tenantId, @Header("Authorization") String AuthToken, @Query("refreshToken") String refreshToken);

}
