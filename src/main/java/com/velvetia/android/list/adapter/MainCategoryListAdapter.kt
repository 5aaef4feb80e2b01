/*
 * Supplies one pager page per category. The first page is always the home listing, and each later
 * page is a category listing that is told its category through arguments.
 */
package com.velvetia.android.list.adapter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velvetia.android.fragment.main.CategoryListingFragment
import com.velvetia.android.fragment.main.HomeListingFragment
import com.velvetia.android.model.ListItemCategory

class MainCategoryListAdapter(activity: AppCompatActivity, private val categoryList: ArrayList<ListItemCategory>)
    : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = categoryList.size

    /**
     * Position 0 ignores its category entry. For position 2, the fragment gets categoryList[2].id
     * under the "guid" key, kept in arguments so it survives recreation.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) HomeListingFragment() else {
            val categoryListingFragment = CategoryListingFragment()
            val args = Bundle()
            args.putString("guid", categoryList[position].id)
            categoryListingFragment.arguments = args
            categoryListingFragment
        }

}
