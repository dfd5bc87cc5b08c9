package api;

import com.brivelix.wuyouzd.bean.response.TokenResp;
import com.meldatra.libbase.network.base.BaseResponse;

import o0oOO.OooOOO_2;
import o0oOO.o000oOoO;
import o0oOO.oo000o_2;

import retrofit2.Call;

public interface TenantTokenApi {

    /**
     * Same shape as TokenRefreshApi but under member/auth, with an extra tenant-id value sent
     * first.
     */
    @o000oOoO("/app-api/member/auth/refresh-token")
    Call<BaseResponse<TokenResp>> refreshToken(@OooOOO_2("tenant-id") String tenantId, @OooOOO_2("Authorization") String AuthToken, @oo000o_2("refreshToken") String refreshToken);

}
