/*
 * Checks that a generated view binding inflates its layout and that its fields are the same views
 * that can be found by id in the root. It also confirms that the layout id resolves to the
 * expected package and name in the generated resources.
 */
package com.brivelix.wuyouzd

import android.app.Application
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.brivelix.wuyouzd.databinding.ItemSystemPermissionBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The build's resource step: a binding inflates its layout from the generated resources. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildResourcesTest {
    @Test
    fun bindingInflatesItsLayoutAndFindsItsViews() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val binding = ItemSystemPermissionBinding.inflate(LayoutInflater.from(context))
        // assertSame checks identity rather than equality, so each binding field must be the exact
        // view that was inflated.
        assertSame(binding.title, binding.root.findViewById(R.id.title))
        assertSame(binding.goSetting, binding.root.findViewById(R.id.go_setting))
        assertEquals("com.brivelix.wuyouzd:layout/item_system_permission",
            context.resources.getResourceName(R.layout.item_system_permission))
    }
}
