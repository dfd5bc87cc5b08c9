/*
 * A Glide RequestManager subclass that hands out AppRequestBuilder instances and stores options as
 * AppRequestOptions. as() builds the subclass directly, and the other overrides cast what the
 * superclass returns. Those casts hold only if the superclass creates its builders through as().
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import o00Ooo.o0O0O00_2;
import o00Ooo.o0ooOOo_2;

import oo000o.OooOO0_2;

public class AppRequestManager extends RequestManager
{
    public AppRequestManager(Glide glide, o0ooOOo_2 lifecycle, o0O0O00_2 treeNode
					  , Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void OooOo0o(OooOO0_2 options) {
        // Options that are already AppRequestOptions are passed on unchanged. Any other options
        // are handed to a new AppRequestOptions through OooO00o, and that new object is passed on
        // instead.
        if (options instanceof AppRequestOptions) {
            super.OooOo0o(options);
        } else {
            super.OooOo0o(new AppRequestOptions().OooO00o(options));
        }
    }
	
	@Override
	public AppRequestBuilder as(Class cls) {
		// Uses the inherited glide and context fields with this manager, so every builder is tied
		// to this manager.
		return new AppRequestBuilder(glide, this, cls, context);
	}

	@Override
	public AppRequestBuilder OooOO0o() {
        return (AppRequestBuilder) super.OooOO0o();
	}

	@Override
	public AppRequestBuilder OooO0OO() {
        return (AppRequestBuilder) super.OooO0OO();
	}

	@Override
	public AppRequestBuilder load(Integer num) {
        return (AppRequestBuilder) super.load(num);
	}

	@Override
	public AppRequestBuilder load(String str) {
        return (AppRequestBuilder) super.load(str);
	}
}
