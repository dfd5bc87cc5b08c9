/*
 * Holds one fragment in a plain FrameLayout content view and sets the system bar colours through
 * ImmersionBar. onCreate reuses the fragment restored with saved state, or creates a new one
 * through createFragment and adds it with showFragment.
 */
package com.meldatra.libbase.view.base

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.meldatra.libbase.R

/**
 * Activity Container
 */
abstract class ContainerActivity : AppCompatActivity() {
    /**
     * Set during onCreate, either to the restored fragment or by showFragment; reading it earlier
     * throws.
     */
    lateinit var fragment: Fragment

    open val navigationBarColor: Int
        get() = R.color.navigationBarColor

    open val statusBarColor: Int
        get() = R.color.statusBarColor

    abstract fun createFragment(): Fragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        frameLayout.id = android.R.id.content
        setContentView(frameLayout)
        initImmersionBar()
        // With saved state but no fragment found under the content id, a new fragment is still
        // created.
        val restored = if (savedInstanceState != null) supportFragmentManager.findFragmentById(android.R.id.content) else null
        if (restored != null) fragment = restored else showFragment(createFragment())
    }

    /**
     * It adds rather than replaces, so calling it again stacks another fragment in the same
     * container and repoints fragment to the newest one.
     */
    fun showFragment(fragment: Fragment) {
        this.fragment = fragment
        supportFragmentManager.beginTransaction().apply {
            add(android.R.id.content, fragment)
            commitAllowingStateLoss()
        }
    }

    open fun initImmersionBar() {

        // Passes statusBarColor and navigationBarColor into the ImmersionBar chain, so subclasses
        // change these colours by overriding the two properties.
        ImmersionBar.o00oO0o(this)
            .Ooooooo(statusBarColor)
            .Oooo0oo(navigationBarColor)
            .OooOO0o(true)
            .ooOO(true)
            .Oooo00O()

    }

}
