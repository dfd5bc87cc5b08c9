/*
 * An empty abstract class that declares no members or behavior.
 */
package app.util;

public abstract class ReservedBase
{
}
