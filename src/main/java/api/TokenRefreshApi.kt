package api

import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import com.brivelix.wuyouzd.bean.response.TokenResp
import com.meldatra.libbase.network.base.BaseResponse

import retrofit2.Call

interface TokenRefreshApi {

    /**
     * Returns a retrofit2 Call instead of taking a continuation, so it can be executed
     * synchronously.
     */
    @POST("/app-api/system/center-user/refresh-token")
    fun refreshToken(@Header("Authorization") AuthToken: String?, @Query("refreshToken") refreshToken: String?): Call<BaseResponse<TokenResp>>

}
