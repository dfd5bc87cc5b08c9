/*
 * Declares an abstract base type with no members or behavior.
 */
package com.brivelix.wuyouzd.hybrid.view;

public abstract class BaseHybridView
{
}
