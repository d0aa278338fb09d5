/*
 * The pages of a ViewPager: fragments of type F with optional titles. Only the page in view is
 * resumed.
 */
package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class FragmentPageAdapter<F : Fragment>(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    private val fragments = ArrayList<F>()
    private val titles = ArrayList<CharSequence?>()

    override fun getItem(position: Int): F = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    fun addFragment(fragment: F) = addFragment(fragment, null)

    fun addFragment(fragment: F, title: CharSequence?) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    /** The position of the first page of this class, or -1. */
    fun indexOf(clazz: Class<*>?): Int = fragments.indexOfFirst { it.javaClass == clazz }
}
