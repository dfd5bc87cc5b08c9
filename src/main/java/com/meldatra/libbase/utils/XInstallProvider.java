/*
 * Subclasses AndroidX FileProvider without overriding anything, so it inherits all of its
 * behavior.
 */
package com.meldatra.libbase.utils;

import androidx.core.content.FileProvider;

public class XInstallProvider extends FileProvider {
}
