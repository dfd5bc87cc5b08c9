/*
 * Checks that LocalStore keeps each named space apart: one key can hold different values in
 * different spaces, and a key written in one space reads as null in another. It also checks that
 * writing null for a key clears it in that space and leaves other spaces untouched.
 */
package com.brivelix.common

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brivelix.common.storage.LocalStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalStoreTest {

    @Test
    fun spacesKeepTheirValuesApart() = runBlocking {
        LocalStore.initialize(ApplicationProvider.getApplicationContext())
        // writeString returns something that accepts writeLong, so writes to one space can be
        // chained.
        LocalStore.space("auth").writeString("token", "a").writeLong("sent_at", 5L)
        LocalStore.space("community").writeString("token", "b")

        assertEquals("a", LocalStore.space("auth").readString("token"))
        assertEquals("b", LocalStore.space("community").readString("token"))
        // sent_at was written only in the auth space, so the community space has no value for it.
        assertNull(LocalStore.space("community").readLong("sent_at"))

        // Writing null removes the key from its space only.
        LocalStore.space("auth").writeLong("sent_at", null)
        assertNull(LocalStore.space("auth").readLong("sent_at"))
        assertEquals("b", LocalStore.space("community").readString("token"))
    }
}
