/*
 * A final subclass of OooOO0_2 whose overrides each call the superclass method and cast the result
 * to AppRequestOptions, so chained option calls keep this type. AppRequestManager relies on this
 * type: it passes AppRequestOptions through unchanged and wraps any other options in a new
 * instance. Every cast holds only while the superclass returns this object or one of the same
 * runtime class, and any other result throws ClassCastException.
 */
package app.glide;

import OoooOoO.o0000OO0_2;
import OoooOoO.o000O000_2;
import OoooOoO.o000O0_2;

import Ooooo00.o00Ooo_2;

import OoooooO.oo00oO;

import com.bumptech.glide.OooOOO0_2;

import oo000o.OooOO0_2;

public final class AppRequestOptions extends OooOO0_2 implements Cloneable
{
    @Override
    public AppRequestOptions OooooOo(float f) {
        return (AppRequestOptions) super.OooooOo(f);
    }

    @Override
    public AppRequestOptions OoooOoO(OooOOO0_2 value) {
        return (AppRequestOptions) super.OoooOoO(value);
    }

    @Override
    public AppRequestOptions OooooO0(o000O000_2 option, Object value) {
        return (AppRequestOptions) super.OooooO0(option, value);
    }

    @Override
    public AppRequestOptions OooooOO(o0000OO0_2 value) {
        return (AppRequestOptions) super.OooooOO(value);
    }

    @Override
    public AppRequestOptions Oooooo(o000O0_2 value) {
        return (AppRequestOptions) super.Oooooo(value);
    }

    @Override
    public AppRequestOptions Oooooo0(boolean flag) {
        return (AppRequestOptions) super.Oooooo0(flag);
    }

    @Override
    public AppRequestOptions o00O0O(boolean flag) {
        return (AppRequestOptions) super.o00O0O(flag);
    }

    @Override
    public AppRequestOptions OoooOo0(int i) {
        return (AppRequestOptions) super.OoooOo0(i);
    }

    @Override
    public AppRequestOptions clone() {
        // A copy made here is still typed as AppRequestOptions, so further chained calls need no
        // cast.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions OooO0o0() {
        return (AppRequestOptions) super.OooO0o0();
    }

    @Override
    public AppRequestOptions OooO00o(oo000o.OooO00o_2 other) {
        return (AppRequestOptions) super.OooO00o(other);
    }

    @Override
    public AppRequestOptions OoooOOo(int i, int j) {
        return (AppRequestOptions) super.OoooOOo(i, j);
    }

    @Override
    public AppRequestOptions OoooO() {
        return (AppRequestOptions) super.OoooO();
    }

    @Override
    public AppRequestOptions OoooO0() {
        return (AppRequestOptions) super.OoooO0();
    }

    @Override
    public AppRequestOptions OoooO0O() {
        return (AppRequestOptions) super.OoooO0O();
    }

    @Override
    public AppRequestOptions OooO0oo(Class cls) {
        return (AppRequestOptions) super.OooO0oo(cls);
    }

    @Override
    public AppRequestOptions OooOO0(o00Ooo_2 value) {
        return (AppRequestOptions) super.OooOO0(value);
    }

    @Override
    public AppRequestOptions OooOO0O(oo00oO value) {
        return (AppRequestOptions) super.OooOO0O(value);
    }

    @Override
    public AppRequestOptions OooO0Oo() {
        return (AppRequestOptions) super.OooO0Oo();
    }

    @Override
    public AppRequestOptions OoooOO0() {
        return (AppRequestOptions) super.OoooOO0();
    }
}
