/*
 * A Glide RequestBuilder subclass whose overrides each call the superclass method and cast the
 * result to AppRequestBuilder. This keeps chained calls typed as this class, so a chain can mix
 * these overrides with load without casts at the call site. Instances are created by
 * AppRequestManager.as, and its other builder-returning methods cast to this type as well. Each
 * cast holds only while the superclass returns this builder or an object of the same runtime
 * class. Any other return type fails with ClassCastException at the call that received it.
 */
package app.glide;

import OoooOoO.o0000OO0_2;
import OoooOoO.o000O000_2;
import OoooOoO.o000O0_2;

import Ooooo00.o00Ooo_2;

import OoooooO.oo00oO;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.OooOOO0_2;
import com.bumptech.glide.OooOo_2;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import oo000o.OooO_2;

public class AppRequestBuilder extends RequestBuilder implements Cloneable
{
    /**
     * The arguments are passed straight to RequestBuilder. AppRequestManager.as supplies its own
     * glide, itself and its context.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public AppRequestBuilder OooOO0(o00Ooo_2 value) {
        return (AppRequestBuilder) super.OooOO0(value);
    }

	@Override
	public AppRequestBuilder o00Oo0(OooO_2 value) {
        return (AppRequestBuilder) super.o00Oo0(value);
	}

	@Override
	public AppRequestBuilder OooO00o(oo000o.OooO00o_2 other) {
        return (AppRequestBuilder) super.OooO00o(other);
	}

	@Override
	public AppRequestBuilder OooO0o0() {
        return (AppRequestBuilder) super.OooO0o0();
	}

	@Override
	public AppRequestBuilder OooO0o() {
        return (AppRequestBuilder) super.OooO0o();
	}

	@Override
	public AppRequestBuilder OooO0oo(Class cls) {
        return (AppRequestBuilder) super.OooO0oo(cls);
	}

	@Override
	public AppRequestBuilder OooO() {
        return (AppRequestBuilder) super.OooO();
	}

	@Override
	public AppRequestBuilder OoooO0O() {
        return (AppRequestBuilder) super.OoooO0O();
	}

	@Override
	public AppRequestBuilder load(Object obj) {
        return (AppRequestBuilder) super.load(obj);
	}

	@Override
	public AppRequestBuilder OooOO0O(oo00oO value) {
        return (AppRequestBuilder) super.OooOO0O(value);
	}

	@Override
	public AppRequestBuilder load(String str) {
        return (AppRequestBuilder) super.load(str);
	}

	@Override
	public AppRequestBuilder OoooOO0() {
        return (AppRequestBuilder) super.OoooOO0();
	}

	@Override
	public AppRequestBuilder OoooO() {
        return (AppRequestBuilder) super.OoooO();
	}

	@Override
	public AppRequestBuilder OoooOOo(int i, int j) {
        return (AppRequestBuilder) super.OoooOOo(i, j);
	}

	@Override
	public AppRequestBuilder OoooOo0(int i) {
        return (AppRequestBuilder) super.OoooOo0(i);
	}

	@Override
	public AppRequestBuilder OooooO0(o000O000_2 option, Object value) {
        return (AppRequestBuilder) super.OooooO0(option, value);
	}

	@Override
	public AppRequestBuilder OoooOoO(OooOOO0_2 value) {
        return (AppRequestBuilder) super.OoooOoO(value);
	}

	@Override
	public AppRequestBuilder OooooOO(o0000OO0_2 value) {
        return (AppRequestBuilder) super.OooooOO(value);
	}

	@Override
	public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
	}

	@Override
	public AppRequestBuilder Oooooo(o000O0_2 value) {
        return (AppRequestBuilder) super.Oooooo(value);
	}

	@Override
	public AppRequestBuilder OooooOo(float f) {
        return (AppRequestBuilder) super.OooooOo(f);
	}

	@Override
	public AppRequestBuilder Oooooo0(boolean flag) {
        return (AppRequestBuilder) super.Oooooo0(flag);
	}

	@Override
	public AppRequestBuilder o00000(RequestBuilder builder) {
        return (AppRequestBuilder) super.o00000(builder);
	}

	@Override
	public AppRequestBuilder load(Integer num) {
        return (AppRequestBuilder) super.load(num);
	}

	@Override
	public AppRequestBuilder ooOO(o000O0_2... values) {
        return (AppRequestBuilder) super.ooOO(values);
	}

	@Override
	public AppRequestBuilder o00000O0(OooOo_2 value) {
        return (AppRequestBuilder) super.o00000O0(value);
	}

	@Override
	public AppRequestBuilder o00O0O(boolean flag) {
        return (AppRequestBuilder) super.o00O0O(flag);
	}

	@Override
	public AppRequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
	}

	@Override
	public AppRequestBuilder OoooO0() {
        return (AppRequestBuilder) super.OoooO0();
	}
}
