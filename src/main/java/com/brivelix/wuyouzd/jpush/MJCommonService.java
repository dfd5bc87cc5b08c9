/*
 * Subclasses JPush's JCommonService without adding members, inheriting all behavior.
 */
package com.brivelix.wuyouzd.jpush;

import cn.jpush.android.service.JCommonService;

public final class MJCommonService extends JCommonService
{
}
