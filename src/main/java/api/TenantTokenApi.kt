package api

import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import com.brivelix.wuyouzd.bean.response.TokenResp
import com.meldatra.libbase.network.base.BaseResponse

import retrofit2.Call

interface TenantTokenApi {

    /**
     * Same shape as TokenRefreshApi but under member/auth, with an extra tenant-id value sent
     * first.
     */
    @POST("/app-api/member/auth/refresh-token")
    fun refreshToken(@Header("tenant-id") tenantId: String?, @Header("Authorization") AuthToken: String?, @Query("refreshToken") refreshToken: String?): Call<BaseResponse<TokenResp>>

}
