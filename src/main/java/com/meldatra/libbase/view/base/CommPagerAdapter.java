/*
 * A ViewPager2 adapter that supplies pages in one of two ways. If fragmentClasses is set, it takes
 * priority and each page is a new instance of the class at that position, created by reflection.
 * Otherwise each page is the item at that position in the fragments list passed to the
 * constructor. getItemCount follows the same priority.
 */
package com.meldatra.libbase.view.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class CommPagerAdapter extends FragmentStateAdapter {

    public Class<?>[] fragmentClasses;
    public List<Fragment> fragments;

    public CommPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        try {
            if (fragmentClasses != null) {
                // The class must be a Fragment subclass with an accessible no-argument
                // constructor; reflection failures surface as IllegalStateException.
                return ((Class<? extends Fragment>) fragmentClasses[position]).newInstance();
            }
            if (fragments != null) {
                return fragments.get(position);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when both sources are null.
        return null;
    }

    @Override
    public int getItemCount() {
        // When fragmentClasses is null, the count comes from the list, so the list must then be
        // non-null.
        return fragmentClasses == null ? fragments.size() : fragmentClasses.length;
    }

}
