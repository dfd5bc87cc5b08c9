/*
 * Empty abstract class with no members, declared in the util package.
 */
package xyz.calretra.amps.tool.util;

public abstract class AbstractUtilTwelve {
}
