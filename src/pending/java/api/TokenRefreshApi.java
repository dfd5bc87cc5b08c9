package api;

import com.brivelix.wuyouzd.bean.response.TokenResp;
import com.meldatra.libbase.network.base.BaseResponse;

import o0oOO.OooOOO_2;
import o0oOO.o000oOoO;
import o0oOO.oo000o_2;

import retrofit2.Call;

public interface TokenRefreshApi {

    /**
     * Returns a retrofit2 Call instead of taking a continuation, so it can be executed
     * synchronously.
     */
    @o000oOoO("/app-api/system/center-user/refresh-token")
    Call<BaseResponse<TokenResp>> refreshToken(@OooOOO_2("Authorization") String AuthToken, @oo000o_2("refreshToken") String refreshToken);

}
