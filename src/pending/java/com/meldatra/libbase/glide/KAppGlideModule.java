/*
 * Declares a final subclass of OooOo_2 that adds no members of its own.
 */
package com.meldatra.libbase.glide;

import o00o0O.OooOo_2;

public final class KAppGlideModule extends OooOo_2 {
}
