/*
 * Saves and restores tenant token sessions through TenantTokenRepository, with the database and
 * HabitatFactory set up under Robolectric. The repository gets a network factory that throws on
 * any use, so the test passes only if save and restore stay local. It checks that a second save
 * for the same user and tenant replaces the first, that tenants are kept apart, and that deleting
 * by center user removes the rows.
 */
package com.brivelix.habitat

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brivelix.auth.impl.dao.TenantTokenSessionDao
import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.repository.TenantTokenRepository
import com.brivelix.auth.impl.session.TenantSessionNetworkFactory
import com.brivelix.habitat.runtime.HabitatFactory
import com.brivelix.yuehome.database.AppDataBase
import kotlin.reflect.KClass
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HabitatTenantSessionTest {

    /**
     * Any create call throws an AssertionError, so a network call would fail the test.
     */
    private val noNetwork = object : TenantSessionNetworkFactory {
        override fun <T : Any> create(apiClass: KClass<T>): T = throw AssertionError("no network here")
    }

    /**
     * Every field except tenant and token is fixed. Two sessions built with the same arguments
     * compare equal only if TenantTokenSession compares by value, which the first assertion relies
     * on.
     */
    private fun session(tenantId: String, token: String) = TenantTokenSession(
        centerUserId = 7L, tenantId = tenantId, userId = 70L, accessToken = token, refreshToken = "r-$token",
        expiresTime = 1_900_000_000_000L, brivelixOpenId = null, brivelixUnionId = null, openId = null,
        unionId = null, mobile = "13800000000", appAuthCode = null, isReturn = false,
    )

    @Test
    fun storesAndReadsTenantTokenSession() = runBlocking {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The database and HabitatFactory are initialized before the repository is created, and
        // the DAO is later read through HabitatFactory.
        AppDataBase.initialize(application)
        HabitatFactory.initialize(application)
        val repository = TenantTokenRepository(noNetwork, noNetwork)

        repository.save(session("1001", "first"))
        repository.save(session("1001", "second"))
        repository.save(session("1002", "other"))

        // One row per user and tenant: the later session replaces the earlier one.
        assertEquals(session("1001", "second"), repository.restore(7L, "1001"))
        // Tenant 1002 keeps its own session, unaffected by the saves for 1001.
        assertEquals("other", repository.restore(7L, "1002")?.accessToken)
        // Deletes every row for center user 7, so restore then finds nothing for tenant 1001.
        HabitatFactory.get<TenantTokenSessionDao>().deleteByCenterUser(7L)
        assertNull(repository.restore(7L, "1001"))
    }
}
