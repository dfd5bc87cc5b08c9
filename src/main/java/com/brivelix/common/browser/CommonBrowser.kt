/*
 * Opens a validated http or https URL from an Activity and reports the outcome as a Result. open
 * first targets a browser app through a selector intent. If that fails, it falls back to resolved
 * activities whose filters handle the scheme, launching one directly or several through a chooser,
 * while tryStart maps launch exceptions to false.
 */
package com.brivelix.common.browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.net.URI
import java.net.URISyntaxException

object CommonBrowser {

    enum class Result { OPENED, INVALID_URL, UNAVAILABLE, HOST_UNAVAILABLE }

    fun parseUrl(url: String?): Uri? {
        return (url?.trim()?.takeIf { it.isNotEmpty() }?.let {
            try {
                URI(it)
            } catch (e: URISyntaxException) {
                return@let null
            }
        }?.takeIf {
            (it.scheme.equals("http", true) || it.scheme.equals("https", true))
                    && it.host?.isNotBlank() == true
                    && it.port in -1..65535
        })?.let(URI::toString)?.let(Uri::parse)
    }

    fun open(activity: Activity, url: String): Result {
        val uri = parseUrl(url) ?: return Result.INVALID_URL
        if (activity.isFinishing || activity.isDestroyed) return Result.HOST_UNAVAILABLE

        Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            // The selector limits resolution to apps declaring CATEGORY_APP_BROWSER, while the
            // ACTION_VIEW intent still carries the URL.
            selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
        }.let { if (tryStart(activity, it)) return Result.OPENED }

        // Fall back to activities that handle the scheme as a generic browser
        Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).run {
            activity.packageManager
                .queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER)
                .mapNotNull { info ->
                    info.filter?.takeIf {
                        // Keeps filters that match the scheme and are either browser-category or
                        // generic with no authorities or paths, excluding apps registered only for
                        // specific hosts.
                        it.hasDataScheme(uri.scheme) && (it.hasCategory(Intent.CATEGORY_APP_BROWSER)
                                || it.countDataAuthorities() == 0 && it.countDataPaths() == 0)
                    }?.let {
                        cloneFilter().setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    }
                }
        }.run {
            return if (isEmpty()) Result.UNAVAILABLE
            else (if (size == 1) first()
            else Intent.createChooser(first(), null).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, drop(1).toTypedArray())
            }).let { if (tryStart(activity, it)) Result.OPENED else Result.UNAVAILABLE }
        }
    }

    private fun tryStart(activity: Activity, intent: Intent): Boolean {
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }
}
